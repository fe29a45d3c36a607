/*
 * Tests data rules below the UI. The first test covers the category sync merge run through
 * TaskManager: fields the user has stored are kept, the source's names win, and categories the
 * source does not have are deleted. The second test covers opening a database file left at schema
 * version 2.
 */
package com.eric.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.eric.news.activity.task.TaskManager;
import com.eric.news.db.DbManager;
import com.eric.news.model.Category;
import com.eric.news.model.Site;
import com.eric.news.util.CfManager;
import com.eric.news.util.NewsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

	@Test
	public void syncMergesKeepingStoredFieldsAndDroppingWhatTheSourcesLack() throws Exception {
		NewsUtils.init(RuntimeEnvironment.getApplication());
		List<Category> stored = new ArrayList<Category>(NewsUtils.getInstantce().readCategories());
		stored.get(2).setStatus(-1); // Sports, turned off by the user
		Category gone = new Category();
		gone.setCid(999);
		gone.setName("Gone");
		stored.add(gone);
		DbManager.getInstance().persistCategories(stored);
		Site site = new Site();
		site.setSid(16);
		site.setVersion(1);
		DbManager.getInstance().persistSite(site);

		final AtomicBoolean done = new AtomicBoolean();
		// The callback ignores its arguments and only records that the sync task has called back.
		TaskManager.getInstance().syncCategoriesTask((name, args) -> done.set(true));
		waitFor(done::get);
		assertEquals(3, DbManager.getInstance().getSiteBySid(16).getVersion());
		// The user's status of -1 on Sports survives the merge, while the name of 160201 is taken
		// from the source.
		assertEquals(-1, DbManager.getInstance().getCategory(160202).getStatus());
		assertEquals("Kollywood", DbManager.getInstance().getCategory(160201).getName());
		// Category 999 is not in the sources, so it is deleted, and the reorder flag is set for
		// the menu.
		assertNull(DbManager.getInstance().getCategory(999));
		assertTrue(CfManager.getInstantce().isNeedReorder());
	}

	@Test
	public void aVersion2DatabaseGetsTheScidColumn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = app.openOrCreateDatabase("news.sql", 0, null);
		db.execSQL("CREATE TABLE category (cid INTEGER PRIMARY KEY, pid INTEGER, name VARCHAR, url VARCHAR,"
				+ " charset VARCHAR, level INTEGER, status INTEGER, sequence INTEGER, version INTEGER,"
				+ " listTemplate VARCHAR, contentTemplate VARCHAR, lastUpdateTime VARCHAR)");
		db.execSQL("INSERT INTO category (cid, pid, name, level, status) VALUES (?, ?, ?, ?, ?)",
				new Object[] {1602, 0, "Tamil News", 1, 0});
		// Marking the file as schema version 2 is what makes the app's own open treat it as an old
		// database.
		db.setVersion(2);
		db.close();

		NewsUtils.init(app);
		assertEquals("Tamil News", DbManager.getInstance().getCategory(1602).getName());
		DbManager.getInstance().persistCategories(NewsUtils.getInstantce().readCategories());
		// Six rows after the persist shows that the write went through on the upgraded table.
		assertEquals(6, DbManager.getInstance().getAllCategories().size());
	}
}
