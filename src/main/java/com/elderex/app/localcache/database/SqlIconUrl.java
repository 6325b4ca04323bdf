/*
 * Maps an app package name to an icon URL string in one SQLite table. addIconUrl first consults
 * checkIfExistsIconUrl, so a package gets at most one row through that path. addIconUrl,
 * queryIconUrl, both fetch methods and deleteAllIconUrls close the database they are given before
 * returning, so each call needs a freshly opened handle. deletePackageUrl and checkIfExistsIconUrl
 * leave the database open, which lets addIconUrl run the check and then insert on the same handle.
 * Results come back as IconInfo pairs or a single string, with null for "nothing found" and for
 * failure.
 */
package com.elderex.app.localcache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SqlIconUrl {

	private static final String tableName = "appUrlInfo";
	private static final String ID_COL = "id";
	private static final String packageName_COL = "packageName";
	private static final String iconUrls_COL = "iconUrls";

	private static final String[] columns = { ID_COL,
			packageName_COL, iconUrls_COL };

	public static void createTable(SQLiteDatabase db) {
		try {
			String TABLE_KPTXNS = "CREATE TABLE IF NOT EXISTS " + tableName
					+ "( " + ID_COL
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + packageName_COL + " TEXT, "
					+ iconUrls_COL + " TEXT)";

			db.execSQL(TABLE_KPTXNS);
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	public static int deletePackageUrl(String pckg, SQLiteDatabase db) {

		// A null database gives -2, distinct from -1 for a failed delete; otherwise the result is
		// the number of rows removed, e.g. 1 for a package stored once.
		if (db == null) {
			return -2;
		}

		int deleted = -1;
		try {
			// The package name is bound to the ? placeholder rather than concatenated into the SQL
			// text.
			deleted = db.delete(tableName, packageName_COL + " = ?", new String[] { pckg });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deleted;
	}

	public static int addIconUrl(String pckgName, String url, SQLiteDatabase db) {

		if (db == null) {
			return -1;
		}

		// Inserts only when no row exists for the package. When the check returns true, including
		// when its own query threw, control falls through to return -1 without inserting.
		if (checkIfExistsIconUrl(pckgName, db) == false) {

			try {

				ContentValues values = new ContentValues();
				values.put(packageName_COL, pckgName);
				values.put(iconUrls_COL, url);
				db.insert(tableName, null, values);
				// The handle is closed right after the insert, so the caller cannot reuse it.
				db.close();

				return 1;

			} catch (Exception e) {
				e.printStackTrace();
				db.close();
				return -1;
			}
		}

		// Reached when the package is already stored; the handle is still closed, so every path
		// past the null check closes it.
		db.close();
		return -1;

	}

	public static boolean checkIfExistsIconUrl(String pckg, SQLiteDatabase db) {

		try {
			// String.valueOf turns a null package into the text "null", so the bound argument
			// itself is never null.
			Cursor mCursor = db.rawQuery(
					"SELECT * FROM " + tableName + " WHERE " + packageName_COL + "=?",
					new String[] { String.valueOf(pckg) });
			mCursor.getCount();

			// A count of 0 means the package is absent; any count of 1 or more means it exists.
			if (mCursor.getCount() <= 0) {
				mCursor.close();

				return false; // not inserted yet
			} else {
				mCursor.close();

				return true;
			}
		} catch (Exception e) {
			// A failed lookup is reported as "exists", which makes addIconUrl skip the insert.
			return true;
		}

	}

	public static String queryIconUrl(String pckg, SQLiteDatabase db) {

		if (db == null) {
			return null;
		}

		try {

			// Only the first matching row is read; its icon URL is the result.
			Cursor cursor = db.query(tableName, columns,
					packageName_COL + " = ?", new String[] { pckg }, null, null, null);

			String iconUrl = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {

					int packageNameIndex = cursor
							.getColumnIndex(packageName_COL);
					int urlsIndex = cursor.getColumnIndex(iconUrls_COL);

					String packageName = cursor.getString(packageNameIndex);
					iconUrl = cursor.getString(urlsIndex);

					cursor.close();
					// Both the cursor and the database are closed before the URL is returned.
					db.close();

					return iconUrl;
				}
				cursor.close();
			}

			db.close();
			return null;

		} catch (Exception error) {
			db.close();
			return null;
		}
	}

	public static ArrayList<IconInfo> fetchAllIconUrls(SQLiteDatabase db) {

		if (db == null) {
			return null;
		}

		try {
			// Without GROUP BY this returns every row, including several rows that share a
			// package.
			Cursor cursor = db.rawQuery("SELECT " + packageName_COL
					+ ", " + iconUrls_COL + " FROM " + tableName, null);

			if (cursor != null) {

				if (cursor.moveToFirst()) {

					// The body ends in a return, so it runs once: the first row is read here and
					// the inner while loop collects the rest. Three stored rows give a list of
					// three.
					do {
						int packageNameIndex = cursor
								.getColumnIndex(packageName_COL);
						int iconUrlsIndex = cursor.getColumnIndex(iconUrls_COL);

						String pkgName = cursor.getString(packageNameIndex);
						String iconUrlStr = cursor.getString(iconUrlsIndex);

						ArrayList<IconInfo> all = new ArrayList<IconInfo>();
						IconInfo i = new IconInfo(pkgName, iconUrlStr);
						all.add(i);

						while (cursor.moveToNext()) {
							packageNameIndex = cursor
									.getColumnIndex(packageName_COL);
							iconUrlsIndex = cursor
									.getColumnIndex(iconUrls_COL);

							String p = cursor.getString(packageNameIndex);
							String u = cursor.getString(iconUrlsIndex);

							IconInfo j = new IconInfo(p, u);
							all.add(j);
						}
						cursor.close();
						db.close();

						return all;

					} while (cursor.moveToNext());

				}
				cursor.close();
			}

			// Reached when the table is empty, so the result is null rather than an empty list.
			db.close();
			return null;

		} catch (Exception error) {
			error.printStackTrace();
			db.close();
			return null;
		}
	}

	public static ArrayList<IconInfo> fetchIconUrlsFiltered(SQLiteDatabase db) {

		if (db == null) {
			return null;
		}

		try {
			// GROUP BY on the package name collapses rows that share a package into one row.
			// SQLite takes the ungrouped iconUrls value from one row of that group.
			Cursor cursor = db.rawQuery("SELECT " + packageName_COL
					+ ", " + iconUrls_COL + " FROM " + tableName + " GROUP BY "
					+ packageName_COL, null);

			if (cursor != null) {

				if (cursor.moveToFirst()) {

					// Same single-pass pattern as fetchAllIconUrls: the first row is read here,
					// the inner loop reads the rest, then the method returns.
					do {
						int packageNameIndex = cursor
								.getColumnIndex(packageName_COL);
						int urlsIndex = cursor.getColumnIndex(iconUrls_COL);

						String pckg = cursor.getString(packageNameIndex);
						String url = cursor.getString(urlsIndex);

						ArrayList<IconInfo> all = new ArrayList<IconInfo>();
						IconInfo i = new IconInfo(pckg, url);
						all.add(i);

						while (cursor.moveToNext()) {
							packageNameIndex = cursor
									.getColumnIndex(packageName_COL);
							urlsIndex = cursor.getColumnIndex(iconUrls_COL);

							String p = cursor.getString(packageNameIndex);
							String u = cursor.getString(urlsIndex);

							IconInfo j = new IconInfo(p, u);
							all.add(j);
						}

						cursor.close();
						db.close();

						return all;

					} while (cursor.moveToNext());

				}
				cursor.close();
			}

			db.close();
			return null;

		} catch (Exception error) {
			error.printStackTrace();
			db.close();
			return null;
		}
	}

	public static int deleteAllIconUrls(SQLiteDatabase db) {

		if (db == null) {
			return -2;
		}

		int deleted = -1;
		try {

			// Deletes every row; the database is closed afterwards even when the delete fails.
			deleted = db.delete(tableName, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

		db.close();
		return deleted;

	}

	/**
	 * Immutable pair of package name and icon URL, returned by both fetch methods.
	 */
	public static class IconInfo {

		public final String pkgName;
		public final String iconUrl;

		public IconInfo(final String pkgName, final String iconUrl) {
			this.pkgName = pkgName;
			this.iconUrl = iconUrl;
		}

	}

}
