/*
 * Caches HomeEntry.OtherObject items in the othersdk_table SQLite table. addOtherSdkEntry writes
 * one object as a row, getAllOtherSdks rebuilds the full list, and deleteAllOtherSdks clears it.
 * The methods are static and take an already open database from the caller, which keeps ownership
 * of it. The table has to be created through createTable before rows can be stored or read.
 */
package com.elderex.app.localcache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.HomeEntry;

import java.util.ArrayList;

public class SqlOtherSdkEntry {

    /**
     * Only the named columns are fetched. Values are picked out by name, so each column read below
     * must appear here, but its position does not matter.
     */
    private final static String	columnNames[] = { "id", "otherid", "title", "desc", "linkurl", "linkAppUrl", "thumb"};

    public static void createTable(SQLiteDatabase database)
    {
        try {
            // Every field except the generated id is TEXT, so links and the thumbnail are stored
            // as strings.
            String attTableCreate = "CREATE TABLE IF NOT EXISTS othersdk_table(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "otherid TEXT, " +
                    "title TEXT, "+
                    "desc TEXT, "+
                    "linkurl TEXT, "+
                    "linkAppUrl TEXT, "+
                    "thumb TEXT)";
            database.execSQL(attTableCreate);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void dropTable(SQLiteDatabase database)
    {
        String attTableDrop = "DROP TABLE IF EXISTS othersdk_table";
        // Errors are not caught here, so a failure reaches the caller.
        database.execSQL(attTableDrop);
    }

    //===================================
    //----- main database operations ----
    //===================================

    public static ArrayList<HomeEntry.OtherObject> getAllOtherSdks(SQLiteDatabase database)
    {
        ArrayList<HomeEntry.OtherObject> otherSdks = null;
        Cursor cursor = null;
        try{
            cursor = database.query("othersdk_table", //Table to query
                    columnNames,    //columns to return
                    null,        //columns for the WHERE clause
                    null,        //The values for the WHERE clause
                    null,       //don't group the rows
                    null,       //don't filter by row groups
                    null,null);           //The sort order

            // moveToFirst is false for an empty table, which skips the loop and leaves the result
            // null.
            if(cursor.moveToFirst())
            {
                do{
                    if(otherSdks == null)
                        otherSdks = new ArrayList<HomeEntry.OtherObject>();
                    String otherId = cursor.getString(cursor.getColumnIndex("otherid"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String desc = cursor.getString(cursor.getColumnIndex("desc"));
                    String linkurl = cursor.getString(cursor.getColumnIndex("linkurl"));
                    String linkAppUrl = cursor.getString(cursor.getColumnIndex("linkAppUrl"));
                    String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                    // Arguments must follow HomeEntry.OtherObject's constructor order. All six
                    // values are strings, so a swap would still compile without complaint.
                    otherSdks.add(new HomeEntry.OtherObject(otherId, title, desc, linkurl, linkAppUrl, thumb));
                }while(cursor.moveToNext());
            }
            cursor.close();
        }catch(Exception e)
        {
            // Any exception during the query or the reading returns null and drops the rows
            // already collected.
            return null;
        }

        return otherSdks;
    }

    public static int addOtherSdkEntry(HomeEntry.OtherObject entry, SQLiteDatabase database)
    {
        int value = -1;

        try
        {
            ContentValues values = new ContentValues();
            values.put("otherid", entry.otherId);
            values.put("title", entry.title);
            values.put("desc", entry.desc);
            values.put("linkurl", entry.linkUrl);
            values.put("linkAppUrl", entry.linkAppUrl);
            values.put("thumb", entry.thumb);
            // The id column is left out so that SQLite assigns the next AUTOINCREMENT value.
            database.insert("othersdk_table", null, values);
            value = 1;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }

    public static int deleteAllOtherSdks(SQLiteDatabase database)
    {
        int value = -1;
        try{
            // Passing null as the where clause deletes all rows in the table.
            value = database.delete("othersdk_table", null, null);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return value;//if returns -1 then it has failed otherwise it has succeeded
    }
}
