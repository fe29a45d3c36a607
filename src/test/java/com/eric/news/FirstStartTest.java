/*
 * Covers the first start with no network, so the app can only use the category list bundled in
 * res/raw. One test checks what the database receives, which sub-category becomes current, and how
 * the action bar and the side-menu grid show the categories. The other rotates the screen while
 * start-up work is held back and expects the same result.
 */
package com.eric.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import com.eric.news.activity.HomeActivity;
import com.eric.news.db.DbManager;
import com.eric.news.util.CfManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest extends AppTestBase {

	@Before
	public void offline() { // nothing but the bundled file
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, NewsUtils.isInternetEnabled reports offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void firstStartLoadsTheBundledCategoriesAndOpensTheFirstSubCategory() throws Exception {
		final HomeActivity home = launch().get();
		final GridView grid = (GridView) home.findViewById(R.id.menu_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);

		// 2 main categories and 4 sub-categories make 6 rows; the bundled site version is 2.
		assertEquals(6, DbManager.getInstance().getAllCategories().size());
		assertEquals(2, DbManager.getInstance().getSiteBySid(16).getVersion());
		// 160201 is the first sub-category, which becomes current.
		assertEquals(160201, CfManager.getInstantce().getCurCid());

		ActionBar bar = home.getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		assertEquals(0, bar.getSelectedNavigationIndex());
		// One navigation item for each of the two main categories.
		assertEquals(2, bar.getNavigationItemCount());

		// Tamil News header (two cells), Cinema, Sports, World News header (two cells), Headlines, China
		assertEquals(8, grid.getAdapter().getCount());
		// Position 2 is the first cell after the first two-cell header.
		TextView cell = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.category_name);
		assertNotNull(cell);
		assertEquals("Cinema", cell.getText().toString());
	}

	@Test
	public void aScreenRotatedDuringTheFirstStartComesUpAgain() throws Exception {
		// holdTasks occupies the serial executor, so the start-up task cannot run before the
		// rotation. countDown then releases it.
		CountDownLatch held = holdTasks(); // InitTask waits until the rotation
		ActivityController<HomeActivity> controller = launch();
		controller.recreate();
		held.countDown();
		final GridView grid = (GridView) controller.get().findViewById(R.id.menu_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// The recreated activity still reaches the same current category.
		assertEquals(160201, CfManager.getInstantce().getCurCid());
	}
}
