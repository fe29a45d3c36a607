/*
 * Runs the main news list screen on top of a sliding side menu. onCreate restores settings,
 * applies the saved theme and looks up the configured site. If no site exists yet, InitTask loads
 * categories into the database in the background and calls init afterwards; otherwise init runs at
 * once. init sets up the sliding menu, its MenuFragment, the open and close listeners, the list
 * through HomeActivityHelper, and a banner ad. Menu items change CfManager settings, open other
 * screens, or start TaskManager tasks or NewssLoadService, and task results come back through
 * onTaskCompleted, which refreshes the list.
 */
package com.eric.news.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eric.news.R;
import com.eric.news.activity.fragment.MenuFragment;
import com.eric.news.activity.helper.HomeActivityHelper;
import com.eric.news.activity.task.OnTaskCompleted;
import com.eric.news.activity.task.TaskManager;
import com.eric.news.db.DbManager;
import com.eric.news.model.Category;
import com.eric.news.model.Site;
import com.eric.news.service.IncomingHandler;
import com.eric.news.service.NewssLoadService;
import com.eric.news.util.CfManager;
import com.eric.news.util.NewsUtils;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import java.util.Date;

@SuppressLint("NewApi")
public class HomeActivity extends SlidingActivity implements OnTaskCompleted {

	private ProgressDialog progDialog;
	private HomeActivityHelper helper;
	private MenuFragment menuFragment;
	private Site site;
	private InitTask initTask;

	/**
	 * The service receives this Messenger in its start intent so it can send messages back to
	 * IncomingHandler.
	 */
	private Messenger inMessenger = new Messenger(new IncomingHandler(this));
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NewsUtils.init(this);
		CfManager.getInstantce().restore();
		// restore runs first so isLightTheme reads the saved value, and the theme is set before
		// super.onCreate so the window is created with it.
		setTheme(CfManager.getInstantce().isLightTheme() ? R.style.LightTheme
				: R.style.NightTheme);
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		progDialog = new ProgressDialog(this);
		setContentView(R.layout.activity_home);
		// The behind view is set in onCreate even on first run, when init is deferred. It holds
		// R.id.menu, where init later places MenuFragment.
		setBehindContentView(R.layout.frame_menu);

		helper = new HomeActivityHelper(this);

		site = DbManager.getInstance().getSiteBySid(
				CfManager.getInstantce().getSiteId());

