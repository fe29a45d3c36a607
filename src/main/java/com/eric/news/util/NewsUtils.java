/*
 * Holds the application context in a singleton that init creates once; init also initialises
 * DbManager and TaskManager from that context. Later init calls do nothing, so the first context
 * passed in stays in use. The instance helpers read through that context: network state, the
 * bundled category JSON in res/raw, resource integers and package info. The static date formatters
 * turn a null date into an empty string.
 */
package com.eric.news.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eric.news.R;
import com.eric.news.activity.task.TaskManager;
import com.eric.news.db.DbManager;
import com.eric.news.model.Category;
import com.eric.news.proxy.assembler.JsonAssembler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * App-wide helpers; init(Context) also initialises the database and the task manager.
 */
public class NewsUtils {

	private static NewsUtils instance;

	private Context context;

	/**
	 * The application context is kept rather than the caller's, so the singleton does not hold an
	 * Activity alive.
	 */
	public static void init(Context ctx) {
		if (instance == null) {
			instance = new NewsUtils(ctx.getApplicationContext());
			DbManager.init(instance.context);
			TaskManager.init(instance.context);
		}
	}

	/**
	 * null until init has run.
	 */
	public static NewsUtils getInstantce() {
		return instance;
	}

	private NewsUtils(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public boolean isInternetEnabled() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * The bundled category list, or null when it can't be read.
	 */
	public List<Category> readCategories() {
		// A read or JSON failure returns null, so callers must handle a missing list.
		try {
			return new JsonAssembler().stringToCategories(readRawResource(R.raw.categories));
		} catch (Exception e) {
			return null;
		}
	}

	public int getCurrentVersion() {
		return context.getResources().getInteger(R.integer.current_version);
	}

	public PackageInfo getPackageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public String readRawResource(int id) {
		InputStream in = context.getResources().openRawResource(id);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop ends when read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			// Decoded only after every byte is collected, so a multi-byte character split across
			// two 4096-byte reads stays intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Rethrown unchecked; readCategories turns it into null.
			throw new RuntimeException(e);
		} finally {
			try {
				// A failure to close is ignored, because the content is already read or the error
				// already thrown.
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public static String formatDate(Date date) {
		// A 24-hour pattern: year-month-day, then hours and minutes.
		return formatDate(date, "yyyy-MM-dd HH:mm");
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(Date date, String pattern) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe. It uses the
		// default locale.
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static ProgressDialog createProgressDialog(Context context, int messageId) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(messageId));
		// Not cancelable, so the back key does not dismiss it and the caller has to.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * "Last updated on ..." with the category's last update time.
	 */
	public static String getRefreshingLabel(int cid, Context context) {
		Category category = DbManager.getInstance().getCategory(cid);
		// A missing category or a missing time both give an empty date inside the label.
		Date date = category == null ? null : category.getLastUpdateTime();
		return context.getString(R.string.last_updated_on, formatDate(date));
	}
}
