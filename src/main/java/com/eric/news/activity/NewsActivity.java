/*
 * Shows a swipeable pager of news items from the local database, either the favorites list or the
 * first page of the current category, opening at a position taken from saved state or from the
 * launching intent. A tap through onTap toggles the header and footer button bars together, and a
 * timer hides both three seconds after creation. Every button handler reads the current item as
 * itemAdapter.getItem(vPager.getCurrentItem()), so the adapter's order must match the pager's
 * pages. Sharing renders a raw Mustache template over a Share object, and the comments button
 * opens CommentsActivity or PkComments.
 */
package com.eric.news.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eric.news.R;
import com.eric.news.activity.adapter.NewsAdapter;
import com.eric.news.activity.adapter.NewsItemAdapter;
import com.eric.news.db.DbManager;
import com.eric.news.model.Category;
import com.eric.news.model.News;
import com.eric.news.util.CfManager;
import com.eric.news.util.Constants;
import com.eric.news.util.NewsUtils;
import com.github.mustachejava.DefaultMustacheFactory;
import com.github.mustachejava.Mustache;
import com.github.mustachejava.MustacheFactory;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;

public class NewsActivity extends FragmentActivity {

	/**
	 * Supplies the pager's pages from itemAdapter and also serves as the pager's page-change
	 * listener.
	 */
	private NewsAdapter newsAdapter;
	private ViewPager vPager;
	
	private LinearLayout bottomButtons;
	private LinearLayout headerButtons;
	
	private Button favButton;
	private Button unfavButton;
	private AdView adView;
	
	/**
	 * Holds the News list in pager order, so index i is page i for every click handler.
	 */
	private NewsItemAdapter itemAdapter;
	
	/**
	 * Index of the page to show; it comes from the saved bundle on recreation, otherwise from the
	 * intent's "position" extra.
	 */
	private int position;
	
