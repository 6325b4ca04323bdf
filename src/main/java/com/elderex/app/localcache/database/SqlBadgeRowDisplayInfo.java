/*
 * Reads and writes displaybadgeinfo_table, where each row holds a title, a subtitle and four badge
 * string id columns stored as text. It creates and drops the table, inserts one
 * BadgeRowDisplayInfo per row, reads every row back and deletes all rows. The CREATE statement,
 * the ContentValues keys and rowColumns must use the same column names.
 */
package com.elderex.app.localcache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.BadgeRowDisplayInfo;

import java.util.ArrayList;

public class SqlBadgeRowDisplayInfo
{
	/**
	 * Projection for getAllBadgeRowDisplayInfo; the id column is fetched but not copied into the
	 * model.
	 */
	private static final String[] rowColumns = { 
		"id", 
		"title",
		"subtitle",
		"badgeStrId1",
		"badgeStrId2",
		"badgeStrId3",
		"badgeStrId4",
		};

    public static void createTable(SQLiteDatabase db) 
    {
		try 
		{
			// IF NOT EXISTS lets this run again without error, and id is assigned by SQLite.
			db.execSQL("CREATE TABLE IF NOT EXISTS displaybadgeinfo_table(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, subtitle TEXT, badgeStrId1 TEXT, badgeStrId2 TEXT, badgeStrId3 TEXT, badgeStrId4 TEXT)");
		} 
		catch (Exception e) 
		{

			e.printStackTrace();

		}
	}
	
	public static void dropTable(SQLiteDatabase db)
    {
		// Exceptions are not caught here, so a failed drop stops onUpgrade before onCreate runs.
		db.execSQL("DROP TABLE IF EXISTS displaybadgeinfo_table");
	}
	
	public static int addBadgeRowDisplayInfo(BadgeRowDisplayInfo row, SQLiteDatabase db) 
	{

		// Becomes 1 once insert returns without throwing, whatever row id it reports.
		int returnVal = -1;

		try
		{
			ContentValues contentVals = new ContentValues();
			contentVals.put("title", row.titleMsg);
			contentVals.put("subtitle", row.subtitleMsg);
			// The four id slots are fixed columns, so a row holds at most four badge ids, and a
			// null field is stored as NULL.
			contentVals.put("badgeStrId1", row.badgeStrId1);
			contentVals.put("badgeStrId2", row.badgeStrId2);
			contentVals.put("badgeStrId3", row.badgeStrId3);
			contentVals.put("badgeStrId4", row.badgeStrId4);
			
			db.insert("displaybadgeinfo_table", null, contentVals);

			returnVal = 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return returnVal;
	}

	
	public static ArrayList<BadgeRowDisplayInfo> getAllBadgeRowDisplayInfo(SQLiteDatabase db) 
	{
		try 
		{
			// With no selection or order, all rows come back in SQLite's order.
			final Cursor cursor = db.query("displaybadgeinfo_table",rowColumns, null, null, null, null, null, null);

			// An empty table falls through to return null, the same value as an error.
			if (cursor.moveToFirst()) 
			{
				ArrayList<BadgeRowDisplayInfo> rows = new ArrayList<BadgeRowDisplayInfo>();
				do 
				{
					String titleMsg = cursor.getString(cursor.getColumnIndex("title"));
					String subtitleMsg = cursor.getString(cursor.getColumnIndex("subtitle"));
					String badgeStrId1 = cursor.getString(cursor.getColumnIndex("badgeStrId1"));
					String badgeStrId2 = cursor.getString(cursor.getColumnIndex("badgeStrId2"));
					String badgeStrId3 = cursor.getString(cursor.getColumnIndex("badgeStrId3"));	
					String badgeStrId4 = cursor.getString(cursor.getColumnIndex("badgeStrId4"));		
					
					// All six arguments are Strings, so their order must match the
					// BadgeRowDisplayInfo constructor exactly or fields are silently swapped.
					BadgeRowDisplayInfo row = new BadgeRowDisplayInfo(titleMsg, subtitleMsg, badgeStrId1, badgeStrId2, badgeStrId3, badgeStrId4);
					
					rows.add(row);

				} while (cursor.moveToNext());

				cursor.close();

				return rows;

			}

			cursor.close();

		} 
		catch (Exception e) 
		{
			// Any query or read exception returns null.
			return null;
		}

		return null;
	}
	
	/**
	 * Clears displaybadgeinfo_table; it returns the deleted row count or -1 if delete throws.
	 */
	public static int deleteAllBadgeRowDisplayInfo(SQLiteDatabase db) 
	{
		int returnVal = -1;

		try 
		{
			// The null where clause removes every row; delete returns how many were removed.
			int deletedRows = db.delete("displaybadgeinfo_table", null,null);

			returnVal = deletedRows;

		} 
		catch (Exception e) 
		{

			e.printStackTrace();
		}

		return returnVal;
	}
}
