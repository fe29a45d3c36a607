package com.eric.news;

import android.widget.ListView;
import android.widget.TextView;

import com.eric.news.activity.HomeActivity;
import com.eric.news.db.DbManager;
import com.eric.news.model.News;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens HomeActivity as the launcher icon does on a fresh install, with the server
 * stand-in answering, waits for its tasks and prints the home screen. Run by README's start
 * command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends AppTestBase {

	@Test
	public void start() throws Exception {
		HomeActivity home = launch().get();
		final PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.news_list);
		// The list also holds a header and a footer row, so more than 2 rows means at least one
		// news row.
		waitFor(() -> list.getRefreshableView().getCount() > 2 && !list.isRefreshing());
		// Waits for the category sync too, so the printed screen is the one after it.
		waitFor(() -> DbManager.getInstance().getSiteBySid(16).getVersion() == 3);
		TextView title = (TextView) home.findViewById(android.R.id.text1);
		System.out.println("== " + home.getString(R.string.app_name) + ":" + title.getText());
		ListView lv = list.getRefreshableView();
		for (int i = 0; i < lv.getCount(); i++) {
			Object item = lv.getItemAtPosition(i);
			if (item instanceof News) {
				News news = (News) item;
				// Unread news get a " * " marker; read ones get three spaces so the titles line
				// up.
				System.out.println((news.isRead() ? "   " : " * ") + news.getTitle() + "  (" + news.getUrl() + ")");
			}
		}
	}
}
