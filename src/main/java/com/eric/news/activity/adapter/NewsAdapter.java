/*
 * Pages through the same list of news that NewsItemAdapter holds, building one NewsFragment per
 * position. When a page becomes current, it refreshes the activity's favorite buttons, marks that
 * news as read and saves it through DbManager.
 */
package com.eric.news.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.eric.news.activity.NewsActivity;
import com.eric.news.activity.fragment.NewsFragment;
import com.eric.news.db.DbManager;
import com.eric.news.model.News;

public class NewsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
	private NewsActivity newsActivity;
	private NewsItemAdapter itemAdapter;
	public NewsAdapter(FragmentManager fm, NewsItemAdapter itemAdapter, NewsActivity newsActivity) {	
		super(fm);
		this.newsActivity = newsActivity;
		this.itemAdapter = itemAdapter;
	}
	
	@Override
	public int getCount() {
		return this.itemAdapter.getCount();
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built on each call. FragmentStatePagerAdapter asks for a page only
		// when it holds none for that position, and drops off-screen fragments again.
		return NewsFragment.newInstance(itemAdapter.getItem(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		this.newsActivity.updateFavoriteButtons();
		// ArrayAdapter returns the stored object, so the read flag is set on the shared item, and
		// the list sees it the next time it redraws.
		News news = itemAdapter.getItem(position);
		news.setRead(true);
		DbManager.getInstance().updateNews(news);
	}
}
