/*
 * Shows the preference screen under the light or night theme that CfManager holds; NewsUtils.init
 * runs first so CfManager can reach its context.
 */
package com.eric.news.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.eric.news.R;
import com.eric.news.util.CfManager;
import com.eric.news.util.NewsUtils;

/**
 * The settings of res/xml/preferences.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * addPreferencesFromResource is deprecated on PreferenceActivity, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NewsUtils.init(this);
		setTheme(CfManager.getInstantce().isLightTheme() ? R.style.LightTheme
				: R.style.NightTheme);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
