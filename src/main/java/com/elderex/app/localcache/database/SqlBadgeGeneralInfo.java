/*
 * Reads and writes generalbadgeinfo_table: it creates and drops the table, inserts one
 * BadgeGeneralInfo per row, reads every row back into objects, and deletes all rows. The column
 * names in the CREATE statement, the ContentValues keys and the generalColumns projection must
 * match exactly, or inserts and reads fail. The auto-assigned id is queried but never copied into
 * the model. Failures surface as -1 or null instead of exceptions, except in dropTable.
 */
package com.elderex.app.localcache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.BadgeGeneralInfo;

import java.util.ArrayList;

public class SqlBadgeGeneralInfo
{
	/**
	 * Projection for getAllGeneralBadgeInfo; a name missing from the table makes the query throw,
	 * and the read then returns null.
	 */
	private static final String[] generalColumns = { 
		"id", 
		"badgestrid",
		"achieveDateStr",
		"title",
		"desc",
		"pluspointsdisplay",
		"iconurl", 
		"shortcutClient_linktype",
		"shortcutClient_linktext",
		"linkurl",
		"linkappurl",
		"reward_levelstr",
		"reward_percentstr"
		};

    public static void createTable(SQLiteDatabase db) 
    {
		try 
		{
			// IF NOT EXISTS makes a repeat call a no-op, and id is assigned by SQLite on insert.
			db.execSQL("CREATE TABLE IF NOT EXISTS generalbadgeinfo_table(id INTEGER PRIMARY KEY AUTOINCREMENT, badgestrid TEXT, achieveDateStr TEXT, title TEXT, desc TEXT, pluspointsdisplay TEXT, iconurl TEXT, shortcutClient_linktype TEXT, shortcutClient_linktext TEXT, linkurl TEXT, linkappurl TEXT, reward_levelstr TEXT, reward_percentstr TEXT)");

		} 
		catch (Exception e) 
		{

			e.printStackTrace();

		}
	}
	
	public static void dropTable(SQLiteDatabase db)
    {
		// Unlike createTable, exceptions here reach the caller.
		db.execSQL("DROP TABLE IF EXISTS generalbadgeinfo_table");
	}
	
	public static int addGeneralBadgeInfo(BadgeGeneralInfo group, SQLiteDatabase db) 
	{

		// Stays -1 only if building the values or the insert throws; the row id returned by insert
		// is not checked, so 1 means only that no exception occurred.
		int returnVal = -1;

		try
		{
			ContentValues contentVals = new ContentValues();
			// No uniqueness is enforced, so adding the same badgeStrId twice stores two rows, and
			// both come back on read.
			contentVals.put("badgestrid", group.badgeStrId);
			contentVals.put("achieveDateStr", group.achieveDateStr);
			contentVals.put("title", group.titleStr);
			contentVals.put("desc", group.descStr);
			contentVals.put("pluspointsdisplay", group.plusPointsDisplay);
			contentVals.put("iconurl", group.iconURL);
			contentVals.put("shortcutClient_linktype", group.clientShortcutLinkType);
			contentVals.put("shortcutClient_linktext", group.clientShortcutLinkText);			
			contentVals.put("linkurl", group.linkUrl);			
			contentVals.put("linkappurl", group.linkAppUrl);			
			contentVals.put("reward_levelstr",group.rewardLevelTextStr);
			contentVals.put("reward_percentstr", group.rewardPercentStr);
			
			db.insert("generalbadgeinfo_table", null, contentVals);

			returnVal = 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return returnVal;
	}

	
	public static ArrayList<BadgeGeneralInfo> getAllGeneralBadgeInfo(SQLiteDatabase db) 
	{
		try 
		{
			// No selection or ordering is given, so every row comes back in whatever order SQLite
			// returns.
			final Cursor cursor = db.query("generalbadgeinfo_table",generalColumns, null, null, null, null, null, null);

			// An empty table returns null rather than an empty list, so null means both "no rows"
			// and "error".
			if (cursor.moveToFirst()) 
			{
				ArrayList<BadgeGeneralInfo> entries = new ArrayList<BadgeGeneralInfo>();
				do 
				{
					// Column indexes are looked up by name for each row, so the column order in
					// generalColumns does not matter.
					String badgeStrId = cursor.getString(cursor.getColumnIndex("badgestrid"));
					String achieveDateStr = cursor.getString(cursor.getColumnIndex("achieveDateStr"));
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String desc = cursor.getString(cursor.getColumnIndex("desc"));
					String plusPointsDisplay = cursor.getString(cursor.getColumnIndex("pluspointsdisplay"));
					String iconUrl = cursor.getString(cursor.getColumnIndex("iconurl"));
					String clientShortcutLinkType = cursor.getString(cursor.getColumnIndex("shortcutClient_linktype"));
					String clientShortcutLinkText = cursor.getString(cursor.getColumnIndex("shortcutClient_linktext"));
					String linkurl = cursor.getString(cursor.getColumnIndex("linkurl"));
					String linkappurl = cursor.getString(cursor.getColumnIndex("linkappurl"));
					String reward_levelstr = cursor.getString(cursor.getColumnIndex("reward_levelstr"));
					String reward_percentstr = cursor.getString(cursor.getColumnIndex("reward_percentstr"));
					
					// Every argument is a String, so a change to the BadgeGeneralInfo
					// constructor's parameter order would swap fields without any compile error.
					BadgeGeneralInfo entry = new BadgeGeneralInfo(badgeStrId, achieveDateStr, title, desc, plusPointsDisplay, iconUrl, clientShortcutLinkType, clientShortcutLinkText, linkurl, linkappurl, reward_levelstr, reward_percentstr);
					
					entries.add(entry);

				} while (cursor.moveToNext());

				cursor.close();

				return entries;

			}

			cursor.close();

		} 
		catch (Exception e) 
		{
			// Any exception while querying or reading gives the same null as an empty table.
			return null;
		}

		return null;
	}
	
	public static int deleteAllGeneralBadgeInfo(SQLiteDatabase db) 
	{
		int returnVal = -1;

		try 
		{
			// A null where clause deletes every row and returns the count; for example, 5 stored
			// rows give 5 and an empty table gives 0.
			int deletedRows = db.delete("generalbadgeinfo_table", null,null);

			returnVal = deletedRows;

		} 
		catch (Exception e) 
		{

			e.printStackTrace();
		}

		return returnVal;
	}
}
