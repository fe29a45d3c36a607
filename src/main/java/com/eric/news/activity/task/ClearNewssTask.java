/*
 * Runs a local news deletion off the UI thread, chosen by the integer passed to execute. It then
 * reports CLEAR_NEWSS_TASK_NAME with no arguments to the callback.
 */
package com.eric.news.activity.task;

import android.os.AsyncTask;

import com.eric.news.db.DbManager;

class ClearNewssTask extends AsyncTask<Integer, Void, Void> {

	private OnTaskCompleted onTaskCompleted;

	public ClearNewssTask(OnTaskCompleted onTaskCompleted) {

		this.onTaskCompleted = onTaskCompleted;
	}

	@Override
	protected Void doInBackground(Integer... params) {

		int which = params[0];

		// A value of 0 calls clearNews and 1 calls clearAllNews; any other value deletes nothing
		// but still triggers the callback.
		if (which == 0) {
			DbManager.getInstance().clearNews();
		} else if (1 == which) {
			DbManager.getInstance().clearAllNews();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		onTaskCompleted.onTaskCompleted(TaskManager.CLEAR_NEWSS_TASK_NAME, null);
	}
}
