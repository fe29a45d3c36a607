package com.eric.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.eric.news.activity.HomeActivity;
import com.eric.news.activity.adapter.NewsItemAdapter;
import com.eric.news.activity.task.TaskManager;
import com.eric.news.db.DbManager;
import com.eric.news.util.CfManager;
import com.eric.news.util.NewsUtils;
import com.eric.stub.NewsServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the server stand-in, gives each test a fresh install (the app's singletons are
 * dropped), and waits for the app's background tasks on the main looper.
 */
public abstract class AppTestBase {

	/**
	 * The server is started once per test class, before any of its tests.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		NewsServer.start();
	}

	@Before
	public void freshInstall() throws Exception {
		// Dropping the singletons makes the next NewsUtils.init build a new database manager, task
		// manager and settings, as after a fresh install.
		clear(NewsUtils.class, "instance");
		clear(DbManager.class, "instance");
		clear(TaskManager.class, "taskManager");
		clear(CfManager.class, "instance");
	}

	/** Lets the tasks that a test started end in it, so that none reaches the next test's app. */
	@After
	public void finishTasks() throws Exception {
		// This loops because a result posted to the main looper can start another task. It ends
		// only when the executor has drained and the looper has nothing left to run.
		while (true) {
			CountDownLatch drained = new CountDownLatch(1);
			// SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after
			// every task queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
			// A timeout here is not an error. After at most 30 s the loop just checks the looper
			// again.
			drained.await(30, TimeUnit.SECONDS);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// The fields are static, so the target object is null.
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The looper is idled before the first check, so work already posted counts. The sleep
		// gives the background threads time to run.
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

	/** Holds the app's background tasks behind one that waits until the latch is counted down. */
	public static CountDownLatch holdTasks() {
		final CountDownLatch held = new CountDownLatch(1);
		// The executor is serial, so every app task queued after this one waits. A latch never
		// counted down blocks all later tasks.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		return held;
	}

	/** The home list's own adapter, inside the header and footer that the list adds. */
	public static NewsItemAdapter newsAdapter(Activity home) {
		ListView lv = homeList(home).getRefreshableView();
		return (NewsItemAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	public static PullToRefreshListView homeList(Activity home) {
		return (PullToRefreshListView) home.findViewById(R.id.news_list);
	}

	/** A pull on the home list: the refresh listener the app registered, as a released pull calls it. */
	@SuppressWarnings("unchecked")
	public static void pull(Activity home) throws Exception {
		// The listener is private in PullToRefreshBase, so it is read by reflection.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		field.setAccessible(true);
		PullToRefreshListView list = homeList(home);
		// false puts the list into the refreshing state without the scroll animation, as a
		// released pull leaves it, before the listener is called.
		list.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener<ListView>) field.get(list)).onRefresh(list);
	}

	/** Waits for the first load of the home list. */
	public static HomeActivity launchAndLoad() throws Exception {
		final HomeActivity home = launch().get();
		// Both conditions must hold: rows are shown and the refresh indicator has finished.
		waitFor(() -> newsAdapter(home).getCount() > 0 && !homeList(home).isRefreshing());
		return home;
	}

	/** Starts HomeActivity as the launcher icon does. */
	public static ActivityController<HomeActivity> launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() takes the activity through create, start, resume and becoming visible.
		return Robolectric.buildActivity(HomeActivity.class, intent).setup();
	}
}