	private TextView timeTv;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NewsUtils.init(this);
		// Window features must be requested before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The theme is applied before setContentView so the inflated views pick it up.
		int appTheme = CfManager.getInstantce().isLightTheme()?R.style.LightTheme:R.style.NightTheme;
		setTheme(appTheme);
		
		
		// The version check keeps getActionBar off older platform levels, and the null check
		// covers themes that have no action bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && getActionBar()!=null) {
			getActionBar().hide();
		}
		
		setContentView(R.layout.activity_news);
		// A saved bundle wins over the intent, so recreation returns to the page stored by
		// onSaveInstanceState rather than the one originally tapped.
		if(savedInstanceState!=null){
			Log.i(NewsActivity.class.getName(), "saveInstanceState restore");
			position = savedInstanceState.getInt("position");
			Log.i(NewsActivity.class.getName(), "Position: "+position);
		}else{
			// The launching intent must carry extras, because getExtras() is dereferenced
			// directly.
			position = getIntent().getExtras().getInt("position");
		}
		
		// This is read from the intent even on recreation, so the same list source is reloaded.
		boolean isFavorite = getIntent().getExtras().getBoolean("is_favorite", false);
		
		int curCid = CfManager.getInstantce().getCurCid();
		
		itemAdapter = new NewsItemAdapter(this, R.layout.item_news);	
		List<News> newss;
		// Favorites are loaded whole; otherwise only the first Constants.LIMIT_PER_LOAD items of
		// the current category are loaded, starting at offset 0.
		if(isFavorite){
			newss = DbManager.getInstance().getFavoriteNewss();
		}else{
			newss = DbManager.getInstance()
			.getNewss(curCid, 0, Constants.LIMIT_PER_LOAD);
		}
		for(News news: newss){
			itemAdapter.add(news);
		}
		
		bottomButtons = (LinearLayout) findViewById(R.id.bottom_buttons);
		favButton = (Button) bottomButtons.findViewById(R.id.button_favorite);
		unfavButton = (Button) bottomButtons.findViewById(R.id.button_unfavorite);
		

		headerButtons = (LinearLayout) findViewById(R.id.header_buttons);
		timeTv = (TextView) findViewById(R.id.time_tv);
		
		
		Log.i(NewsActivity.class.getName(), "curCid:" + curCid + " news count:"+ newss.size());
		vPager = (ViewPager) findViewById(R.id.news_panel_pager);
		
		
		
		newsAdapter = new NewsAdapter(getSupportFragmentManager(), itemAdapter, this);
		vPager.setAdapter(newsAdapter);
		vPager.setOnPageChangeListener(newsAdapter);
		vPager.setCurrentItem( position);
		/*
		 * mark as read
		 * */
		if(position==0){
			News news = itemAdapter.getItem(position);
			news.setRead(true);
			DbManager.getInstance().updateNews(news);
		}
	
        Category cat = DbManager.getInstance().getCategory(curCid);
		if(cat!=null){
			Category mainCat = DbManager.getInstance().getCategory(cat.getPid());
			// The title is a tab, then the category, a hyphen and the parent category, each taken
			// from Category.toString().
			String catName=  "\t"+cat+"-"+mainCat;
			setTitle(catName);
		}
		
		
		LinearLayout advLayout = (LinearLayout) this.findViewById(R.id.news_adv);
		/*
		 * check adv unit id
		 * */
		if(CfManager.getInstantce().getAdvUnitId().equals("0")){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
			vPager.setLayoutParams(lp);
			advLayout.setVisibility(View.GONE);
		}else{
			adView = new AdView(this, AdSize.SMART_BANNER, CfManager.getInstantce().getAdvUnitId());
			advLayout.addView(adView);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}

		// A single 3000 ms countdown whose tick interval equals its length, so only onFinish
		// matters; it hides both bars, and onTap can show them again.
		CountDownTimer timer = new CountDownTimer(3000, 3000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				bottomButtons.setVisibility(View.GONE);
				headerButtons.setVisibility(View.GONE);
			}
		};
		timer.start();
	}
	@Override
		  public void onSaveInstanceState(Bundle savedInstanceState) {
		      // Always call the superclass so it can save the view hierarchy state
		      super.onSaveInstanceState(savedInstanceState);
		      Log.i(NewsActivity.class.getName(), "onSaveInstanceState called");
		      // Save the current pager position
		      savedInstanceState.putInt("position", vPager.getCurrentItem());
		      
		  }

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop calls are paired with onStart and onStop so the tracker sees
		// each visible period of the activity.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// adView exists only when a non-"0" ad unit id was configured in onCreate.
		if (adView != null) {
			adView.destroy();
		}
	}
	/**
	 * The bottom bar's visibility is the state: GONE flips both bars to VISIBLE, and anything else
	 * flips them to GONE. It also refreshes the clock text in 12-hour form, such as "3:05 PM", and
	 * the favorite buttons for the current page.
	 */
	public void onTap(){
		int visibility = bottomButtons.getVisibility()==View.GONE?View.VISIBLE:View.GONE;
		bottomButtons.setVisibility(visibility);
		headerButtons.setVisibility(visibility);
		
		timeTv.setText(NewsUtils.formatDate(new Date(), "h:mm a"));
		
		
		updateFavoriteButtons();
	}
	
	
	
	/**
	 * Dispatches on the clicked view's id, and every case acts on the News shown at the pager's
	 * current index.
	 */
	public void onButtonClick(View view) {
		News curNews = itemAdapter.getItem(vPager.getCurrentItem());
		switch (view.getId()) {
		case R.id.button_share:
			Intent shareIntent = getShareIntenet();
			startActivity(shareIntent);
			break;
		case R.id.button_comments:
			Intent intent = new Intent(this, CommentsActivity.class);
			// Items with category id 160101 open PkComments instead, which fetches the comments
			// page itself from the item's URL.
			if(curNews.getCid()==160101){
				intent = new Intent(this, PkComments.class);
			}
			String url = getUrl(curNews);
			intent.putExtra("url", url);
			// The whole News object goes under "nid", and PkComments reads it back with
			// getSerializable.
			intent.putExtra("nid", curNews);
			startActivity(intent);
			break;
		// button_favorite is the one visible while the item is a favorite (see
		// updateFavoriteButtons), so pressing it clears the flag; button_unfavorite does the
		// reverse. Both persist the change and then swap the buttons.
		case R.id.button_favorite:
			curNews.setFavorite(false);
			DbManager.getInstance().updateNews(curNews);
			updateFavoriteButtons();
			break;
		case R.id.button_unfavorite:
			curNews.setFavorite(true);
			DbManager.getInstance().updateNews(curNews);
			updateFavoriteButtons();
			break;
		case R.id.button_web:
			url = getUrl(curNews);
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(myIntent);
			break;
		}
	}
	
	/**
	 * Exactly one of the two buttons ends up visible, chosen by the current item's favorite flag.
	 */
	public void updateFavoriteButtons(){
		News curNews = itemAdapter.getItem(vPager.getCurrentItem());
		if(curNews.isFavorite()){
			favButton.setVisibility(View.VISIBLE);
			unfavButton.setVisibility(View.GONE);
		}else{
			favButton.setVisibility(View.GONE);
			unfavButton.setVisibility(View.VISIBLE);
		}
	}
	private String getUrl(News curNews){
		Category mainCat = DbManager.getInstance().getCategory(curNews.getPid());
		Category category = DbManager.getInstance().getCategory(curNews.getCid());
		String url = curNews.getUrl();
		if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")){
			if(url.startsWith("/")){
				url = mainCat.getUrl()+url;
			}else{
				url = category.getUrl()+url;
			}
		} 
		return url;
	}

	/**
	 * Builds a plain-text ACTION_SEND intent whose subject is the title and whose body is the
	 * share template rendered against the app label, package name, resolved URL, title and
	 * content.
	 */
	private Intent getShareIntenet() {
		Intent intent = null;
		News curNews = itemAdapter.getItem(vPager.getCurrentItem());
		if (curNews != null) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, curNews.getTitle());

			String url = getUrl(curNews);
			ApplicationInfo ai = getApplicationInfo();
			String appName = ai != null ? (String) getPackageManager()
					.getApplicationLabel(ai) : "";
			String packageName = this.getPackageName();
			
			Share share = new Share();
			share.appName = appName;
			share.packageName = packageName;
			share.url = url;
			share.title = curNews.getTitle();
			share.content = curNews.getContent();
			String shareTpl = NewsUtils.getInstantce().readRawResource(R.raw.share);
			StringWriter tempWriter = new StringWriter();
			MustacheFactory mf = new DefaultMustacheFactory();
			// The second argument is the template's name, and here the template text itself is
			// passed as that name.
			Mustache mustache = mf.compile(new StringReader(shareTpl ), shareTpl );
			// If rendering throws IOException, whatever was written before the failure still
			// becomes the share text.
			try {
				mustache.execute(tempWriter,share ).flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
			intent.putExtra(Intent.EXTRA_TEXT, tempWriter.toString());
		}
		return intent;
	}
	/**
	 * Mustache resolves template tags against these fields by name, so renaming a field breaks the
	 * matching tag in the raw share template.
	 */
	static class Share{
		String appName;
		String url;
		String title;
		String packageName;
		String content;
	}
}
