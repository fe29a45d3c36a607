/*
 * A process-wide singleton whose fields are a cache. Setters change only memory until persist()
 * commits, and restore() overwrites every cached field from the default shared preferences.
 * isLoadImags reads preferences on every call, while the site id and ad unit id come from
 * resources. All of these go through NewsUtils' context, so NewsUtils.init must run before them.
 */
package com.eric.news.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.eric.news.R;

/**
 * The app's settings and state, kept in the default shared preferences: persist() writes them
 * and restore() reads them back.
 */
public class CfManager {

	private static CfManager instance;

	private int curCid;
	/**
	 * These initial values hold until restore() runs.
	 */
	private boolean lightTheme = true;
	private boolean showRead = true;
	private boolean needReorder;
	private int firstVisiblePosition;

	public static CfManager getInstantce() {
		if (instance == null) {
			instance = new CfManager();
		}
		return instance;
	}

	public SharedPreferences getSharedPref() {
		return PreferenceManager.getDefaultSharedPreferences(NewsUtils
				.getInstantce().getContext());
	}

	public void restore() {
		SharedPreferences pref = getSharedPref();
		// The defaults match the field initialisers, so a fresh install restores the same state it
		// started with.
		curCid = pref.getInt("cur_cid", 0);
		lightTheme = pref.getBoolean("light_theme", true);
		showRead = pref.getBoolean("show_read", true);
		needReorder = pref.getBoolean("need_reorder", false);
		firstVisiblePosition = pref.getInt("first_visible_position", 0);
	}

	public void persist() {
		// commit writes synchronously and returns only once the values are stored.
		getSharedPref().edit().putInt("cur_cid", curCid)
				.putBoolean("light_theme", lightTheme)
				.putBoolean("show_read", showRead)
				.putBoolean("need_reorder", needReorder)
				.putInt("first_visible_position", firstVisiblePosition)
				.commit();
	}

	public int getSiteId() {
		return NewsUtils.getInstantce().getContext().getResources()
				.getInteger(R.integer.main_cateogry_id);
	}

	/**
	 * "0" means no ads.
	 */
	public String getAdvUnitId() {
		return NewsUtils.getInstantce().getContext()
				.getString(R.string.my_ad_unit_id);
	}

	public boolean isLoadImags() {
		// The key used by the settings screen; images load unless the user turned them off.
		return getSharedPref().getBoolean("pref_key_is_load_imgs", true);
	}

	public int getCurCid() {
		return curCid;
	}

	public void setCurCid(int curCid) {
		this.curCid = curCid;
	}

	public boolean isLightTheme() {
		return lightTheme;
	}

	public void setLightTheme(boolean lightTheme) {
		this.lightTheme = lightTheme;
	}

	public boolean isShowRead() {
		return showRead;
	}

	public void setShowRead(boolean showRead) {
		this.showRead = showRead;
	}

	public boolean isNeedReorder() {
		return needReorder;
	}

	public void setNeedReorder(boolean needReorder) {
		this.needReorder = needReorder;
	}

	public int getFirstVisiblePosition() {
		return firstVisiblePosition;
	}

	public void setFirstVisiblePosition(int firstVisiblePosition) {
		this.firstVisiblePosition = firstVisiblePosition;
	}
}
