/*
 * Tests the news reader, NewsActivity, opened from home list rows and from favourites. The page
 * state is read through the object each page's WebView exposes to JavaScript as HC, whose getters
 * are called by reflection. The WebView's last loaded URL shows which JavaScript entry the reader
 * called, for example updateContent() after a fetch or timeOut() after a failure. The tests also
 * cover the bottom bar's auto-hide and tap toggle, favourites, share and opening in a browser.
 */
package com.eric.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eric.news.activity.FavoriteActivity;
import com.eric.news.activity.HomeActivity;
import com.eric.news.activity.NewsActivity;
import com.eric.news.db.DbManager;
import com.eric.news.model.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends AppTestBase {

	/** Opens the news row at the given index of the home list, as a tap on it does. */
	static NewsActivity openRow(HomeActivity home, int index) {
		// Position 0 of the refreshable ListView is the pull header, so news item n sits at list
		// position n + 1. The started intent is then replayed into a fully set-up NewsActivity.
		ListView lv = homeList(home).getRefreshableView();
		lv.performItemClick(null, index + 1, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
	}

	static Object hc(WebView webView) {
		// The Robolectric shadow keeps each object added with addJavascriptInterface by its name,
		// so the reader's HC bridge can be fetched directly.
		return ((ShadowWebView) shadowOf(webView)).getJavascriptInterface("HC");
	}

	static String call(Object hc, String getter) throws Exception {
		// getMethod finds only public no-argument methods. setAccessible lets invoke work even
		// when the bridge's class itself is not public. String.valueOf turns a null result into
		// the string null.
		Method method = hc.getClass().getMethod(getter);
		method.setAccessible(true);
		return String.valueOf(method.invoke(hc));
	}

	/** The WebView of the pager page that shows the news with this title. */
	static WebView page(NewsActivity reader, String title) throws Exception {
		// Only the pages the ViewPager has already created are its children, so this finds the
		// page only if it is loaded. Otherwise it fails with an AssertionError.
		ViewGroup pager = (ViewGroup) reader.findViewById(R.id.news_panel_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			WebView webView = (WebView) pager.getChildAt(i).findViewById(R.id.news_content);
			if (title.equals(call(hc(webView), "getTitle"))) {
				return webView;
			}
		}
		throw new AssertionError("no page for " + title);
	}

	@Test
	public void aRowOpensItsPageWhichFetchesTheContentAndMarksItRead() throws Exception {
		HomeActivity home = launchAndLoad();
		News row = newsAdapter(home).getItem(1);
		NewsActivity reader = openRow(home, 1);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.news_panel_pager);
		assertEquals(newsAdapter(home).getCount(), pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		final WebView webView = page(reader, row.getTitle());
		Object hc = hc(webView);
		// With no settings changed, the bridge reports the light theme and font size 18.
		assertEquals("light", call(hc, "getTheme"));
		assertEquals("18", call(hc, "getFontSize"));
		assertEquals("http://tamil.example/cinema/", call(hc, "getBaseUrl"));
		// updateContent() being the last loaded URL shows that the fetched content has reached the
		// page.
		waitFor(() -> "javascript:updateContent()".equals(shadowOf(webView).getLastLoadedUrl()));
		assertTrue(call(hc, "getContent").startsWith("<p>இசை விழா சென்னையில் — செய்தி 2."));
		News stored = DbManager.getInstance().getNews(row.getNid());
		assertEquals(call(hc, "getContent"), stored.getContent());
		assertTrue(stored.isRead());

		View bottom = reader.findViewById(R.id.bottom_buttons);
		View header = reader.findViewById(R.id.header_buttons);
		// Three seconds of main-looper time pass with no tap, and the bottom bar is hidden after
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, bottom.getVisibility());
		reader.onTap();
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(View.VISIBLE, header.getVisibility());
		// Idling lets both bars lay out before the test checks that the bottom bar starts below
		// the header.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bottom.getTop() >= header.getBottom());
		assertTrue(((TextView) reader.findViewById(R.id.time_tv)).getText().toString().matches("\\d{1,2}:\\d{2} [AP]M"));
		reader.onTap();
		assertEquals(View.GONE, header.getVisibility());
	}

	@Test
	public void aPageThatCantBeFetchedTimesOut() throws Exception {
		HomeActivity home = launchAndLoad();
		News row = newsAdapter(home).getItem(3); // its page is missing on the site
		NewsActivity reader = openRow(home, 3);
		final WebView webView = page(reader, row.getTitle());
		waitFor(() -> "javascript:timeOut()".equals(shadowOf(webView).getLastLoadedUrl()));
		assertEquals(null, DbManager.getInstance().getNews(row.getNid()).getContent());

		// The page's reload link calls HC.reload on the WebView's JavaScript thread
		CountDownLatch held = holdTasks();
		Object hc = hc(webView);
		Thread bridge = new Thread(() -> {
			try {
				call(hc, "reload");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		bridge.start();
		bridge.join();
		// Right after reload returns on the other thread, the WebView still has timeOut(), so the
		// template load must wait for the main looper to run.
		assertEquals("javascript:timeOut()", shadowOf(webView).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///android_res/raw/news.html", shadowOf(webView).getLastLoadedUrl());
		// Releasing the held task lets the refetch fail again, and timeOut() is loaded once more.
		held.countDown();
		waitFor(() -> "javascript:timeOut()".equals(shadowOf(webView).getLastLoadedUrl()));
	}

	@Test
	public void favouriteButtonsSetAndClearTheFlagAndFavouritesOpenTheReader() throws Exception {
		HomeActivity home = launchAndLoad();
		News row = newsAdapter(home).getItem(0);
		NewsActivity reader = openRow(home, 0);
		View fav = reader.findViewById(R.id.button_favorite);
		View unfav = reader.findViewById(R.id.button_unfavorite);
		unfav.performClick();
		assertTrue(DbManager.getInstance().getNews(row.getNid()).isFavorite());
		assertEquals(View.VISIBLE, fav.getVisibility());
		assertEquals(View.GONE, unfav.getVisibility());

		shadowOf(home).clickMenuItem(R.id.menu_show_favorite);
		Intent intent = shadowOf(home).getNextStartedActivity();
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
		assertEquals(1, favorites.getListView().getCount());
		favorites.getListView().performItemClick(null, 0, 0);
		intent = shadowOf(favorites).getNextStartedActivity();
		// The is_favorite extra is what gives the second reader a pager of only 1 page instead of
		// the whole home list.
		assertTrue(intent.getBooleanExtra("is_favorite", false));
		NewsActivity favReader = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) favReader.findViewById(R.id.news_panel_pager);
		assertEquals(1, pager.getAdapter().getCount());

		favReader.findViewById(R.id.button_favorite).performClick();
		assertFalse(DbManager.getInstance().getNews(row.getNid()).isFavorite());
		assertEquals(View.VISIBLE, favReader.findViewById(R.id.button_unfavorite).getVisibility());
	}

	@Test
	public void shareSendsTheRenderedTemplate() throws Exception {
		HomeActivity home = launchAndLoad();
		News row = newsAdapter(home).getItem(2);
		NewsActivity reader = openRow(home, 2);
		reader.findViewById(R.id.button_share).performClick();
		Intent share = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(row.getTitle(), share.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(row.getTitle() + "\nhttp://tamil.example/cinema/story3.html\n"));
		assertTrue(text, text.contains("Shared from Tamil News: market://details?id=com.eric.tamilnews"));
	}

	@Test
	public void webOpensTheResolvedUrl() throws Exception {
		HomeActivity home = launchAndLoad();
		NewsActivity reader = openRow(home, 1); // a link rooted at the site: /cinema/story2.html
		reader.findViewById(R.id.button_web).performClick();
		Intent view = shadowOf(reader).getNextStartedActivity();
		assertNotNull(view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://tamil.example/cinema/story2.html", view.getDataString());
	}
}
