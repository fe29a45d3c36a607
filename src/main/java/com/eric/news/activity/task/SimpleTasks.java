/*
 * Runs one of two database jobs off the UI thread, selected by the task name in params[0]. It
 * echoes that name to the callback with no arguments.
 */
package com.eric.news.activity.task;

import android.os.AsyncTask;

import com.eric.news.db.DbManager;
import com.eric.news.util.CfManager;

/**
 * Simple Tasks
 */
class SimpleTasks extends AsyncTask<Object, Void, Void> {

    private String taskName;
    private OnTaskCompleted onTaskCompleted;

    public SimpleTasks(final OnTaskCompleted onTaskCompleted) {

        this.onTaskCompleted = onTaskCompleted;
    }

    @Override
    protected Void doInBackground(Object... params) {
        taskName = (String) params[0];
        if (taskName.equals(TaskManager.CLEAR_NEWSS_TASK_NAME)) {
            // Clear requests carry the selector in params[1], as TaskManager.clearNewss passes it:
            // 0 calls clearNews and 1 calls clearAllNews.
            int which = (Integer) params[1];
            if (which == 0) {
                DbManager.getInstance().clearNews();
            } else if (1 == which) {
                DbManager.getInstance().clearAllNews();
            }
        } else if (taskName.equals(TaskManager.MARK_AS_READ_TASK_NAME)) {
            // The category is read from CfManager when the task runs, not when it was queued.
            final int curCid = CfManager.getInstantce().getCurCid();
            DbManager.getInstance().markAllAsRead(curCid);

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        onTaskCompleted.onTaskCompleted(taskName, null);
    }
}
