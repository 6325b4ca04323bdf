/*
 * Opens the SQLite database "eldeRexDB" at version 51 and creates both badge tables on first open.
 * On any upgrade it drops both tables and recreates them, so stored badge rows are discarded
 * rather than migrated.
 */
package com.elderex.app.localcache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elderex.app.sdk.CrashUtil;

public class ElderexDB extends SQLiteOpenHelper 
{
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 51;

    // Database Name
    private static final String DATABASE_NAME = "eldeRexDB";

    public ElderexDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Returns null instead of throwing when opening fails, so callers must check the result for
     * null.
     */
    public SQLiteDatabase getReadableKarmaDatabase()
    {
    	SQLiteDatabase db = null;
    	try
    	{
    		db =getReadableDatabase(); 
    	}
    	catch(Exception e)
    	{
    		CrashUtil.log(e);
    	}
    	return db;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    	// Exceptions are printed and swallowed, so opening the database goes on even if a table
    	// could not be created.
    	try
    	{
            SqlBadgeGeneralInfo.createTable(db);
            SqlBadgeRowDisplayInfo.createTable(db);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
    	// dropTable does not catch its own errors, so if a drop throws, onCreate is skipped and
    	// the tables are not recreated.
    	try
    	{
        	 // Drop older table if existed
    		SqlBadgeGeneralInfo.dropTable(db);
            SqlBadgeRowDisplayInfo.dropTable(db);
    		
            // Create tables again
            onCreate(db);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
}
