/*
 * Stand-in for the SlidingMenu library, which no package registry serves: only the members the
 * app calls. It holds the content ("above") and the menu ("behind") views; showMenu() shows the
 * menu over the content and showContent() hides it again, each firing its listener.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int LEFT = 0;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout above;
	private final FrameLayout behind;
	private OnOpenListener openListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public FrameLayout getAbove() {
		return above;
	}

	public FrameLayout getBehind() {
		return behind;
	}

	/**
	 * Shows the menu at once and fires onOpen at once; the library slides the menu open first.
	 */
	public void showMenu() {
		behind.setVisibility(View.VISIBLE);
		if (openListener != null) {
			openListener.onOpen();
		}
	}

	public void showContent() {
		behind.setVisibility(View.GONE);
		if (closedListener != null) {
			closedListener.onClosed();
		}
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	/**
	 * Touch mode, slide mode, shadow width and fading are ignored here; the library uses them when
	 * dragging and drawing the menu.
	 */
	public void setTouchModeAbove(int mode) {
	}

	/**
	 * Sets the menu's background here; the library draws this drawable as the shadow at the
	 * content's edge.
	 */
	public void setShadowDrawable(int resId) {
		behind.setBackgroundResource(resId);
	}

	public void setMode(int mode) {
	}

	public void setShadowWidth(int width) {
	}

	/**
	 * Pads the menu's right side here; the library instead leaves this much of the content showing
	 * when the menu is open.
	 */
	public void setBehindOffset(int offset) {
		behind.setPadding(0, 0, offset, 0);
	}

	public void setFadeEnabled(boolean enabled) {
	}
}
