/*
 * Caches global feed entries in one SQLite table. Each entry holds a user id, a username, an icon
 * URL, a points text, a country and four display strings. createTable must run before
 * addGlobalFeed or getAllGlobalFeeds, and deleteAllGlobalFeeds empties the table. Every method
 * works on the caller's database and never closes it; only the query cursor is closed.
 * getAllGlobalFeeds returns null instead of an empty list when there is nothing to read.
 */
package com.elderex.app.localcache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.GlobalFeedObject;

import java.util.ArrayList;

public class SqlGlobalFeed {

	private static final String table = "global_feeds";
	private static final String ID_COL = "id";
	private static final String curUserId_COL = "curUserId";
	private static final String curUsername_COL = "curUsername";
	private static final String userIconUrl_COL = "userIconUrl";
	private static final String userPtsTxt_COL = "userPtsTxt";
	private static final String country_COL = "country";
	private static final String titleTxt_COL = "titleTxt";
	private static final String valueTxt_COL = "valueTxt";
	private static final String subtitleTxt_COL = "subtitleTxt";
	private static final String dateTxt_COL = "dateTxt";

	private static final String[] columns = { ID_COL, curUserId_COL, curUsername_COL,
			userIconUrl_COL, userPtsTxt_COL, country_COL, titleTxt_COL, valueTxt_COL,
			subtitleTxt_COL, dateTxt_COL };

	public static void createTable(SQLiteDatabase db) {
		try {
			
			// curUserId is the only INTEGER column besides the key; all the other fields are
			// stored as TEXT.
			String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
					+ table + "(" + ID_COL
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					curUserId_COL + " INTEGER, "
					+ curUsername_COL + " TEXT, " + userIconUrl_COL + " TEXT, "
					+ userPtsTxt_COL + " TEXT, " + country_COL + " TEXT, "
					+ titleTxt_COL + " TEXT, "
					+ valueTxt_COL + " TEXT, " + subtitleTxt_COL + " TEXT, "
					+ dateTxt_COL + " TEXT)";
			db.execSQL(CREATE_TABLE);
			
		} catch (Exception error) {
			// Creation errors are only printed, so the caller cannot tell whether the table
			// exists.
			error.printStackTrace();
		}
	}
	
	public static void dropTable(SQLiteDatabase db) {
		// No catch here, so an error from the DROP statement propagates to the caller.
		db.execSQL("DROP TABLE IF EXISTS " + table);
	}

	public static ArrayList<GlobalFeedObject> getAllGlobalFeeds(SQLiteDatabase db) {

		Cursor cursor = null;
		try {

			cursor = db.query(table,
					columns, null, null, null, null, null, null);
			
			// An empty table goes to the else branch and returns null, so callers must check for
			// null rather than an empty list.
			if (cursor.moveToFirst()) {

				ArrayList<GlobalFeedObject> list = new ArrayList<GlobalFeedObject>();

				do {
					
					// Read with getInt to match the INTEGER column; every other field is read as a
					// string by looking up its column name.
					int icurUserId = cursor.getInt(cursor.getColumnIndex(curUserId_COL));
					String curUsername = cursor.getString(cursor.getColumnIndex(curUsername_COL));
					String userIconUrl = cursor.getString(cursor.getColumnIndex(userIconUrl_COL));
					String userPtsTxt = cursor.getString(cursor.getColumnIndex(userPtsTxt_COL));
					String country = cursor.getString(cursor.getColumnIndex(country_COL));
					String titleTxt = cursor.getString(cursor.getColumnIndex(titleTxt_COL));
					String valueTxt = cursor.getString(cursor.getColumnIndex(valueTxt_COL));
					String subtitleTxt = cursor.getString(cursor.getColumnIndex(subtitleTxt_COL));
					String dateTxt = cursor.getString(cursor.getColumnIndex(dateTxt_COL));
					
					// Arguments must follow GlobalFeedObject's constructor order; the row id is
					// not passed on.
					GlobalFeedObject obj = new GlobalFeedObject(  icurUserId,   curUsername,   userIconUrl,   userPtsTxt,   country,   titleTxt,   valueTxt,   subtitleTxt,   dateTxt);

					list.add(obj);

				} while (cursor.moveToNext());

				return list;

			} else {
				return null;
			}
		} catch (Exception e) {
			
		} finally {
			// finally runs after either return and after a caught exception, so the cursor is
			// closed on every path once the query has produced it.
			if (cursor != null) cursor.close();
		}

		// Reached only when an exception was caught; it is swallowed without logging, so a failure
		// looks the same as an empty table.
		return null;
	}


	public static int addGlobalFeed(GlobalFeedObject obj, SQLiteDatabase db) {

		try {

			ContentValues values = new ContentValues();
			// Stored in the INTEGER column that getAllGlobalFeeds reads back with getInt.
			values.put(curUserId_COL, obj.curUserId);
			values.put(curUsername_COL, obj.curUsername);
			values.put(userIconUrl_COL, obj.userIconUrl);
			values.put(userPtsTxt_COL, obj.userPtsTxt);
			values.put(country_COL, obj.country);
			values.put(titleTxt_COL, obj.titleTxt);
			values.put(valueTxt_COL, obj.valueTxt);
			values.put(subtitleTxt_COL, obj.subtitleTxt);
			values.put(dateTxt_COL, obj.dateTxt);

			// The row id returned by insert is ignored; 1 means only that no exception occurred.
			db.insert(table, null, values);

			return 1;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;

	}

	public static int deleteAllGlobalFeeds(SQLiteDatabase db) {

		int deleted = -1;
		try {

			// Deletes every row and returns the count; -1 is kept only if delete throws.
			deleted = db.delete(table, null, null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deleted;

	}

}
