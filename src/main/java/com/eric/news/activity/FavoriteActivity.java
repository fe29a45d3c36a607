/*
 * Shows the favourite news in a list that is rebuilt from DbManager on every resume, so changes
 * made on other screens show up when the user returns. The theme is chosen before super.onCreate,
 * and a click hands NewsActivity only the row position plus an is_favorite flag.
 */
package com.eric.news.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.eric.news.R;
import com.eric.news.activity.adapter.NewsItemAdapter;
import com.eric.news.db.DbManager;
import com.eric.news.model.News;
import com.eric.news.util.CfManager;
import com.eric.news.util.NewsUtils;

/**
 * Lists the favourite news; a row opens it in NewsActivity.
 */
public class FavoriteActivity extends ListActivity {

	private NewsItemAdapter itemAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs first so that DbManager exists before onResume queries it; once the singleton is
		// set, later calls do nothing.
		NewsUtils.init(this);
		// setTheme only applies when it is called before super.onCreate builds the window.
		setTheme(CfManager.getInstantce().isLightTheme() ? R.style.LightTheme
				: R.style.NightTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		itemAdapter = new NewsItemAdapter(this, R.layout.item_news);
		setListAdapter(itemAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing before refilling keeps rows from doubling on each resume.
		itemAdapter.clear();
		for (News news : DbManager.getInstance().getFavoriteNewss()) {
			itemAdapter.add(news);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, NewsActivity.class);
		// Only the position is sent, so it names a row in the order in which DbManager returns
		// favourites at this moment.
		intent.putExtra("position", position);
		intent.putExtra("is_favorite", true);
		startActivity(intent);
	}
}
