/*
 * Builds a new ElderexDB helper on every call and asks it for a readable or writable database, so
 * the static field only ever holds the most recently built helper.
 */
package com.elderex.app.localcache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBUtil 
{

    private DBUtil()
    {
    }
    
    private static ElderexDB karmaDbHelper;
	
	public static ElderexDB getEldeRexDb(Context context)
	{
		// The previous helper is replaced on each call, never reused.
		karmaDbHelper = new ElderexDB(context);
		return karmaDbHelper;
	}
    
    public static SQLiteDatabase getSqlReadable(Context context)
    {
    	return getEldeRexDb(context).getReadableDatabase();
    }	
    
    public static SQLiteDatabase getSqlWritable(Context context)
    {
    	return getEldeRexDb(context).getWritableDatabase();
    }


}
