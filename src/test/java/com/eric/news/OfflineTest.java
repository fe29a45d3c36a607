/*
 * Tests the offline download started from the home menu. The menu must start NewsLoadService for
 * the current category. The test then runs the service's handleIntent directly on the test thread
 * and idles the main looper so the posted toasts appear. Progress is checked through the toasts,
 * and the result through the stored content of each news item in category 160201.
 */
package com.eric.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.eric.news.activity.HomeActivity;
import com.eric.news.db.DbManager;
import com.eric.news.model.News;
import com.eric.news.service.NewssLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends AppTestBase {

	@Test
	public void offlineDownloadStoresTheContentsAndReportsProgress() throws Exception {
		HomeActivity home = launchAndLoad();
		// Launching already showed a load toast, so the toasts are reset here and the count covers
		// only the download.
		ShadowToast.reset();
		shadowOf(home).clickMenuItem(R.id.menu_offline_news);
		Intent intent = shadowOf(home).getNextStartedService();
		assertEquals(NewssLoadService.class.getName(), intent.getComponent().getClassName());
		assertEquals(160201, intent.getIntExtra("INTENT_CUR_CID", 0));

		Robolectric.buildIntentService(NewssLoadService.class, intent).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();

		// Six toasts in total, including the 4 of 4 progress message, even though one of the four
		// pages fails.
		assertEquals(6, ShadowToast.shownToastCount());
		assertEquals("Offline download complete", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("4 news to download"));
		assertTrue(ShadowToast.showedToast("1 of 4 news downloaded"));
		assertTrue(ShadowToast.showedToast("4 of 4 news downloaded"));

		int withContent = 0;
		for (News news : DbManager.getInstance().getNewss(160201, 0, 100)) {
			if (news.getUrl().equals("story4.html")) {
				assertNull(news.getContent()); // its page is missing; the others still load
			} else {
				assertTrue(news.getContent().startsWith("<p>"));
				withContent++;
			}
		}
		assertEquals(3, withContent);
	}
}
