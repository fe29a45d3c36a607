/*
 * OrmLite open helper for the SQLite file news.sql at schema version 3, holding the Category, News
 * and Site tables. onCreate builds all three tables on a fresh install, and onUpgrade switches on
 * the old version to either rebuild everything or add one column. The DAO getters create one DAO
 * per entity on first use and cache it.
 */
package com.eric.news.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eric.news.model.Category;
import com.eric.news.model.News;
import com.eric.news.model.Site;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * Representing the SQLite DB helper
 */
public class DbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "news.sql";

    /**
     * Existing installs reach onUpgrade with their stored version as oldVersion; a version with no
     * case below falls to default and changes nothing.
     */
    private static final int DB_VERSION = 3;

    private Dao<Category, Integer> categoriesDao = null;
    private Dao<News, Integer> newssDao = null;
    private Dao<Site, Integer> sitesDao = null;

    public DbHelper(Context ctx) {

        super(ctx, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

        try {

            TableUtils.createTableIfNotExists(connectionSource, Category.class);
            TableUtils.createTableIfNotExists(connectionSource, News.class);
            TableUtils.createTableIfNotExists(connectionSource, Site.class);
        } catch (SQLException e) {

            // The Android SQLException is logged before rethrowing, while java.sql.SQLException is
            // rethrown without a log entry.
            Log.e(DbHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        } catch (java.sql.SQLException e) {

            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        try {
            // The switch looks only at oldVersion. A version 1 database is dropped and recreated,
            // losing every stored row, while version 2 only gains the scid column.
            switch (oldVersion) {
                case 1:
                    TableUtils.dropTable(connectionSource, Category.class, true);
                    TableUtils.dropTable(connectionSource, News.class, true);
                    TableUtils.dropTable(connectionSource, Site.class, true);
                    TableUtils.createTableIfNotExists(connectionSource, Category.class);
                    TableUtils.createTableIfNotExists(connectionSource, News.class);
                    TableUtils.createTableIfNotExists(connectionSource, Site.class);
                   // This break stops version 1 from also running the version 2 ALTER.
                   break;
                case 2:
                    // Existing rows get NULL in the new column.
                    getCategoriesDao().executeRaw("ALTER TABLE 'category' ADD COLUMN scid INTEGER;");
                    break;
                default:
                    break;

            }
        } catch (SQLException e) {
            Log.e(DbHelper.class.getName(), "exception during onUpgrade", e);
            throw new RuntimeException(e);
        } catch (java.sql.SQLException e) {
            Log.e(DbHelper.class.getName(), "exception during onUpgrade", e);
            throw new RuntimeException(e);
        }

    }

    /**
     * If getDao throws here, the error is only printed, so this returns null and the next call
     * tries again.
     */
    public Dao<Category, Integer> getCategoriesDao() {
        if (null == categoriesDao) {
            try {
                categoriesDao = getDao(Category.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return categoriesDao;
    }

    /**
     * Unlike the category getter, a failure here is rethrown as RuntimeException.
     */
    public Dao<News, Integer> getNewssDao() {

        if (null == newssDao) {
            try {
                newssDao = getDao(News.class);
            } catch (java.sql.SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return newssDao;
    }

    public Dao<Site, Integer> getSitesDao() {
        if (null == sitesDao) {
            try {
                sitesDao = getDao(Site.class);
            } catch (java.sql.SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return sitesDao;
    }
}
