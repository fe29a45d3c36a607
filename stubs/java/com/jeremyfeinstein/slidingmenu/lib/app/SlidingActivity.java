/*
 * Stand-in for the SlidingMenu library's SlidingActivity, which no package registry serves: a
 * support FragmentActivity whose window holds both the content and the menu view, so that
 * findViewById finds the views of both. Before onCreate has made the menu, a view that the
 * window lacks can't be looked up there (a NullPointerException, which restored fragments expect).
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.getAbove().removeAllViews();
		getLayoutInflater().inflate(layoutResID, slidingMenu.getAbove(), true);
	}

	@Override
	public <T extends View> T findViewById(int id) {
		T view = super.findViewById(id);
		return view != null ? view : slidingMenu.<T>findViewById(id);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.getBehind().removeAllViews();
		getLayoutInflater().inflate(layoutResID, slidingMenu.getBehind(), true);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void showContent() {
		slidingMenu.showContent();
	}
}
