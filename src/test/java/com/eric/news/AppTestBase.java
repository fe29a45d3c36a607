package com.eric.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.eric.news.activity.HomeActivity;
import com.eric.news.activity.task.TaskManager;
import com.eric.news.db.DbManager;
import com.eric.news.util.CfManager;
import com.eric.news.util.NewsUtils;
import com.eric.stub.NewsServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Starts the server stand-in, gives each test a fresh install (the app's singletons are
 * dropped), and waits for the app's background tasks on the main looper.
 */
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		NewsServer.start();
	}

	@Before
	public void freshInstall() throws Exception {
		clear(NewsUtils.class, "instance");
		clear(DbManager.class, "instance");
		clear(TaskManager.class, "taskManager");
		clear(CfManager.class, "instance");
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Starts HomeActivity as the launcher icon does. */
	public static ActivityController<HomeActivity> launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(HomeActivity.class, intent).setup();
	}
}
