package com.eric.news.activity.task;

/**
 * Define the callback
 */
public interface OnTaskCompleted {

	/**
	 * 
	 * @param taskName
	 *            the task name
	 * @param args
	 *            additional arguments
	 */
	void onTaskCompleted(final String taskName, final Object[] args);
}
