package com.eric.news.activity.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.eric.news.model.News;
import com.eric.news.util.NewsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a helper class of the concurrent tasks.
 */
public class TaskManager {

    public static final String LOAD_NEWSS_TASK_NAME = "LoadNewssTask";
    public static final String LOAD_NEWSS_TASK_PREFIX = "load_newss_task";
    public static final String LOAD_NEWS_TASK_NAME = "LoadNewsTask";
    public static final String LOAD_NEWS_TASK_PREFIX = "load_news_task";
    public static final String CLEAR_NEWSS_TASK_NAME = "ClearNewssTask";
    public static final String LOAD_CATEGORIES_TASK_NAME = "LoadCategoriesTask";
    public static final String MARK_AS_READ_TASK_NAME = "MarkAsReadTask";

    /**
     * Lazily created by init; getInstance returns null until init has run, and later init calls
     * keep the first context.
     */
    private static TaskManager taskManager;

    private Context context;
    /**
     * Tracks which load keys are running: true while a task is in flight, false or absent when
     * another may start. Access is unsynchronised, so calls are expected on one thread.
     */
    private Map<String, Boolean> taskMap = new HashMap<String, Boolean>();

    public static void init(Context context) {

        if (taskManager == null) {
            taskManager = new TaskManager(context);
        }
    }

    public static TaskManager getInstance() {

        return taskManager;
    }

    private TaskManager(Context context) {

        this.context = context;
    }

    /**
     * This method will load the news by category(cid) asynchronously
     * 
     * @param onTaskCompleted
     *            represents the callback object
     * @param cid
     *            the given category id
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void loadNewssTask(OnTaskCompleted onTaskCompleted, int cid) {

        // Key example: cid 5 gives "load_newss_task5". At most one list load per category runs at
        // a time; repeat calls are ignored until markAsFalse.
        String key = LOAD_NEWSS_TASK_PREFIX + cid;
        if (taskMap.get(key) == null || !taskMap.get(key)) {
            new LoadNewssTask(onTaskCompleted).execute(cid);
            taskMap.put(key, true);
        }
    }

    /**
     * This method will load the single news with the original content
     * asynchronously
     * 
     * @param onTaskCompleted
     * @param dbNews
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void loadNewsTask(OnTaskCompleted onTaskCompleted, News dbNews) {

        // The same guard per news id; the task clears the flag in onPostExecute, which runs even
        // after a failed fetch.
        String key = LOAD_NEWS_TASK_PREFIX + dbNews.getNid();
        if (taskMap.get(key) == null || !taskMap.get(key)) {
            new LoadNewsTask(onTaskCompleted).execute(dbNews);
            taskMap.put(key, true);
        }
    }

    /**
     * This method will sync the categories asynchronously when the internet
     * is available
     * 
     * @param onTaskCompleted
     */
    public void syncCategoriesTask(OnTaskCompleted onTaskCompleted) {

        // Does nothing offline, so no callback fires in that case.
        if (NewsUtils.getInstantce().isInternetEnabled()) {
            new SyncCategoriesTask(onTaskCompleted).execute();
        }
    }

    /**
     * This method will delete the old news from local DB. Whether keep or
     * delete the current category' news to be decided by user
     * 
     * @param onTaskCompleted
     * @param which
     */
    public void clearNewss(OnTaskCompleted onTaskCompleted, int which) {

        // which is 0 to clear news or 1 to clear all news, as handled in SimpleTasks.
        new SimpleTasks(onTaskCompleted).execute(TaskManager.CLEAR_NEWSS_TASK_NAME, which);
    }

    /**
     * This method will mark current category as read locally.
     * 
     * @param onTaskCompleted
     */
    public void markNewss(OnTaskCompleted onTaskCompleted) {

        new SimpleTasks(onTaskCompleted).execute(TaskManager.MARK_AS_READ_TASK_NAME);
    }

    public void markAsFalse(String key) {

        taskMap.put(key, false);

    }

}
