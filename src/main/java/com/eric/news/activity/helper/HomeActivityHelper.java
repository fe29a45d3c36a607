/*
 * Drives a home screen's pull-to-refresh news list for the current category: it reads pages of
 * news from the database and starts network tasks whose results go to the hosting activity.
 * initActivity must run first, since it builds the adapter, list and footer button that every
 * other method uses, then checks the stored category, sets the title and fills the list. curCid
 * and pageNum are shared by fillListView, the pull listener and the load-more button. The first
 * two reset pageNum to 0, and the button moves it forward one page at a time. The hosting activity
 * is cast to OnTaskCompleted whenever a task starts, so it must implement that interface.
 */
package com.eric.news.activity.helper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eric.news.R;
import com.eric.news.activity.NewsActivity;
import com.eric.news.activity.adapter.NewsItemAdapter;
import com.eric.news.activity.task.OnTaskCompleted;
import com.eric.news.activity.task.TaskManager;
import com.eric.news.db.DbManager;
import com.eric.news.model.Category;
import com.eric.news.model.News;
import com.eric.news.model.Site;
import com.eric.news.util.CfManager;
import com.eric.news.util.Constants;
import com.eric.news.util.NewsUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Date;
import java.util.List;

public class HomeActivityHelper {
    private PullToRefreshListView mListView;
    private NewsItemAdapter itemAdapter;
    private Activity homeActivity;
    /**
     * Index of the last database page loaded into the adapter; 0 is the first page.
     */
    private int pageNum;
    /**
     * Category whose news is listed. It starts from the value stored in CfManager and changes
     * through checkCurCid or the navigation list.
     */
    private int curCid;
    private Button loadMoreBtn;

