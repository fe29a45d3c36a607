package com.eric.news.util;

/**
 * Plain constants fixed at build time: row limits for the news queries, and the test switch.
 */
public class Constants {

	/**
	 * Rows in one page of the home list.
	 */
	public static final long LIMIT_PER_PAGE = 20;

	/**
	 * Rows that the news pager takes; at least as many as the home list can show.
	 */
	public static final int LIMIT_PER_LOAD = 1000;

	/**
	 * News whose content one offline download fetches.
	 */
	public static final long LIMIT_PER_OFFLINE = 20;

	/**
	 * True asks the news service for its test category list at every sync.
	 */
	public static final boolean isTest = false;
}
