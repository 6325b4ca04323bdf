/*
 * Stores earning history entries as rows of the otherUserInfo SQLite table and rebuilds them as
 * EarningHistoryEntryData objects. Every method is static and works on a database handle that the
 * caller opens and owns, and none of the methods closes it. createTable must have run before the
 * add, read and delete calls. addEarningHistory writes rows one at a time, and
 * getAllEarningHistory reads them all back together.
 */
package com.elderex.app.localcache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.EarningHistoryEntryData;

import java.util.ArrayList;

public class SqlOtherEarningHistory {

    /**
     * Projection used by the read. Fields are then found by name with getColumnIndex, so the order
     * here does not matter, but every column the loop reads must be listed. The id column is
     * fetched but is not copied into the model.
     */
    private final static String	columnNames[] = { "id", "valuetext", "valuecolor", "title", "subtitle", "iconurl", "datetext" };

    public static void createTable(SQLiteDatabase database)
    {
        try {
            // IF NOT EXISTS makes repeated calls harmless. It also means an existing table keeps
            // its old columns, so adding a column here does not reach a database that already has
            // the table. AUTOINCREMENT keeps ids from being reused, even after every row is
            // deleted.
            String attTableCreate = "CREATE TABLE IF NOT EXISTS otherUserInfo(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "valuetext TEXT, " +
                    "valuecolor INTEGER, " +
                    "title TEXT, "+
                    "subtitle TEXT, "+
                    "iconurl TEXT, " +
                    "datetext TEXT)";
            database.execSQL(attTableCreate);
        }catch (Exception e)
        {
            // A failed create is only logged, so callers get no signal of it.
            e.printStackTrace();
        }
    }

    public static void dropTable(SQLiteDatabase database)
    {
        String attTableDrop = "DROP TABLE IF EXISTS otherUserInfo";
        // This is not wrapped in try, so unlike createTable, any SQL error reaches the caller.
        database.execSQL(attTableDrop);
    }

    //===================================
    //----- main database operations ----
    //===================================

    public static ArrayList<EarningHistoryEntryData> getAllEarningHistory(SQLiteDatabase database)
    {
        ArrayList<EarningHistoryEntryData> entryDatas = null;
        Cursor cursor = null;
        try{
            // Null selection, grouping and ordering return every row, in whatever order SQLite
            // scans them.
            cursor = database.query("otherUserInfo", //Table to query
                    columnNames,    //columns to return
                    null,        //columns for the WHERE clause
                    null,        //The values for the WHERE clause
                    null,       //don't group the rows
                    null,       //don't filter by row groups
                    null,null);           //The sort order

            if(cursor.moveToFirst())
            {
                do{
                    // The list is created only once a row exists, so an empty table returns null
                    // rather than an empty list, while three rows yield a list of three.
                    if(entryDatas == null)
                        entryDatas = new ArrayList<EarningHistoryEntryData>();
                    String valueTxt = cursor.getString(cursor.getColumnIndex("valuetext"));
                    int valueTextColor = cursor.getInt(cursor.getColumnIndex("valuecolor"));
                    String titleTxt = cursor.getString(cursor.getColumnIndex("title"));
                    String subtitleTxt = cursor.getString(cursor.getColumnIndex("subtitle"));
                    String iconUrl = cursor.getString(cursor.getColumnIndex("iconurl"));
                    String dateTxt = cursor.getString(cursor.getColumnIndex("datetext"));
                    entryDatas.add(new EarningHistoryEntryData(valueTxt, valueTextColor, titleTxt, subtitleTxt, iconUrl, dateTxt));
                }while(cursor.moveToNext());
            }

        }catch(Exception e)
        {
            // Any read error, including a missing column, returns null and discards rows already
            // read; the cursor is closed on either path.
            return null;
        }finally
        {
            if(cursor != null)
                cursor.close();
        }

        return entryDatas;
    }

    public static int addEarningHistory(EarningHistoryEntryData entry, SQLiteDatabase database)
    {
        // -1 means that building the values or calling insert threw, and 1 means the insert call
        // returned normally.
        int value = -1;

        try
        {
            ContentValues values = new ContentValues();
            values.put("valuetext", entry.valueTxt);
            values.put("valuecolor", entry.valueTextColor);
            values.put("title", entry.titleTxt);
            values.put("subtitle", entry.subtitleTxt);
            values.put("iconurl", entry.feedIconURL);
            values.put("datetext", entry.dateTxt);

            database.insert("otherUserInfo", null, values);
            value = 1;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }

    public static int deleteAllEarningHistory(SQLiteDatabase database)
    {
        int value = -1;
        try{
            // A null where clause removes every row.
            value = database.delete("otherUserInfo", null, null);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return value;//if returns -1 then it has failed otherwise it has succeeded
    }
}
