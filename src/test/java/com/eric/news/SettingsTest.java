/*
 * Tests the settings screen reached from the home menu, one preference at a time. Each preference
 * is tapped to open its dialog, the dialog is answered with shadow clicks and its buttons, and the
 * main looper is idled so the results apply. Effects are then checked in the database, in
 * CfManager's shared preferences, in the home list rows and menu grid, and in a reader page.
 */
package com.eric.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eric.news.activity.HomeActivity;
import com.eric.news.activity.NewsActivity;
import com.eric.news.activity.SettingsActivity;
import com.eric.news.db.DbManager;
import com.eric.news.model.News;
import com.eric.news.util.CfManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

	/**
	 * Clicks the settings menu item and builds a fully set-up SettingsActivity from the intent
	 * that the click starts.
	 */
	private static SettingsActivity openSettings(HomeActivity home) {
		shadowOf(home).clickMenuItem(R.id.menu_settings);
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	/** Taps a preference and returns the dialog it opens. */
	private static AlertDialog open(SettingsActivity settings, String key) {
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		// Idling lets the dialog the click opens actually show before the latest dialog is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void categoriesCascadeFromTheirMainCategoryAndTheMenuShowsTheEnabledOnes() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		final HomeActivity home = launch().get();
		waitFor(() -> DbManager.getInstance().getSiteBySid(16) != null);
		AlertDialog dialog = open(openSettings(home), "pref_key_categories");
		ListView items = dialog.getListView();
		assertEquals("*Tamil News", items.getAdapter().getItem(0).toString());
		assertEquals("\t\tCinema", items.getAdapter().getItem(1).toString());
		assertTrue(items.isItemChecked(2));

		// Items 2, 3 and 5 are toggled before OK, and the later click on item 5 overrides the
		// cascade from item 3 for that entry.
		shadowOf(dialog).clickOnItem(2); // Sports off
		shadowOf(dialog).clickOnItem(3); // World News off, and its sub-categories with it
		assertFalse(items.isItemChecked(4));
		shadowOf(dialog).clickOnItem(5); // China on again
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After saving, 160202 and 160101 are stored as off (-1), while 160102, turned back on,
		// and 160201, never touched, stay at 0.
		assertEquals(-1, DbManager.getInstance().getCategory(160202).getStatus());
		assertEquals(-1, DbManager.getInstance().getCategory(160101).getStatus());
		assertEquals(0, DbManager.getInstance().getCategory(160102).getStatus());
		assertEquals(0, DbManager.getInstance().getCategory(160201).getStatus());

		shadowOf(home).clickMenuItem(android.R.id.home);
		GridView grid = (GridView) home.findViewById(R.id.menu_gridview);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			labels.add(((TextView) cell.findViewById(R.id.category_name)).getText().toString());
		}
		// The grid is compared as one string, so both the labels and their order must match
		// exactly.
		assertEquals("[Tamil, News, Cinema]", labels.toString());
	}

	@Test
	public void clearNewsRemovesReadOrAllButKeepsFavourites() throws Exception {
		HomeActivity home = launchAndLoad();
		News read = newsAdapter(home).getItem(0);
		read.setRead(true);
		DbManager.getInstance().updateNews(read);
		News favourite = newsAdapter(home).getItem(1);
		favourite.setRead(true);
		favourite.setFavorite(true);
		DbManager.getInstance().updateNews(favourite);
		SettingsActivity settings = openSettings(home);

		AlertDialog dialog = open(settings, "pref_key_clear_news");
		CountDownLatch held = holdTasks(); // the clear waits until its progress dialog is seen
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // read news, the first choice
		// While the clear task is held, idling shows the progress dialog, and releasing the task
		// must dismiss it.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		held.countDown();
		waitFor(() -> !progress.isShowing());
		assertNull(DbManager.getInstance().getNews(read.getNid()));
		assertEquals(3, DbManager.getInstance().getNewss(160201, 0, 100).size());

		dialog = open(settings, "pref_key_clear_news");
		shadowOf(dialog).clickOnItem(1); // all news
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> DbManager.getInstance().getNewss(160201, 0, 100).size() == 1);
		assertNotNull(DbManager.getInstance().getNews(favourite.getNid()));
	}

	/**
	 * Choosing the Large font size stores 22 and turning images off clears the image flag. The
	 * list title then renders at 20 scaled pixels, while the reader page gets 22 through HC and
	 * blocks network images.
	 */
	@Test
	public void fontSizeAndImagesReachTheListAndTheNewsPage() throws Exception {
		HomeActivity home = launchAndLoad();
		SettingsActivity settings = openSettings(home);
		shadowOf(open(settings, "pref_key_news_font_size")).clickOnItem(2); // Large: 22
		shadowOf(Looper.getMainLooper()).idle();
		Preference images = settings.findPreference("pref_key_is_load_imgs");
		images.performClick(settings.getPreferenceScreen());
		assertEquals("22", CfManager.getInstantce().getSharedPref().getString("pref_key_news_font_size", ""));

		// notifyDataSetChanged and a fresh getView make the row read the new setting rather than
		// an old view.
		newsAdapter(home).notifyDataSetChanged();
		ListView lv = homeList(home).getRefreshableView();
		View row = newsAdapter(home).getView(0, null, lv);
		TextView title = (TextView) row.findViewById(R.id.news_title_tv);
		// The size is compared in pixels, so the expected 20 is multiplied by scaledDensity,
		// within a tolerance of 0.01.
		assertEquals(20f * home.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01);

		NewsActivity reader = ReaderTest.openRow(home, 0);
		WebView webView = ReaderTest.page(reader, newsAdapter(home).getItem(0).getTitle());
		assertEquals("22", ReaderTest.call(ReaderTest.hc(webView), "getFontSize"));
		assertTrue(webView.getSettings().getBlockNetworkImage());
		assertFalse(CfManager.getInstantce().isLoadImags());
	}
}
