/*
 * String constants for column names used across the cache tables, with no state and no methods.
 */
package com.elderex.app.localcache.database;

public class DbShared {
	
	//shared column keys
	public static final String KEY_ID = "id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_PACKAGENAME = "packageName";
	public static final String KEY_DATE = "date";
	public static final String KEY_SOURCE = "source";	
	
}
