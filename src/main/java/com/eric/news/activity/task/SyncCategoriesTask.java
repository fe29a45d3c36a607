/*
 * Brings the stored category list up to date in two stages. The first stage reads the bundled file
 * when NewsUtils reports a version above the stored site's version. The second reads the server
 * when the server's site version is higher or Constants.isTest is set. Each stage merges the
 * incoming categories into existing rows by cid, replaces the whole table with the merged list,
 * records the new version on the site and sets the reorder flag. The callback receives only the
 * server list, which stays null unless the server stage fetched it.
 */
package com.eric.news.activity.task;

import android.os.AsyncTask;
import android.util.Log;

import com.eric.news.db.DbManager;
import com.eric.news.model.Category;
import com.eric.news.model.Site;
import com.eric.news.proxy.NewsProxy;
import com.eric.news.util.CfManager;
import com.eric.news.util.Constants;
import com.eric.news.util.NewsUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This task syncs the category list from the local file and the server.
 */
class SyncCategoriesTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "SyncCategoriesTask";

    private List<Category> allCategories;
    private OnTaskCompleted taskCompletedListener;

    private NewsProxy proxy = new NewsProxy();

    public SyncCategoriesTask(OnTaskCompleted taskCompletedListener) {
        this.taskCompletedListener = taskCompletedListener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.i(TAG, "doInBackground Start ");
        // First do we need to update the local DB from local file.
        int siteId = CfManager.getInstantce().getSiteId();
        // The same Site object is updated by the file stage, so the server comparison below sees
        // the file's version.
        Site localSite = DbManager.getInstance().getSiteBySid(siteId);
        Log.i(TAG, " Local Site Version " + localSite.getVersion()
                );
        int versionNum = NewsUtils.getInstantce().getCurrentVersion();
        // For example, a stored version of 2 and a file version of 3 trigger the file merge, while
        // equal versions skip it.
        if (versionNum > localSite.getVersion()) {
            // If yes, merge the local file with existed DB items.
            List<Category> fileCategories = NewsUtils.getInstantce().readCategories();
            // When the file list is empty or missing, the site version is left unchanged, so the
            // file stage is tried again on the next run.
            if (fileCategories != null && fileCategories.size() > 0) {
                List<Category> dbCategories = DbManager.getInstance().getAllCategories();
                List<Category> mergedCategories = mergeCategories(fileCategories, dbCategories);

                DbManager.getInstance().replaceAllCategories(mergedCategories);

                localSite.setVersion(versionNum);
                // Flag the categories for reordering.
                CfManager.getInstantce().setNeedReorder(true);
                DbManager.getInstance().updateSite(localSite);
            }
        }

        // The server is queried whatever the file stage did; a null host site skips the server
        // stage entirely.
        Site hostSite = proxy.getSite(siteId);
        if (hostSite != null) {
            Log.i(TAG, " Host Site Version " + hostSite.getVersion() );
            // For example, a local version of 3 after the file stage with a host version of 4
            // triggers a fetch, while a host version of 3 skips it unless isTest forces it.
            if (Constants.isTest || localSite.getVersion() < hostSite.getVersion()) {
                // Then update from the server
                allCategories = proxy.getCategories(siteId);
                if (allCategories != null && allCategories.size() > 0) {
                    // Merge categories
                    List<Category> dbCategories = DbManager.getInstance().getAllCategories();
                    List<Category> mergedCategories = mergeCategories(allCategories, dbCategories);

                    DbManager.getInstance().replaceAllCategories(mergedCategories);

                    // Storing the host's version makes a later run against the same host version
                    // skip the fetch.
                    localSite.setVersion(hostSite.getVersion());
                    // Flag the categories for reordering.
                    CfManager.getInstantce().setNeedReorder(true);
                    DbManager.getInstance().updateSite(localSite);
                }
            }
        }

        Log.i(TAG, "doInBackground End ");
        return null;
    }

    /**
     * Builds a new list in the order of the incoming list. An incoming cid that is already stored
     * has its existing object updated with the incoming fields and a fresh lastUpdateTime, while
     * the fields not copied here keep their stored values. A new cid is added as it is. Stored
     * categories whose cid is absent from the incoming list are not in the result.
     */
    private List<Category> mergeCategories(List<Category> allCategories, List<Category> dbCategories) {
        Log.i(TAG, "   mergeCategories Start ");
        List<Category> mergedCategories = new ArrayList<Category>();

        for (Category category : allCategories) {
            Category dbCat = getCategoryByCid(dbCategories, category.getCid());
            if (dbCat != null) {
                dbCat.setCharset(category.getCharset());
                dbCat.setLastUpdateTime(new Date());
                dbCat.setVersion(category.getVersion());
                dbCat.setName(category.getName());
                dbCat.setUrl(category.getUrl());
                dbCat.setListTemplate(category.getListTemplate());
                dbCat.setContentTemplate(category.getContentTemplate());
                dbCat.setSequence(category.getSequence());
                mergedCategories.add(dbCat);
            } else {
                mergedCategories.add(category);
            }
        }
        Log.i(TAG, "   mergeCategories End ");
        return mergedCategories;
    }

    /**
     * The scan keeps overwriting its match, so with duplicate cids the last one wins; it returns
     * null when none match.
     */
    private Category getCategoryByCid(List<Category> categories, int cid) {
        Category retCat = null;
        for (Category category : categories) {
            if (category.getCid() == cid) {
                retCat = category;
            }
        }

        return retCat;
    }

    @Override
    protected void onPostExecute(Void result) {

        // The list is wrapped as the only element of the argument array.
        taskCompletedListener.onTaskCompleted(TaskManager.LOAD_CATEGORIES_TASK_NAME, new Object[] { allCategories });
    }

}
