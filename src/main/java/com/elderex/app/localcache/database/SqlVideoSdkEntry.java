/*
 * Caches HomeEntry.VideoObject items in the videosdk_table SQLite table, storing each object's id,
 * title, description, thumbnail, SDK state, and failure popup message and icon type as text. Each
 * static method receives an open database from its caller. createTable must be called before rows
 * are written or read. addVideoSdkEntry inserts one object at a time, getAllVideoSdks returns them
 * all or null, and deleteAllVideoSdks clears the table.
 */
package com.elderex.app.localcache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.HomeEntry;

import java.util.ArrayList;

public class SqlVideoSdkEntry {

    /**
     * Projection for the read. Values are looked up by name, so any column read below has to be
     * listed here, but the order does not matter.
     */
    private final static String	columnNames[] = { "id", "videosdkid", "title", "desc", "thumb", "sdkstate", "failpopupmsg", "failpopupicontype" };

    public static void createTable(SQLiteDatabase database)
    {
        try {
            // IF NOT EXISTS leaves an existing table untouched, so a changed column list here only
            // applies where the table does not exist yet.
            String attTableCreate = "CREATE TABLE IF NOT EXISTS videosdk_table(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "videosdkid TEXT, " +
                    "title TEXT, "+
                    "desc TEXT, "+
                    "thumb TEXT, "+
                    "sdkstate TEXT, "+
                    "failpopupmsg TEXT, "+
                    "failpopupicontype TEXT)";
            database.execSQL(attTableCreate);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void dropTable(SQLiteDatabase database)
    {
        String attTableDrop = "DROP TABLE IF EXISTS videosdk_table";
        // Unlike createTable, this catches no exception.
        database.execSQL(attTableDrop);
    }

    //===================================
    //----- main database operations ----
    //===================================

    public static ArrayList<HomeEntry.VideoObject> getAllVideoSdks(SQLiteDatabase database)
    {
        ArrayList<HomeEntry.VideoObject> videoSdks = null;
        Cursor cursor = null;
        try{
            cursor = database.query("videosdk_table", //Table to query
                    columnNames,    //columns to return
                    null,        //columns for the WHERE clause
                    null,        //The values for the WHERE clause
                    null,       //don't group the rows
                    null,       //don't filter by row groups
                    null,null);           //The sort order

            // An empty table skips the loop, and the method then returns null, not an empty list.
            if(cursor.moveToFirst())
            {
                do{
                    if(videoSdks == null)
                        videoSdks = new ArrayList<HomeEntry.VideoObject>();
                    String videoid = cursor.getString(cursor.getColumnIndex("videosdkid"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String desc = cursor.getString(cursor.getColumnIndex("desc"));
                    String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                    String sdkstate = cursor.getString(cursor.getColumnIndex("sdkstate"));
                    String failpopupmsg = cursor.getString(cursor.getColumnIndex("failpopupmsg"));
                    String failpopupicontype = cursor.getString(cursor.getColumnIndex("failpopupicontype"));
                    // Arguments are passed in VideoObject's constructor order. All seven are
                    // strings, so a swapped pair would still compile.
                    videoSdks.add(new HomeEntry.VideoObject(videoid, title, desc, thumb, sdkstate, failpopupmsg, failpopupicontype));
                }while(cursor.moveToNext());
            }
            cursor.close();
        }catch(Exception e)
        {
            // A failed query or column read returns null and drops any rows already built.
            return null;
        }

        return videoSdks;
    }

    public static int addVideoSdkEntry(HomeEntry.VideoObject entry, SQLiteDatabase database)
    {
        int value = -1;

        try
        {
            ContentValues values = new ContentValues();
            // Getter names differ from column names: getVideoId fills videosdkid, and the failure
            // popup getters fill failpopupmsg and failpopupicontype.
            values.put("videosdkid", entry.getVideoId());
            values.put("title", entry.getTitle());
            values.put("desc", entry.getDesc());
            values.put("thumb", entry.getThumb());
            values.put("sdkstate", entry.getSdkState());
            values.put("failpopupmsg", entry.getFailPopupMsg());
            values.put("failpopupicontype", entry.getFailPopupIconType());
            database.insert("videosdk_table", null, values);
            // 1 only means that the insert call returned without throwing.
            value = 1;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }

    public static int deleteAllVideoSdks(SQLiteDatabase database)
    {
        int value = -1;
        try{
            // There is no where clause, so every stored video SDK row is removed.
            value = database.delete("videosdk_table", null, null);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return value;//if returns -1 then it has failed otherwise it has succeeded
    }
}
