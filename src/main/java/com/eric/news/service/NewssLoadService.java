/*
 * Runs on IntentService's worker thread, one intent at a time. It reads the category's candidates
 * from DbManager, fetches each one through NewsProxy and stores any content found, reporting to
 * the Messenger before, during and after. A failing item is logged but still counted, so the
 * numbers count items attempted, not items stored.
 */
package com.eric.news.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.eric.news.db.DbManager;
import com.eric.news.model.News;
import com.eric.news.proxy.NewsProxy;
import com.eric.news.util.NewsUtils;

import java.util.Date;
import java.util.List;

/**
 * Downloads the content of the newest news of a category that has none, for reading offline,
 * and reports its progress to the Messenger it is given.
 */
public class NewssLoadService extends IntentService {

	private NewsProxy proxy = new NewsProxy();

	public NewssLoadService() {
		super("NewssLoadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		NewsUtils.init(this);
		// cid 0 when the intent carries no category.
		int cid = intent.getIntExtra("INTENT_CUR_CID", 0);
		Messenger messenger = intent.getParcelableExtra("INTENT_MESSENGER");
		List<News> newss = DbManager.getInstance().getOfflineNewss(cid);
		send(messenger, IncomingHandler.MSG_TO_DOWNLOAD, newss.size(), 0);
		int done = 0;
		for (News news : newss) {
			try {
				News loadNews = proxy.getNews(news);
				// A null result leaves the row unchanged, yet the item still counts as done below.
				if (loadNews != null) {
					news.setContent(loadNews.getContent());
					news.setModifiedOn(new Date());
					DbManager.getInstance().updateNews(news);
				}
			} catch (Exception e) {
				Log.e(NewssLoadService.class.getName(), e.toString());
			}
			// Pre-increment makes the first report 1 of N; with 3 items the reports are 1/3, 2/3
			// and 3/3.
			send(messenger, IncomingHandler.MSG_DOWNLOADED, ++done, newss.size());
		}
		// With an empty list, the only messages are "0 to download" and completion with 0 and 0.
		send(messenger, IncomingHandler.MSG_COMPLETE, done, newss.size());
	}

	private void send(Messenger messenger, int what, int arg1, int arg2) {
		try {
			// A RemoteException means the receiving side is gone. It is logged and the download
			// goes on.
			messenger.send(Message.obtain(null, what, arg1, arg2));
		} catch (RemoteException e) {
			Log.e(NewssLoadService.class.getName(), e.toString());
		}
	}
}
