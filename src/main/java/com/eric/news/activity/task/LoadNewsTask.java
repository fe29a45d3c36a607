/*
 * Fetches one news item's full content through NewsProxy in the background, copies it onto the
 * stored record, stamps both objects with one shared modification time and saves the record. It
 * then clears TaskManager's busy flag for that nid and hands nid plus the fetched item to the
 * callback.
 */
package com.eric.news.activity.task;

import android.os.AsyncTask;

import com.eric.news.db.DbManager;
import com.eric.news.model.News;
import com.eric.news.proxy.NewsProxy;

import java.util.Date;

class LoadNewsTask extends AsyncTask<News, Void, Void> {

	private int nid;
	private News loadNews;
	private OnTaskCompleted onTaskCompleted;
	private NewsProxy proxy = new NewsProxy();

	public LoadNewsTask(final OnTaskCompleted onTaskCompleted) {

		this.onTaskCompleted = onTaskCompleted;
	}

	@Override
	protected Void doInBackground(News... newss) {

		if (newss != null && newss.length > 0) {

			News dbNews = newss[0];
			nid = dbNews.getNid();
			try {
				loadNews = proxy.getNews(dbNews);
				if (loadNews != null) {
					dbNews.setContent(loadNews.getContent());
					Date date = new Date();
					dbNews.setModifiedOn(date);
					loadNews.setModifiedOn(date);
					DbManager.getInstance().updateNews(dbNews);
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		// The flag is cleared before the callback runs, so the callback can start a new load for
		// the same nid.
		TaskManager.getInstance().markAsFalse(TaskManager.LOAD_NEWS_TASK_PREFIX + nid);

		// loadNews stays null when no item was passed or when the fetch returned null or threw, so
		// receivers must handle a null second element.
		onTaskCompleted.onTaskCompleted(TaskManager.LOAD_NEWS_TASK_NAME, new Object[] { nid, loadNews });
	}
}
