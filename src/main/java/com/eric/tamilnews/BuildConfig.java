package com.eric.tamilnews;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
