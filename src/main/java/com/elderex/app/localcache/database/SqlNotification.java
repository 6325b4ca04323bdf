/*
 * Keeps notification messages in one SQLite table. Each message holds a title, a message text, an
 * icon URL, a link URL and a flag marking it as new. createTable must run before addNotification
 * or getAllNotifications, and deleteAllNotifications clears every row. No method here closes the
 * database handle.
 */
package com.elderex.app.localcache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.NotifMsg;

import java.util.ArrayList;

public class SqlNotification {

	private static final String notificationTable = "notifmsg_table";
	private static final String ID_COL = "id";
	private static final String TITLE_COL = "title";
	private static final String MESSAGE_COL = "msg";
	private static final String ICON_URL_COL = "iconurl";
	private static final String LINK_URL_COL = "linkurl";
	private static final String ISNEW_COL = "isnew";	

	private static final String[] columns = { ID_COL, TITLE_COL, MESSAGE_COL, ICON_URL_COL, LINK_URL_COL, ISNEW_COL };

	public static void createTable(SQLiteDatabase db) {
		try {
			// isnew is declared BOOLEAN; SQLite gives it numeric affinity, which is why it is read
			// back with getInt.
			String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + notificationTable
					+ "(" + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TITLE_COL + " TEXT, "
					+ MESSAGE_COL + " TEXT, " + ICON_URL_COL + " TEXT, "
					+ LINK_URL_COL + " TEXT, " + ISNEW_COL + " BOOLEAN)";
			db.execSQL(CREATE_TABLE);
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + notificationTable);
	}

	public static ArrayList<NotifMsg> getAllNotifications(SQLiteDatabase db) {

		try {

			Cursor cursor = db.query(notificationTable,
					columns, null, null, null, null, null, null);

			// An empty table closes the cursor and returns null rather than an empty list.
			if (cursor.moveToFirst()) {

				ArrayList<NotifMsg> list = new ArrayList<NotifMsg>();

				do {

					String title = cursor.getString(cursor.getColumnIndex(TITLE_COL));
					String msg = cursor.getString(cursor.getColumnIndex(MESSAGE_COL));
					String iconurl = cursor.getString(cursor.getColumnIndex(ICON_URL_COL));
					String linkurl = cursor.getString(cursor.getColumnIndex(LINK_URL_COL));					
					// Any stored value above 0 counts as new, so 1 gives true and 0 gives false.
					boolean isnew = cursor.getInt(cursor.getColumnIndex(ISNEW_COL)) > 0;
					
					// The row id is not read or passed to NotifMsg.
					NotifMsg obj = new NotifMsg(title, msg, iconurl, linkurl, isnew);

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

		// Reached only after a caught exception, which is swallowed, so failure and an empty table
		// both return null.
		return null;
	}

	public static int addNotification(NotifMsg msg, SQLiteDatabase db) {

		try {

			ContentValues values = new ContentValues();
			values.put(TITLE_COL, msg.title);
			values.put(MESSAGE_COL, msg.message);
			values.put(ICON_URL_COL, msg.imgUrl);
			values.put(LINK_URL_COL, msg.linkUrl);
			// Whatever getIsNew returns is stored here; getAllNotifications treats any value above
			// 0 as true.
			values.put(ISNEW_COL, msg.getIsNew());			

			db.insert(notificationTable, null, values);

			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;

	}

	public static int deleteAllNotifications(SQLiteDatabase db) {

		int deleted = -1;
		try {

			// A null where clause removes all rows; the result is the count, or -1 if delete
			// throws.
			deleted = db.delete(notificationTable, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deleted;

	}

}
