/*
 * Persists ReminderData objects in the reminder_table SQLite table, one row per reminder,
 * including its colours, app link and daily bonus state and popup fields. Callers pass an open
 * database to each static method, and createTable must run first. Reminders can be inserted one at
 * a time, read back together, removed all at once or removed by reminderId. Unlike the other
 * tables in this package, reading never returns null: an empty table or a failed read gives an
 * empty list.
 */
package com.elderex.app.localcache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.ReminderData;

import java.util.ArrayList;

public class SqlReminder {

    /**
     * Columns fetched by the read. Lookups go by name, so each column read in the loop must be
     * listed here, and their order is free. The generated id is fetched but is not copied into
     * ReminderData.
     */
    private final static String	columnNames[] = { "id", "reminderId", "title", "desc", "subtitle", "thumb", "link", "bgColor",
            "strokeColor", "linkAppUrl", "dailybonusstate", "dailybonuspopupmsg", "dailybonuspopupicontype"};

    public static void createTable(SQLiteDatabase database)
    {
        try {
            // bgColor and strokeColor are INTEGER columns and are read back with getInt, while
            // every other field is TEXT. The table name is written inline here, so it must match
            // the name the other methods use.
            database.execSQL("CREATE TABLE IF NOT EXISTS reminder_table(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "reminderId TEXT, " +
                    "title TEXT, "+
                    "desc TEXT, "+
                    "subtitle TEXT, "+
                    "thumb TEXT, "+
                    "link TEXT, "+
                    "bgColor INTEGER, "+
                    "strokeColor INTEGER, "+
                    "linkAppUrl TEXT,"+
                    "dailybonusstate TEXT,"+
                    "dailybonuspopupmsg TEXT,"+
                    "dailybonuspopupicontype TEXT)");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void dropTable(SQLiteDatabase database)
    {
        String attTableDrop = "DROP TABLE IF EXISTS reminder_table";
        database.execSQL(attTableDrop);
    }

    //===================================
    //----- main database operations ----
    //===================================

    public static ArrayList<ReminderData> getAllReminders(SQLiteDatabase database)
    {
        // The list is created up front, so an empty table, or a failure before the first row,
        // still returns an empty list instead of null.
        ArrayList<ReminderData> reminders = new ArrayList<ReminderData>();
        Cursor cursor = null;
        try{
            cursor = database.query("reminder_table", //Table to query
                    columnNames,    //columns to return
                    null,        //columns for the WHERE clause
                    null,        //The values for the WHERE clause
                    null,       //don't group the rows
                    null,       //don't filter by row groups
                    null,null);           //The sort order

            if(cursor.moveToFirst())
            {
                do{
                    String id = cursor.getString(cursor.getColumnIndex("reminderId"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String desc = cursor.getString(cursor.getColumnIndex("desc"));
                    String subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
                    String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                    String link = cursor.getString(cursor.getColumnIndex("link"));
                    int bgColor = cursor.getInt(cursor.getColumnIndex("bgColor"));
                    int strokeColor = cursor.getInt(cursor.getColumnIndex("strokeColor"));
                    String linkAppUrl = cursor.getString(cursor.getColumnIndex("linkAppUrl"));
                    String dailyBonusState = cursor.getString(cursor.getColumnIndex("dailybonusstate"));
                    String dailyBonusFailPopupMsg = cursor.getString(cursor.getColumnIndex("dailybonuspopupmsg"));
                    String dailyBonusFailPopupIconType = cursor.getString(cursor.getColumnIndex("dailybonuspopupicontype"));
                    // Arguments go to ReminderData in this order. Most of them are strings, so a
                    // swap would still compile.
                    reminders.add(new ReminderData(id, title, desc, subtitle, thumb, link, bgColor, strokeColor, linkAppUrl, dailyBonusState, dailyBonusFailPopupMsg, dailyBonusFailPopupIconType));
                }while(cursor.moveToNext());
            }

        }catch(Exception e)
        {

        }
        // Closing after the try covers both the normal path and a caught exception. If the read
        // fails midway, the rows already added are still returned.
        if(cursor != null)
            cursor.close();
        return reminders;
    }

    public static int addReminder(ReminderData entry, SQLiteDatabase database)
    {
        int value = -1;

        try
        {
            ContentValues values = new ContentValues();
            values.put("reminderId", entry.getReminderId());
            values.put("title", entry.getTitle());
            values.put("desc", entry.getDesc());
            values.put("subtitle", entry.getSubtitle());
            values.put("thumb", entry.getThumb());
            values.put("link", entry.getLink());
            // The colour fields and linkAppUrl are read directly from ReminderData, while the
            // other fields use getters.
            values.put("bgColor", entry.bgColor);
            values.put("strokeColor", entry.strokeColor);
            values.put("linkAppUrl", entry.linkAppUrl);
            values.put("dailybonusstate", entry.getDailyBonusState());
            values.put("dailybonuspopupmsg", entry.getDailyBonusFailPopupMsg());
            values.put("dailybonuspopupicontype", entry.getDailyBonusFailPopupIconType());
            database.insert("reminder_table", null, values);
            value = 1;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }

    public static int deleteAllReminders(SQLiteDatabase database)
    {
        int value = -1;
        try{
            // A null where clause removes all reminders.
            value = database.delete("reminder_table", null, null);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return value;//if returns -1 then it has failed otherwise it has succeeded
    }

    public static boolean deleteSingleReminder(String id, SQLiteDatabase database)
    {
        boolean value = false;
        try{
            // Deletes every row whose reminderId equals id, so duplicates are all removed: two
            // matching rows give a count of 2 and true. The id is bound as a parameter rather than
            // placed in the SQL text. A null id fails at binding, which is caught and gives false.
            value = database.delete("reminder_table", "reminderId=?", new String[]{ id }) > 0;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return value;//true if at least one row was deleted
    }
}