		if (site == null) { // first time run this app, initialize it
			initTask = new InitTask();
			initTask.execute();

		} else {
			init();
		}
	}

	/**
	 * Runs on the UI thread only after the site record exists, either straight from onCreate or
	 * from InitTask.onPostExecute.
	 */
	private void init() {

		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowWidth(10);
		slidingMenu.setBehindOffset(150);
		slidingMenu.setFadeEnabled(true);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		menuFragment = new MenuFragment();
		fragmentTransaction.replace(R.id.menu, menuFragment);
		fragmentTransaction.commit();

		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			public void onClosed() {
				// The menu stores the chosen category in CfManager. On close, if it differs from
				// the helper's category, the helper switches to it, resets to page 0, updates the
				// title and refills the list; if nothing changed, nothing happens.
				int cid = helper.getCurCid();
				if (cid != CfManager.getInstantce().getCurCid()) {
					cid = CfManager.getInstantce().getCurCid();
					helper.setCurCid(cid);
					helper.checkCurCid();
					helper.setPageNum(0);
					helper.setListTitle();
					helper.fillListView();
				}
			}
		});
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				// The menu is rebuilt on every open so it shows the current category state.
				menuFragment.initMenu();
			}
		});
		helper.initActivity();

		LinearLayout advLayout = (LinearLayout) findViewById(R.id.news_adv);
		adView = new AdView(this, AdSize.SMART_BANNER, CfManager
				.getInstantce().getAdvUnitId());
		advLayout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}

	public void onResume() {
		super.onResume();
		// This runs on every resume, including the first one, which on first run comes before
		// InitTask has finished and init has run.
		helper.repaintList();
	}

	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	public void onStop() {
		super.onStop();
		// Any pull-to-refresh still spinning is ended when the screen stops, and settings are
		// persisted here.
		if (helper.getListView() != null) {
			helper.getListView().onRefreshComplete();
		}
		CfManager.getInstantce().persist();
		EasyTracker.getInstance().activityStop(this);
	}

	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		// A first-start task still running must not init this destroyed screen; a new one runs its own.
		if (initTask != null) {
			initTask.cancel(false);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_home, menu);
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {

		MenuItem lightThemeMI = menu.findItem(R.id.menu_light_mode);
		MenuItem nightThemeMI = menu.findItem(R.id.menu_night_mode);
		// Only the item that switches away from the current mode is shown; in the light theme,
		// only the night item is visible.
		if (lightThemeMI != null && nightThemeMI != null) {
			boolean isLightTheme = CfManager.getInstantce().isLightTheme();
			lightThemeMI.setVisible(!isLightTheme);
			nightThemeMI.setVisible(isLightTheme);
		}

		MenuItem showReadMI = menu.findItem(R.id.menu_show_read);
		MenuItem hideReadMI = menu.findItem(R.id.menu_hide_read);
		if (showReadMI != null && hideReadMI != null) {
			boolean isShowRead = CfManager.getInstantce().isShowRead();
			showReadMI.setVisible(!isShowRead);
			hideReadMI.setVisible(isShowRead);
		}
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		// The home button rebuilds the menu and opens it, the same way a swipe does through
		// onOpen.
		if (itemId == android.R.id.home) {
			menuFragment.initMenu();
			showMenu();
		} else if (itemId == R.id.menu_settings) {
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivityForResult(intent, 0);
		} else if (itemId == R.id.menu_mark_all_as_read) {
			progDialog.setMessage(getResources().getString(R.string.waiting));
			progDialog.show();
			// The progress dialog stays up until the mark-as-read result arrives in
			// onTaskCompleted.
			TaskManager.getInstance().markNewss(this);
		} else if (itemId == R.id.menu_show_read) {
			CfManager.getInstantce().setShowRead(true);
			helper.fillListView();
			// Invalidating the menu makes onPrepareOptionsMenu run again and swap the show and
			// hide items.
			ActivityCompat.invalidateOptionsMenu(this);
		} else if (itemId == R.id.menu_hide_read) {
			CfManager.getInstantce().setShowRead(false);
			helper.fillListView();
			ActivityCompat.invalidateOptionsMenu(this);
		} else if (itemId == R.id.menu_show_favorite) {
			Intent intent = new Intent(this, FavoriteActivity.class);
			startActivity(intent);
		} else if (itemId == R.id.menu_light_mode) {
			CfManager.getInstantce().setLightTheme(true);
			// recreate runs onCreate again, which applies the newly chosen theme.
			recreate();
		} else if (itemId == R.id.menu_night_mode) {
			CfManager.getInstantce().setLightTheme(false);
			recreate();
		} else if (itemId == R.id.menu_offline_news) {
			Intent intent = new Intent(this, NewssLoadService.class);
			intent.putExtra("INTENT_CUR_CID", helper.getCurCid());
			// The service gets the current category id and the messenger it uses to reply.
			intent.putExtra("INTENT_MESSENGER", inMessenger);
			startService(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTaskCompleted(String taskName, Object[] results) {
		if (taskName.equals(TaskManager.LOAD_CATEGORIES_TASK_NAME)) {
			helper.checkCurCid();
			helper.fillListView();
		} else if (taskName.equals(TaskManager.LOAD_NEWSS_TASK_NAME)) {
			// For the news-load task, results[0] is a Boolean success flag, results[1] the
			// category id as an Integer, and results[2] the count of newly added news.
			boolean isSuccess = (Boolean) results[0];
			if (isSuccess) {
				int cid = (Integer) results[1];
				int newAddNewsCount = (Integer) results[2];
				// Every category that loaded gets its update time and label refreshed. Only the
				// current category's list stops refreshing, and it is refilled only when the count
				// is above 0.
				Category category = DbManager.getInstance().getCategory(cid);
				if (category != null) {
					category.setLastUpdateTime(new Date());
					DbManager.getInstance().updateCategory(category);
					helper.getListView().setLastUpdatedLabel(
							NewsUtils.getRefreshingLabel(cid, this));
					if (CfManager.getInstantce().getCurCid() == cid) {
						helper.getListView().onRefreshComplete();
						helper.showNewssCount(newAddNewsCount);
						if (newAddNewsCount > 0) {
							helper.fillListView();
						}
					}
				}
			} else { // Not success
				helper.getListView().onRefreshComplete();
				Toast.makeText(this, R.string.error_load_newss,
						Toast.LENGTH_SHORT).show();
			}
		} else if (taskName.equals(TaskManager.MARK_AS_READ_TASK_NAME)) {
			helper.fillListView();
			if (progDialog != null && progDialog.isShowing()) {
				progDialog.dismiss();
			}
		}
	}

	/**
	 * Used only when no site record exists. It shows a blocking dialog, loads categories off the
	 * UI thread, then reloads the site and calls init on the UI thread.
	 */
	class InitTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			// Not cancelable, so the user cannot dismiss the dialog before the categories exist;
			// this setting stays on the shared dialog, which mark-all-read reuses later.
			progDialog.setCancelable(false);
			progDialog.setMessage(getResources().getString(
					R.string.first_time_initialize));
			progDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			helper.loadCategoriesToDb();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			site = DbManager.getInstance().getSiteBySid(
					CfManager.getInstantce().getSiteId());
			init();
			// The dialog is dismissed only after init has built the menu and the list.
			progDialog.dismiss();
		}
	}
}
