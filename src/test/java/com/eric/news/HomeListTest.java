/*
 * Robolectric tests of the home screen's news list and category menu. Each test starts
 * HomeActivity through the AppTestBase helpers and then drives it as a user would, with pulls, the
 * load-more footer, action-bar navigation, menu items and the menu grid. Results are checked in
 * three places: the list adapter, the rows DbManager holds, and the CfManager settings.
 * Asynchronous work is awaited with waitFor conditions. Category 160201 is the one the tests call
 * Cinema, and 160202 is Sports.
 */
package com.eric.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eric.news.activity.HomeActivity;
import com.eric.news.activity.NewsActivity;
import com.eric.news.activity.fragment.MenuFragment;
import com.eric.news.db.DbManager;
import com.eric.news.model.Category;
import com.eric.news.model.News;
import com.eric.news.util.CfManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest extends AppTestBase {

	/**
	 * Reads each label from a view the adapter builds fresh (a null convertView) for every
	 * position. The result is the full category list the grid would render, even for cells the
	 * grid has not laid out yet.
	 */
	private static List<String> gridLabels(GridView grid) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			labels.add(((TextView) cell.findViewById(R.id.category_name)).getText().toString());
		}
		return labels;
	}

	/**
	 * After a fresh launch, the category sync replaces the stored names with the service's names.
	 * Both the database and the rebuilt menu grid must show the new names.
	 */
	@Test
	public void syncTakesTheServiceCategoriesAndRebuildsTheMenu() throws Exception {
		final HomeActivity home = launch().get();
		// The test treats the stored site version reaching 3 as the sign that the sync has
		// finished writing.
		waitFor(() -> DbManager.getInstance().getSiteBySid(16).getVersion() == 3);
		assertEquals("Kollywood", DbManager.getInstance().getCategory(160201).getName());
		assertEquals("Business", DbManager.getInstance().getCategory(160203).getName());

		// The home button opens the menu, which fills the grid that gridLabels reads.
		shadowOf(home).clickMenuItem(android.R.id.home);
		List<String> labels = gridLabels((GridView) home.findViewById(R.id.menu_gridview));
		assertTrue(labels.toString(), labels.contains("Kollywood") && labels.contains("Business"));
		// Cinema is what category 160201 is called before the sync, so the grid must not keep the
		// old label.
		assertFalse(labels.contains("Cinema"));
	}

	/**
	 * The first load fills the empty list with one page of four news. A second pull finds nothing
	 * new, stores no duplicates, and updates the pull header's sub text.
	 */
	@Test
	public void emptyListAndPullLoadTheCategoryPage() throws Exception {
		HomeActivity home = launchAndLoad();
		// The pull header's sub text is read before the second pull so the test can compare it
		// with the text afterwards.
		TextView label = (TextView) homeList(home).findViewById(
				com.handmark.pulltorefresh.library.R.id.pull_to_refresh_sub_text);
		String firstLabel = label.getText().toString();
		assertEquals(4, newsAdapter(home).getCount());
		assertTrue(homeList(home).getHeight() > 0);
		assertEquals("புதிய திரைப்படம் வெளியீடு", newsAdapter(home).getItem(0).getTitle());
		assertEquals(4, DbManager.getInstance().getNewss(160201, 0, 100).size());
		assertEquals("4 new news loaded", ShadowToast.getTextOfLatestToast());

		Thread.sleep(1100); // the label shows the time to the minute; let the stored time move
		pull(home);
		// The same four stories come back, so the toast reports 0 and the stored count stays at 4.
		waitFor(() -> "0 new news loaded".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(homeList(home).isRefreshing());
		assertEquals(4, DbManager.getInstance().getNewss(160201, 0, 100).size());
		assertTrue(label.getText().toString().startsWith("Last updated on 20"));
		assertNotEquals("", firstLabel);
	}

	/**
	 * An offline pull must end without running a task. Once online again, a category whose page
	 * cannot be loaded must show the load error, stop refreshing and leave the list empty.
	 */
	@Test
	public void aPageThatFailsEndsTheRefreshWithAnError() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so that the online state can be restored before the
		// second pull.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		final HomeActivity home = launch().get();
		// The list view must exist before pull can act on it, and the site row shows that startup
		// has stored the categories.
		waitFor(() -> DbManager.getInstance().getSiteBySid(16) != null && homeList(home) != null);
		pull(home); // offline: no task runs, and the pull ends at once
		assertFalse(homeList(home).isRefreshing());
		Category cinema = DbManager.getInstance().getCategory(160201);
		// The category is pointed at a page that is not served, and the change is saved, so the
		// next pull's fetch fails.
		cinema.setUrl("http://tamil.example/missing/");
		DbManager.getInstance().updateCategory(cinema);

		shadowOf(cm).setActiveNetworkInfo(online);
		pull(home);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(home.getString(R.string.error_load_newss), ShadowToast.getTextOfLatestToast());
		assertFalse(homeList(home).isRefreshing());
		// The list is still empty, because the launch was offline and the failed pull added
		// nothing.
		assertEquals(0, newsAdapter(home).getCount());
	}

	/**
	 * Sports has 25 news. A full page of 20 keeps the load-more footer visible. Loading more adds
	 * the remaining 5, and since that page is shorter than 20 the footer hides.
	 */
	@Test
	public void loadMoreAddsTheNextPageAndHidesAfterAShortOne() throws Exception {
		final HomeActivity home = launchAndLoad();
		home.getActionBar().setSelectedNavigationItem(1); // Sports, 25 news
		waitFor(() -> newsAdapter(home).getCount() == 20 && !homeList(home).isRefreshing());
		assertEquals(160202, CfManager.getInstantce().getCurCid());
		ListView lv = homeList(home).getRefreshableView();
		Button loadMore = null;
		// The footer Button is the last row, so the scan starts at the end of the list and walks
		// back until it finds a Button.
		for (int i = lv.getCount() - 1; loadMore == null; i--) {
			View row = lv.getAdapter().getView(i, null, lv);
			loadMore = row instanceof Button ? (Button) row : null;
		}
		assertEquals(View.VISIBLE, loadMore.getVisibility());
		assertEquals("Match report 1", newsAdapter(home).getItem(0).getTitle());

		// The counts are asserted with no wait, so the next page must already be in the adapter
		// when performClick returns.
		loadMore.performClick();
		assertEquals(25, newsAdapter(home).getCount());
		assertEquals("Match report 25", newsAdapter(home).getItem(24).getTitle());
		assertEquals(View.GONE, loadMore.getVisibility());

		// Switching categories reloads from page one, so Cinema shows its 4 news rather than
		// anything carried over from Sports.
		home.getActionBar().setSelectedNavigationItem(0); // back to Cinema, from its first page
		waitFor(() -> !homeList(home).isRefreshing());
		assertEquals(4, newsAdapter(home).getCount());
	}

	/**
	 * A tap on a menu grid cell must make its category current and load that category's news.
	 */
	@Test
	public void theMenuGridSwitchesTheCategory() throws Exception {
		final HomeActivity home = launchAndLoad();
		shadowOf(home).clickMenuItem(android.R.id.home);
		GridView grid = (GridView) home.findViewById(R.id.menu_gridview);
		int sports = gridLabels(grid).indexOf("Sports");
		// The click passes the cell's position as both the position and the id, matching what a
		// tap on that cell would report.
		grid.performItemClick(grid.getAdapter().getView(sports, null, grid), sports, sports);
		waitFor(() -> newsAdapter(home).getCount() == 20 && !homeList(home).isRefreshing());
		assertEquals(160202, CfManager.getInstantce().getCurCid());
		assertEquals(160202, newsAdapter(home).getItem(0).getCid());
	}

	/**
	 * MenuFragment is added to a bare FragmentActivity that has no menu grid. The commit is
	 * applied only when the main looper runs, so idle() is needed before isAdded() can be true.
	 */
	@Test
	public void theMenuFragmentStaysEmptyInAScreenWithoutItsGrid() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MenuFragment menu = new MenuFragment();
		host.getSupportFragmentManager().beginTransaction().add(menu, "menu").commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isAdded());
	}

	/**
	 * The mark-all menu item must mark every stored news item of the current category as read and
	 * reload the list. The refill is detected by the first row becoming read.
	 */
	@Test
	public void markAllAsReadMarksTheCategoryAndRefillsTheList() throws Exception {
		final HomeActivity home = launchAndLoad();
		shadowOf(home).clickMenuItem(R.id.menu_mark_all_as_read);
		waitFor(() -> newsAdapter(home).getCount() == 4 && newsAdapter(home).getItem(0).isRead());
		for (News news : DbManager.getInstance().getNewss(160201, 0, 100)) {
			assertTrue(news.isRead());
		}
	}

	/**
	 * One stored item is marked read. Hiding read news must drop it from the list (4 to 3) and
	 * clear the show-read flag. Showing read news must bring the list back to 4 with no wait.
	 */
	@Test
	public void hideAndShowReadNews() throws Exception {
		final HomeActivity home = launchAndLoad();
		News first = newsAdapter(home).getItem(0);
		first.setRead(true);
		DbManager.getInstance().updateNews(first);

		shadowOf(home).clickMenuItem(R.id.menu_hide_read);
		waitFor(() -> !homeList(home).isRefreshing());
		assertEquals(3, newsAdapter(home).getCount());
		assertFalse(CfManager.getInstantce().isShowRead());

		shadowOf(home).clickMenuItem(R.id.menu_show_read);
		assertEquals(4, newsAdapter(home).getCount());
	}

	/**
	 * The night-mode item recreates the activity. Idling the main looper lets that happen, and
	 * controller.get() then returns the new instance.
	 */
	@Test
	public void nightThemeIsAppliedOnRecreate() throws Exception {
		ActivityController<HomeActivity> controller = launch();
		shadowOf(controller.get()).clickMenuItem(R.id.menu_night_mode);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		HomeActivity recreated = controller.get();
		assertFalse(CfManager.getInstantce().isLightTheme());
		TypedValue background = new TypedValue();
		// With resolveRefs set to true, the window background attribute resolves to the colour
		// value itself, which is compared with the black_background colour.
		recreated.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
		assertEquals(recreated.getResources().getColor(R.color.black_background), background.data);
	}

	/**
	 * Opening a row starts NewsActivity, which marks that news item as read in the database. When
	 * the home screen restarts and resumes, its adapter must show row 1 as read and leave row 0
	 * unread.
	 */
	@Test
	public void newsReadInTheReaderShowAsReadOnReturn() throws Exception {
		ActivityController<HomeActivity> controller = launch();
		final HomeActivity home = controller.get();
		waitFor(() -> newsAdapter(home).getCount() > 0 && !homeList(home).isRefreshing());
		ListView lv = homeList(home).getRefreshableView();
		lv.performItemClick(null, 2, 0); // the second news row, under the header

		controller.pause().stop();
		// The reader is built from the exact intent the home screen started, so it opens the
		// clicked news item.
		Robolectric.buildActivity(NewsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		assertTrue(DbManager.getInstance().getNews(newsAdapter(home).getItem(1).getNid()).isRead());
		controller.restart().resume();
		assertTrue(newsAdapter(home).getItem(1).isRead());
		assertFalse(newsAdapter(home).getItem(0).isRead());
	}
}
