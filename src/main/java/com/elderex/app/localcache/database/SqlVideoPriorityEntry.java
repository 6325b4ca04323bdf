/*
 * Stores a list of video SDK ids in the videopriority_table SQLite table, one VideoPriority per
 * row. The static methods share only the table name and an open database passed in by the caller,
 * and createTable must run before entries are added or read. getAllVideoPriorities returns null
 * for an empty table or on error, so callers have to check for null before iterating.
 */
package com.elderex.app.localcache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.VideoPriority;

import java.util.ArrayList;

public class SqlVideoPriorityEntry {

    /**
     * id is fetched, but only videosdkid is read into VideoPriority.
     */
    private final static String	columnNames[] = { "id", "videosdkid"};

    public static void createTable(SQLiteDatabase database)
    {
        try {
            String attTableCreate = "CREATE TABLE IF NOT EXISTS videopriority_table(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "videosdkid TEXT)";
            database.execSQL(attTableCreate);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void dropTable(SQLiteDatabase database)
    {
        String attTableDrop = "DROP TABLE IF EXISTS videopriority_table";
        database.execSQL(attTableDrop);
    }

    //===================================
    //----- main database operations ----
    //===================================

    public static ArrayList<VideoPriority> getAllVideoPriorities(SQLiteDatabase database)
    {
        ArrayList<VideoPriority> videoPriorities = null;
        Cursor cursor = null;
        try{
            // No ORDER BY is given, so the list comes back in SQLite's scan order rather than a
            // sorted one.
            cursor = database.query("videopriority_table", //Table to query
                    columnNames,    //columns to return
                    null,        //columns for the WHERE clause
                    null,        //The values for the WHERE clause
                    null,       //don't group the rows
                    null,       //don't filter by row groups
                    null,null);           //The sort order

            if(cursor.moveToFirst())
            {
                do{
                    // The list is created on the first row, so zero rows leave the result null.
                    if(videoPriorities == null)
                        videoPriorities = new ArrayList<VideoPriority>();
                    String videoSdkId = cursor.getString(cursor.getColumnIndex("videosdkid"));
                    videoPriorities.add(new VideoPriority(videoSdkId));
                }while(cursor.moveToNext());
            }
            cursor.close();
        }catch(Exception e)
        {
            // Returns null on any failure and discards the entries collected so far.
            return null;
        }

        return videoPriorities;
    }

    public static int addVideoPriorityEntry(VideoPriority entry, SQLiteDatabase database)
    {
        int value = -1;

        try
        {
            ContentValues values = new ContentValues();
            values.put("videosdkid", entry.videoSdkId);
            // Each call adds a new row with a fresh id, so the same videosdkid added twice is
            // stored twice.
            database.insert("videopriority_table", null, values);
            value = 1;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }

    public static int deleteAllVideoPriorities(SQLiteDatabase database)
    {
        int value = -1;
        try{
            // With no where clause, this empties the table.
            value = database.delete("videopriority_table", null, null);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return value;//if returns -1 then it has failed otherwise it has succeeded
    }
}
