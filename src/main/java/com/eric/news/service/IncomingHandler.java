/*
 * Turns the three progress messages into short toasts. The handler is bound to the main looper
 * whatever thread creates it, so messages that the service sends from its worker thread are shown
 * on the UI thread.
 */
package com.eric.news.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.eric.news.R;

/**
 * Shows the offline download's progress, as NewssLoadService reports it, to the user.
 */
public class IncomingHandler extends Handler {

	/**
	 * arg1 is the number to download. For MSG_DOWNLOADED, arg1 is the number done so far and arg2
	 * the total.
	 */
	static final int MSG_TO_DOWNLOAD = 1;
	static final int MSG_DOWNLOADED = 2;
	static final int MSG_COMPLETE = 3;

	private Activity activity;

	public IncomingHandler(Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String text;
		if (msg.what == MSG_TO_DOWNLOAD) {
			text = activity.getString(R.string.str_news_tobe_download, msg.arg1);
		} else if (msg.what == MSG_DOWNLOADED) {
			text = activity.getString(R.string.str_news_downlod, msg.arg1, msg.arg2);
		} else {
			// Any other what, MSG_COMPLETE included, shows the completion text.
			text = activity.getString(R.string.news_offlie_complete);
		}
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
