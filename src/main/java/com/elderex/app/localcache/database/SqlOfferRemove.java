/*
 * Records removed offers in a SQLite table and reads them all back. Each record holds an offer id,
 * a source, a title, a package and a date. addRemovedOffer closes the database it is given, but
 * getAllRemovedOffers leaves it open. A caller that adds and then reads therefore needs a new
 * handle in between. createTable must run before either method.
 */
package com.elderex.app.localcache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.RemovedOffer;

import java.util.ArrayList;

public class SqlOfferRemove {

	
	private static final String removedTable = "removedOffer";
	private static final String ID_COL = "id";
	private static final String OFFER_ID_COL = "offerId";
	private static final String SOURCE_COL = "source";
	private static final String TITLE_COL = "title";
	private static final String PKG_COL = "pkg";
	private static final String DATE_COL = "date";

	private static final String[] columns = { ID_COL, OFFER_ID_COL, SOURCE_COL, TITLE_COL, PKG_COL,
			DATE_COL };

	public static void createTable(SQLiteDatabase db) {
		try {
			// date is declared DATETIME, but the value from getDate is stored as given and read
			// back with getString.
			String ofr_table = "CREATE TABLE IF NOT EXISTS " + removedTable + " ( "
					+ ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " + OFFER_ID_COL
					+ " TEXT, " + SOURCE_COL + " TEXT, " + TITLE_COL
					+ " TEXT, " + PKG_COL + " TEXT, "
					+ DATE_COL + " DATETIME)";
			db.execSQL(ofr_table);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + removedTable);
	}

	public static int addRemovedOffer(RemovedOffer rmd, SQLiteDatabase db) {

		// A null database returns -1, the same code as a failed insert.
		if (db == null) {
			return -1;
		}

		try {

			ContentValues values = new ContentValues();
			values.put(OFFER_ID_COL, rmd.getOfferId());
			values.put(SOURCE_COL, rmd.getSource());
			values.put(TITLE_COL, rmd.getTitle());
			values.put(PKG_COL, rmd.getPkg());
			values.put(DATE_COL, rmd.getDate());
			db.insert(removedTable, null, values);
			// The handle is closed after the insert, so it cannot be reused by the caller.
			db.close();

			return 1;

		} catch (Exception e) {
			e.printStackTrace();
			db.close();
			return -1;
		}
	}
	
	public static ArrayList<RemovedOffer> getAllRemovedOffers(SQLiteDatabase db) {

		try {

			Cursor cursor = db.query(removedTable,
					columns, null, null, null, null, null, null);

			// An empty table closes the cursor and returns null instead of an empty list.
			if (cursor.moveToFirst()) {

				ArrayList<RemovedOffer> list = new ArrayList<RemovedOffer>();

				do {
					String offerId = cursor.getString(cursor.getColumnIndex(OFFER_ID_COL));
					String source = cursor.getString(cursor.getColumnIndex(SOURCE_COL));
					String title = cursor.getString(cursor.getColumnIndex(TITLE_COL));
					String pkg = cursor.getString(cursor.getColumnIndex(PKG_COL));
					String date = cursor.getString(cursor.getColumnIndex(DATE_COL));
					
					// Arguments follow RemovedOffer's constructor order; the row id is not passed
					// on.
					RemovedOffer obj = new RemovedOffer(offerId, source, title, pkg, date);

					list.add(obj);

				} while (cursor.moveToNext());
				cursor.close();
				return list;

			} else {
				cursor.close();
				return null;
			}
		} catch (Exception e) {

		}

		// Reached only when an exception was caught and silently dropped, so failure also yields
		// null.
		return null;
	}

}
