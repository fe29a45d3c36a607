/*
 * Downloads the news list for one category id, reverses it and persists it in the background. It
 * then clears TaskManager's busy flag for that category and reports success, cid and the count
 * returned by persistNewss to the callback.
 */
package com.eric.news.activity.task;

import android.os.AsyncTask;

import com.eric.news.db.DbManager;
import com.eric.news.model.News;
import com.eric.news.proxy.NewsProxy;

import java.util.Collections;
import java.util.List;

class LoadNewssTask extends AsyncTask<Integer, Void, Void> {

	private int cid;
	private boolean isSuccess;
	private int newAddNewsCount;
	private List<News> newss;
	private OnTaskCompleted onTaskCompleted;
	private NewsProxy proxy = new NewsProxy();

	public LoadNewssTask(OnTaskCompleted onTaskCompleted) {

		this.onTaskCompleted = onTaskCompleted;
	}

	@Override
	protected Void doInBackground(Integer... cids) {

		cid = cids[0];
		try {
			newss = proxy.getNewsList(cid);
			if (newss != null) {
				// persistNewss receives the list in the reverse of the order the proxy returned
				// it.
				Collections.reverse(newss);
				newAddNewsCount = DbManager.getInstance().persistNewss(newss);
			}
			// This is reached when the proxy returns null too, leaving newAddNewsCount at 0;
			// isSuccess stays false only when something above throws.
			isSuccess = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		TaskManager.getInstance().markAsFalse(TaskManager.LOAD_NEWSS_TASK_PREFIX + cid);

		onTaskCompleted.onTaskCompleted(TaskManager.LOAD_NEWSS_TASK_NAME, new Object[] { isSuccess, cid, newAddNewsCount });
	}
}