    public HomeActivityHelper(Activity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void initActivity() {
        curCid = CfManager.getInstantce().getCurCid();
        itemAdapter = new NewsItemAdapter(homeActivity, R.layout.item_news);
        mListView = (PullToRefreshListView) homeActivity
                .findViewById(R.id.news_list);
        loadMoreBtn = new Button(homeActivity);
        loadMoreBtn.setText(homeActivity.getResources().getString(
                R.string.load_more));
        // The footer is added before setAdapter, which older ListView versions require.
        mListView.getRefreshableView().addFooterView(loadMoreBtn);
        mListView.setAdapter(itemAdapter);
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull starts over from page 0, so the next load-more click asks for
                        // page 1.
                        pageNum = 0;
                        reloadNewss();
                    }
                });
        // Checked once the list is set up: a new current category may reload it at once.
        checkCurCid();
        mListView.setLastUpdatedLabel(NewsUtils.getRefreshingLabel(curCid,
                homeActivity));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(homeActivity,
                        NewsActivity.class);
                // Positions in the refreshable list run one row ahead of the adapter's indexes, so
                // the first news row, at position 1, is sent as index 0.
                intent.putExtra("position", position - 1);
                homeActivity.startActivity(intent);
            }
        });
        loadMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<News> newss;
                // The page number is advanced before the query. If the query returns null, it
                // stays advanced and the button keeps its visibility.
                pageNum++;
                newss = DbManager.getInstance().getNewss(curCid, pageNum,
                        Constants.LIMIT_PER_PAGE);
                if (newss != null) {
                    for (News news : newss) {
                        itemAdapter.add(news);
                    }
                    // Only a full page suggests more rows may follow. With a limit of 20, a page
                    // of 7 hides the button.
                    if (newss.size() == Constants.LIMIT_PER_PAGE) {
                        loadMoreBtn.setVisibility(View.VISIBLE);
                    } else {
                        loadMoreBtn.setVisibility(View.GONE);
                    }
                }
                itemAdapter.notifyDataSetChanged();
            }
        });
        // Categories are synced only with a connection; the task reports back to the activity's
        // onTaskCompleted.
        if (NewsUtils.getInstantce().isInternetEnabled()) {
            TaskManager.getInstance().syncCategoriesTask(
                    (OnTaskCompleted) homeActivity);
        }
        this.setListTitle();
        // Filling may start a network reload when the database has no news for this category.
        this.fillListView();
    }
    /**
     * Mark read newss as read.
     */
    public void repaintList() {
        // Two passes: the first copies every adapter item's read flag from the database. The
        // second restyles only the visible rows in place, without notifyDataSetChanged.
        if (mListView != null) {
            ListView listView = mListView.getRefreshableView();
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            for (int i = 0; i < itemAdapter.getCount(); ++i) {
                News listNews = itemAdapter.getItem(i);
                News dbNews = DbManager.getInstance().getNews(listNews.getNid());
                if (dbNews != null) {
                    listNews.setRead(dbNews.isRead());
                }
            }
            for (int i = first; i <= last; ++i) {
                News listNews = (News) listView.getItemAtPosition(i);
                if ((listNews != null) && listNews.isRead()) {
                    // getChildAt counts from the first visible row, so list position 12 with first
                    // at 10 is child 2.
                    View itemView = listView.getChildAt(i - first);
                    if (itemView != null) {
                        // A fresh holder is filled from the existing row view so renderItem can
                        // restyle that row directly.
                        NewsItemAdapter.ViewHolder vHolder = new NewsItemAdapter.ViewHolder();
                        vHolder.newsTitleTv = (TextView) itemView
                                .findViewById(R.id.news_title_tv);
                        vHolder.newsDateTv = (TextView) itemView
                                .findViewById(R.id.news_date_tv);
                        NewsItemAdapter.renderItem(vHolder, listNews,
                                homeActivity.getResources());
                    }
                }
            }
        }
    }

    /**
     * Populate newss from db to list.
     */
    public void fillListView() {
        // The adapter is cleared before the query, so an empty result leaves the list empty while
        // a network reload runs. The list starts again from its first page.
        itemAdapter.clear();
        pageNum = 0;
        List<News> newss = DbManager.getInstance().getNewss(curCid, pageNum,
                Constants.LIMIT_PER_PAGE);
        // A full first page shows the button, even when exactly LIMIT_PER_PAGE rows exist and
        // nothing follows.
        if (newss != null && newss.size() == Constants.LIMIT_PER_PAGE) {
            loadMoreBtn.setVisibility(View.VISIBLE);
        } else {
            loadMoreBtn.setVisibility(View.GONE);
        }
        if (newss == null || newss.size() == 0) {
            // An empty page triggers a network reload instead of leaving the list blank.
            reloadNewss();
        } else {
            populateNewss(newss);
        }
    }

    /**
     * Populate newss to list view.
     * 
     * @param newss
     */
    private void populateNewss(List<News> newss) {
        if (newss != null) {
            for (News news : newss) {
                itemAdapter.add(news);
            }
        }
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * No task runs when offline, so the refreshing indicator is only shown when a task will
     * actually run and end it, and a refresh that a pull began is ended here.
     */
    private void reloadNewss() {
        if (NewsUtils.getInstantce().isInternetEnabled()) {
            mListView.setRefreshing();
            TaskManager.getInstance().loadNewssTask(
                    (OnTaskCompleted) homeActivity, curCid);
        } else {
            mListView.onRefreshComplete();
        }
    }

    /**
     * Set activity title or add navigation list to title depending on current
     * android version.
     */
    @SuppressLint("NewApi")
    public void setListTitle() {
        // The id is read from CfManager, not from the field, so callers must store a new id there
        // before calling.
        int curCid = CfManager.getInstantce().getCurCid();
        Category category = DbManager.getInstance().getCategory(curCid);
        if (category != null) {
            Category mainCategory = DbManager.getInstance().getCategory(
                    category.getPid());
            // The navigation list needs API 14 or later, an action bar and a parent category;
            // otherwise the title shows the category and its parent joined by "-".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && homeActivity.getActionBar() != null
                    && mainCategory != null) {
                homeActivity.setTitle("");
                final List<Category> categories = DbManager.getInstance()
                        .getCategoriesByPid(mainCategory.getCid());
                String catNames[] = new String[categories.size()];
                int curIndex = 0;
                for (int i = 0; i < catNames.length; ++i) {
                    // Each entry is a tab, the sibling's string form, "-" and the parent. curIndex
                    // stays 0 when curCid is not among the siblings.
                    catNames[i] = "\t" + String.valueOf(categories.get(i))
                            + "-" + mainCategory;
                    if (categories.get(i).getCid() == curCid) {
                        curIndex = i;
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        homeActivity.getBaseContext(),
                        android.R.layout.simple_spinner_dropdown_item, catNames);
                ActionBar actionBar = homeActivity.getActionBar();
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
                    @Override
                    public boolean onNavigationItemSelected(int itemPosition,
                                                            long itemId) {
                        Category selectedCat = categories.get(itemPosition);
                        if (selectedCat != null) {
                            // The field is updated first because fillListView queries with curCid.
                            setCurCid(selectedCat.getCid());
                            // The choice is persisted so the next launch opens on the same
                            // category. The reload starts again from the first page.
                            CfManager.getInstantce().setCurCid(HomeActivityHelper.this
                                    .getCurCid());
                            CfManager.getInstantce().persist();
                            fillListView();
                        }
                        return true;
                    }
                };
                actionBar.setListNavigationCallbacks(adapter, navigationListener);
                actionBar.setSelectedNavigationItem(curIndex);
            } else {
                homeActivity.setTitle(category + "-" + mainCategory);
            }
        }
    }

    /**
     * Show how many newss were retrieved.
     * 
     * @param newAddNewsCount
     *            the count.
     */
    public void showNewssCount(int newAddNewsCount) {
        Resources resources = homeActivity.getResources();
        // The resource string is a format pattern that receives the count.
        String text = String.format(resources.getString(R.string.num_news_loaded),
                newAddNewsCount);
        Toast toast = Toast.makeText(homeActivity, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }

    public void checkCurCid() {
        // When the current id no longer matches a stored category, the first available one
        // replaces it. The new id is stored before setListTitle, which reads it from CfManager.
        Category category = DbManager.getInstance().getCategory(curCid);
        if (category == null) {
            curCid = setFirstAsCurrentCid();
            CfManager.getInstantce().setCurCid(curCid);
            this.setListTitle();
            CfManager.getInstantce().persist();
        }
    }

    /**
     * Takes the first category returned at level 1, then that category's first child. It returns 0
     * when either list is null or empty.
     */
    private int setFirstAsCurrentCid() {
        int cid = 0;
        List<Category> categories = DbManager.getInstance()
                .getCategoriesByLevel(1, true);
        if (categories != null && categories.size() > 0) {
            int mainCid = categories.get(0).getCid();
            categories = DbManager.getInstance().getCategoriesByPid(mainCid);
            if (categories != null && categories.size() > 0) {
                cid = categories.get(0).getCid();
            }
        }
        return cid;
    }

    public void loadCategoriesToDb() {
        // Categories and the site record are written only when the read list is non-empty. The
        // site keeps its id from CfManager, the current time as last sync and the current version.
        List<Category> categories = NewsUtils.getInstantce().readCategories();
        if (categories != null && categories.size() > 0) {
            DbManager.getInstance().persistCategories(categories);
            // Update site
            Site site = new Site();
            site.setSid(CfManager.getInstantce().getSiteId());
            site.setLastSyncTime(new Date());
            site.setVersion(NewsUtils.getInstantce().getCurrentVersion());
            DbManager.getInstance().persistSite(site);
        }
    }

    public PullToRefreshListView getListView() {
        return mListView;
    }

    public void setListView(PullToRefreshListView listView) {
        this.mListView = listView;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getCurCid() {
        return curCid;
    }

    public void setCurCid(int curCid) {
        this.curCid = curCid;
    }

    public NewsItemAdapter getItemAdapter() {
        return itemAdapter;
    }

    public void setItemAdapter(NewsItemAdapter itemAdapter) {
        this.itemAdapter = itemAdapter;
    }
}
