/*
 * Stores GeneralSdkData records in one SQLite table with an autoincrement id and seven text
 * columns. The columns form a main set and an alternate set, each holding a title, a description
 * and a thumbnail. createTable must run before addEntry or getAllEntries, and deleteAllEntries or
 * dropTable clear the data. No method here closes the database it is given, so the caller keeps
 * ownership of it. getAllEntries turns each row into an object through readEntry, which is the one
 * place that maps columns back to fields.
 */
package com.elderex.app.localcache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.GeneralSdkData;

import java.util.ArrayList;

public class SqlGeneralSdk {

	// Table name
	private static final String generalSdkTable = "generalsdk_table";

	// main columns
	private static final String ID_COL = "id";
	private static final String GENERAL_SDK_ID_COL = "gensdk_generalsdkid";
	private static final String TITLE_COL = "gensdk_title";
	private static final String DESC_COL = "gensdk_desc";
	private static final String ICON_COL = "gensdk_thumb";
	
	// alternate columns
	private static final String TITLE_ALT_COL = "gensdk_alt_title";
	private static final String DESC_ALT_COL = "gensdk_alt_desc";
	private static final String ICON_ALT_COL = "gensdk_alt_thumb";

	/**
	 * Projection used by getAllEntries; the id is selected but readEntry never reads it, so it
	 * never reaches GeneralSdkData.
	 */
	private static final String[] columns = { ID_COL, GENERAL_SDK_ID_COL,
			TITLE_COL, DESC_COL, ICON_COL, TITLE_ALT_COL, DESC_ALT_COL,
			ICON_ALT_COL };

	public static void createTable(SQLiteDatabase db) {
		try {
			
			String CREATE_GENSDK_TABLE = "CREATE TABLE IF NOT EXISTS "
					+ generalSdkTable + "(" + ID_COL
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + GENERAL_SDK_ID_COL + " TEXT, "
					+ TITLE_COL + " TEXT, " + DESC_COL + " TEXT, "
					+ ICON_COL + " TEXT, "
					
					+ TITLE_ALT_COL + " TEXT, " + DESC_ALT_COL + " TEXT, "
					+ ICON_ALT_COL + " TEXT)";
			
			// IF NOT EXISTS lets this run on every open without wiping stored rows; a failing
			// statement is only printed, so the caller gets no signal.
			db.execSQL(CREATE_GENSDK_TABLE);
			
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
	
	public static void dropTable(SQLiteDatabase db) {
		// Unlike createTable there is no catch here, so an SQL error reaches the caller.
		db.execSQL("DROP TABLE IF EXISTS " + generalSdkTable);
	}

	public static ArrayList<GeneralSdkData> getAllEntries(SQLiteDatabase db) {

		// Created before the query, so an empty table or a failed query yields an empty list
		// rather than null; a table with two rows gives a list of size two.
		ArrayList<GeneralSdkData> generalSdkList = new ArrayList<GeneralSdkData>();
		Cursor cursor = null;
		
		try {

			cursor = db.query(generalSdkTable,
					columns, null, null, null, null, null, null);
			
			// moveToFirst is false on an empty result, so the loop is skipped and the empty list
			// is returned.
			if (cursor.moveToFirst()) {
				do {
					GeneralSdkData generalSdk = readEntry(cursor);					
					generalSdkList.add(generalSdk);
					
				} while (cursor.moveToNext());

			}
			
		} catch (Exception e) {
			
		}

		// The cursor is closed after the try block, whether the read finished or threw; it stays
		// null only when the query itself failed.
		if (cursor != null) {
			cursor.close();
		}
		return generalSdkList;
	}

	/**
	 * Looks up each column index by name, so the order of the columns array does not matter, but
	 * the constructor arguments must follow GeneralSdkData's parameter order.
	 */
	private static GeneralSdkData readEntry(Cursor cursor) {

		String generalSdkId = cursor.getString(cursor
				.getColumnIndex(GENERAL_SDK_ID_COL));
		String title = cursor.getString(cursor.getColumnIndex(TITLE_COL));
		String desc = cursor.getString(cursor.getColumnIndex(DESC_COL));
		String thumb = cursor.getString(cursor.getColumnIndex(ICON_COL));

		String titleAlt = cursor.getString(cursor.getColumnIndex(TITLE_ALT_COL));
		String descAlt = cursor.getString(cursor.getColumnIndex(DESC_ALT_COL));
		String thumbAlt = cursor.getString(cursor.getColumnIndex(ICON_ALT_COL));
		
		GeneralSdkData data = new GeneralSdkData(generalSdkId, title, desc,
				thumb, titleAlt, descAlt, thumbAlt);

		return data;
	}

	public static int addEntry(GeneralSdkData generalSdk, SQLiteDatabase db) {

		try {

			ContentValues values = new ContentValues();
			values.put(GENERAL_SDK_ID_COL, generalSdk.generalSdkId);
			values.put(TITLE_COL, generalSdk.title);
			values.put(DESC_COL, generalSdk.desc);
			values.put(ICON_COL, generalSdk.thumb);

			values.put(TITLE_ALT_COL, generalSdk.altTitle);
			values.put(DESC_ALT_COL, generalSdk.altDesc);
			values.put(ICON_ALT_COL, generalSdk.altThumb);
			
			// The row id that insert returns is not checked, so a result of 1 only means no
			// exception was thrown.
			db.insert(generalSdkTable, null, values);

			return 1;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;

	}

	public static int deleteAllEntries(SQLiteDatabase db) {

		int deleted = -1;
		try {

			// A null where clause deletes every row and returns how many were removed, e.g. 5; -1
			// remains only when delete throws.
			deleted = db.delete(generalSdkTable, null, null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deleted;

	}

}
