/*
 * Replaces and reads the cached HomeEntry.OtherObject rows through SqlOtherSdkEntry. Each step
 * gets its own handle from DBUtil and closes it. saveOtherEntries clears the table first and then
 * inserts the new list. Errors are logged or swallowed, so a failed insert can leave the table
 * empty. getAllOtherEntries returns an empty list instead of null.
 */
package com.elderex.app.localcache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elderex.app.model.HomeEntry;
import com.elderex.app.sdk.CrashUtil;

import java.util.ArrayList;

public class DbOtherEntry {
	
	private DbOtherEntry() {};

	public static void saveOtherEntries(ArrayList<HomeEntry.OtherObject> objList, Context context) {
		
		// Delete runs first so the new list fully replaces the old rows; a delete error is logged
		// inside and does not stop the insert.
		deleteAllEntries(context);
		
		try {
			addEntries(objList, context);	
		}
		catch (Exception e) {		
		}			
		
	}
	
	private static void addEntries(ArrayList<HomeEntry.OtherObject> objList, Context context) {		
		try {
			SQLiteDatabase mDb = DBUtil.getSqlWritable(context);
			
			// An exception on one object ends the loop, and the objects inserted before it remain
			// stored.
			for (int i = 0; i < objList.size(); i++) {
				HomeEntry.OtherObject obj = objList.get(i);	    			
				SqlOtherSdkEntry.addOtherSdkEntry(obj, mDb);
	    	}
			
			mDb.close();
		} catch (Exception e) {
			Log.d("dbother", "ERROR: add ");	
		}
	}
	
	private static void deleteAllEntries(Context context) {
		try {
			SQLiteDatabase mDb = DBUtil.getSqlWritable(context);			
			SqlOtherSdkEntry.deleteAllOtherSdks(mDb);
			mDb.close();			
		} catch (Exception e) {
			Log.d("dbother", "ERROR: deleteg");			
		}
	}
	
	public static ArrayList<HomeEntry.OtherObject> getAllOtherEntries(Context context) {
		
		ArrayList<HomeEntry.OtherObject> otherSdks = null;
		try {
			SQLiteDatabase mDb = DBUtil.getSqlReadable(context);
			otherSdks = SqlOtherSdkEntry.getAllOtherSdks(mDb);
			mDb.close();
		}
		catch (Exception e) {
			// A read error is recorded through CrashUtil, and the null check below then turns it
			// into an empty list.
			CrashUtil.logAppend("getROtherSdk will be empty", e);
		}		
		if(otherSdks == null) {
			otherSdks = new ArrayList<HomeEntry.OtherObject>();
		}
		
		return otherSdks;
	}

}
