/*
 * Stores and queries categories, sites and news items through ORMLite DAOs taken from a DbHelper,
 * behind one shared instance. init must run with a Context before getInstance returns anything but
 * null, and later init calls keep the first instance. Every method except persistNewss catches
 * SQLException, logs it and returns null, an empty list or nothing, so callers must expect null
 * results. Queries are built with QueryBuilder and Where, joining conditions with and(). Bulk
 * changes such as clearing or marking read load the matching rows first and then delete or update
 * them one at a time.
 */
package com.eric.news.db;

import android.content.Context;
import android.util.Log;

import com.eric.news.model.Category;
import com.eric.news.model.News;
import com.eric.news.model.Site;
import com.eric.news.util.CfManager;
import com.eric.news.util.Constants;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DbManager {

	/**
	 * Null until init runs; after that it is the one instance handed out by getInstance.
	 */
	private static DbManager instance;

	private DbHelper helper;

	/**
	 * Only the first call creates the instance, so a Context passed to a later call is ignored.
	 */
	public static void init(Context ctx) {
		if (instance == null) {
			instance = new DbManager(ctx);
		}
	}

	public static DbManager getInstance() {
		return instance;
	}

	private DbManager(Context ctx) {
		helper = new DbHelper(ctx);
	}

	private DbHelper getHelper() {
		return helper;
	}

	/**
	 * Removes every row from the category table; a failure is logged and the table may stay
	 * unchanged.
	 */
	public void deleteAllCategories() {
		try {
			TableUtils.clearTable(getHelper().getConnectionSource(),
					Category.class);
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
	}

	/**
	 * Deletes all categories and stores the given ones in one transaction, so that a reader on
	 * another thread never finds the table empty in between.
	 */
	public void replaceAllCategories(final List<Category> categories) {
		try {
			TransactionManager.callInTransaction(getHelper().getConnectionSource(),
					new Callable<Void>() {
						public Void call() {
							deleteAllCategories();
							persistCategories(categories);
							return null;
						}
					});
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
	}

	/**
	 * Looks up a site by primary key and returns null when no row matches or the query fails.
	 */
	public Site getSiteBySid(int sid) {
		Site site = null;
		try {
			site = getHelper().getSitesDao().queryForId(sid);
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
		return site;
	}

	public List<Category> getAllCategories() {
		List<Category> categories = null;
		try {
			categories = getHelper().getCategoriesDao().queryForAll();
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
		return categories;
	}

	/**
	 * Returns the categories at the given level, sorted ascending by sequence; with activeOnly
	 * set, only rows with status 0 are kept. The result is null on error.
	 */
	public List<Category> getCategoriesByLevel(int level, boolean activeOnly) {
		List<Category> categories = null;
		try {
			categories = getHelper().getCategoriesDao().queryForEq("level",
					level);
			
			QueryBuilder<Category, Integer> queryBuilder = helper
					.getCategoriesDao().queryBuilder();
			Where<Category, Integer> where = queryBuilder.where();
			where.eq("level", level);
			// and() sits between the two eq calls, so the filter becomes level = ? AND status = 0.
			if (activeOnly){			
				 where.and();
			     where.eq("status", 0);
			}
			queryBuilder.orderBy("sequence", true);
			PreparedQuery<Category> preparedQuery = queryBuilder.prepare();
			categories = helper.getCategoriesDao().query(preparedQuery);
			
			
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
		return categories;
	}

	/**
	 * Returns the child categories whose pid equals the given id, or null on error.
	 */
	public List<Category> getCategoriesByPid(long pid) {
		List<Category> categories = null;
		try {
			categories = getHelper().getCategoriesDao().queryForEq("pid", pid);
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
		return categories;
	}

	public Category getCategory(int cid) {
		Category category = null;
		try {
			category = getHelper().getCategoriesDao().queryForId(cid);
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
		return category;
	}

	/**
	 * Returns one page of a category's news, newest nid first, or null on error. The offset comes
	 * from pageNum and LIMIT_PER_PAGE, while the row count comes from the caller's limit.
	 */
	public List<News> getNewss(int cid, int pageNum, long limit) {
		List<News> newss = null;
		try {
			QueryBuilder<News, Integer> queryBuilder = helper.getNewssDao()
					.queryBuilder();
						
			Where<News, Integer> where = queryBuilder.where();
			where.eq("cid", cid);
			// When the setting hides read news, only rows with isRead false are returned.
			if (!CfManager.getInstantce().isShowRead()) {
				where.and();
				where.eq("isRead", false);
			}
			queryBuilder.orderBy("nid", false);
			// pageNum counts from zero; if LIMIT_PER_PAGE were 20, page 0 starts at row 0 and page
			// 2 skips 40 rows.
			queryBuilder.offset(pageNum * Constants.LIMIT_PER_PAGE);
			queryBuilder.limit(limit);
			PreparedQuery<News> preparedQuery = queryBuilder.prepare();
			newss = helper.getNewssDao().query(preparedQuery);
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
		return newss;
	}

	/**
	 * Returns the latest news of the category whose content is not loaded yet.
	 * @param cid
	 * @return
	 */
	public List<News> getOfflineNewss(int cid) {
		// Because the list starts out empty, a failing query returns an empty list rather than
		// null.
		List<News> newss = new ArrayList<News>();
		try {
			QueryBuilder<News, Integer> queryBuilder = helper.getNewssDao()
					.queryBuilder();
			Where<News, Integer> where = queryBuilder.where();
			where.eq("cid", cid);
			where.and();
			where.isNull("content");			
			// Newest items come first, and at most LIMIT_PER_OFFLINE rows are returned.
			queryBuilder.orderBy("nid", false);
			queryBuilder.limit(Constants.LIMIT_PER_OFFLINE);
			PreparedQuery<News> preparedQuery = queryBuilder.prepare();
			newss = helper.getNewssDao().query(preparedQuery);
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
		return newss;
	}

	/**
	 * Returns favorite news from all categories in no set order, or null on error.
	 */
	public List<News> getFavoriteNewss() {
		List<News> newss = null;
		try {
			QueryBuilder<News, Integer> queryBuilder = helper.getNewssDao()
					.queryBuilder();
			queryBuilder.where().eq("isFavorite", true);
			PreparedQuery<News> preparedQuery = queryBuilder.prepare();
			newss = helper.getNewssDao().query(preparedQuery);
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
		return newss;
	}

	/**
	 * Inserts each item whose url and cid pair is not yet stored and returns how many were
	 * inserted. The same url under another category counts as new. A null or empty list returns 0,
	 * and SQLException reaches the caller.
	 */
	public int persistNewss(List<News> newss) throws SQLException {
		int newAddNewsCount = 0;
		if (newss != null && newss.size() > 0) {
			for (News news : newss) {
				QueryBuilder<News, Integer> queryBuilder = helper
						.getNewssDao().queryBuilder();								
				Where<News, Integer> where = queryBuilder.where();
				where.eq("url", news.getUrl());
				where.and();	
				where.eq("cid", news.getCid());				
				PreparedQuery<News> preparedQuery = queryBuilder.prepare();
				News dbNews = helper.getNewssDao().queryForFirst(
						preparedQuery);
				
				// The counter rises only for items that had no url and cid match.
				if (dbNews == null) {				
					helper.getNewssDao().createIfNotExists(news);
					newAddNewsCount++;
				}
			}
		}
		return newAddNewsCount;
	}

	/**
	 * Stores the categories with createIfNotExists; the first SQLException stops the loop, so
	 * later categories in the list are not stored.
	 */
	public void persistCategories(List<Category> categories) {
		if (categories != null && categories.size() > 0) {
			try {
				for (Category category : categories)
					helper.getCategoriesDao().createIfNotExists(category);
			} catch (SQLException e) {
				Log.e(DbManager.class.toString(), e.toString());
			}
		}
	}

	/**
	 * A null site is ignored.
	 */
	public void persistSite(Site localSite) {
		if (localSite != null) {
			try {
				helper.getSitesDao().createIfNotExists(localSite);
			} catch (SQLException e) {
				Log.e(DbManager.class.toString(), e.toString());
			}
		}
	}

	public News getNews(int nid) {
		News news = null;
		try {
			news = getHelper().getNewssDao().queryForId(nid);
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
		return news;
	}

	/**
	 * Writes the category's fields to the row with the same id; errors are only logged.
	 */
	public void updateCategory(Category category) {
		try {
			getHelper().getCategoriesDao().update(category);
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
	}

	public void updateNews(News news) {
		try {
			getHelper().getNewssDao().update(news);
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
	}

	public void updateSite(Site site) {
		try {
			getHelper().getSitesDao().update(site);
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
	}

	/**
	 * Deletes the news that are read and not favorite, so favorites are kept whether read or not.
	 */
	public void clearNews() {
		try {
			QueryBuilder<News, Integer> queryBuilder = getHelper().getNewssDao()
					.queryBuilder();
			Where<News, Integer> where = queryBuilder.where();
			
			where.eq("isFavorite", false);
			where.and();
			where.eq("isRead", true);
			
			PreparedQuery<News> preparedQuery = queryBuilder.prepare();
			List<News> newss = helper.getNewssDao().query(
					preparedQuery);

			if (newss != null) {
				for (News news : newss) {
					helper.getNewssDao().delete(news);
				}
			}
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
	}
	
	/**
	 * Deletes every news item that is not a favorite, read or unread.
	 */
	public void clearAllNews() {
		try {
			QueryBuilder<News, Integer> queryBuilder = getHelper().getNewssDao()
					.queryBuilder();
			Where<News, Integer> where = queryBuilder.where();
			
			where.eq("isFavorite", false);
			PreparedQuery<News> preparedQuery = queryBuilder.prepare();
			List<News> newss = helper.getNewssDao().query(
					preparedQuery);

			if (newss != null) {
				for (News news : newss) {
					helper.getNewssDao().delete(news);
				}
			}
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
	}
	
	/**
	 * Sets isRead on every unread item of the category, with one update call per row.
	 */
	public void markAllAsRead(int curCid) {
		try {
			QueryBuilder<News, Integer> queryBuilder = getHelper().getNewssDao()
					.queryBuilder();
			Where<News, Integer> where = queryBuilder.where();
			where.eq("cid", curCid);
			where.and();
			where.eq("isRead", false);
			
			PreparedQuery<News> preparedQuery = queryBuilder.prepare();
			List<News> newss = helper.getNewssDao().query(
					preparedQuery);

			if (newss != null) {
				for (News news : newss) {
					news.setRead(true);
					helper.getNewssDao().update(news);
				}
			}
		} catch (SQLException e) {
			Log.e(DbManager.class.toString(), e.toString());
		}
	}
	
}
