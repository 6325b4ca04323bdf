/*
 * Replaces and reads the cached HomeEntry.VideoObject rows through SqlVideoSdkEntry. Each step
 * gets its own handle from DBUtil and closes it. saveVideoEntries clears the table first and then
 * inserts the new list. Errors are logged or swallowed, so a failed insert can leave the table
 * empty. getAllVideoEntries returns an empty list instead of null.
 */
package com.elderex.app.localcache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elderex.app.model.HomeEntry;
import com.elderex.app.sdk.CrashUtil;

import java.util.ArrayList;

public class DbVideoSdkEntry {
	
	private DbVideoSdkEntry() {};

	public static void saveVideoEntries(ArrayList<HomeEntry.VideoObject> objList, Context context) {
		
		// Delete runs first so the new list fully replaces the old rows; a delete error is logged
		// inside and does not stop the insert.
		deleteAllEntries(context);
		
		try {
			addEntries(objList, context);	
		}
		catch (Exception e) {		
		}			
		
	}
	
	private static void addEntries(ArrayList<HomeEntry.VideoObject> objList, Context context) {		
		try {
			SQLiteDatabase mDb = DBUtil.getSqlWritable(context);
			
			// An exception on one object ends the loop, and the objects inserted before it remain
			// stored.
			for (int i = 0; i < objList.size(); i++) {
				HomeEntry.VideoObject obj = objList.get(i);	    			
				SqlVideoSdkEntry.addVideoSdkEntry(obj, mDb);
	    	}
			
			mDb.close();
		} catch (Exception e) {
			Log.d("dbvideosdk", "ERROR: add ");	
		}
	}
	
	private static void deleteAllEntries(Context context) {
		try {
			SQLiteDatabase mDb = DBUtil.getSqlWritable(context);			
			SqlVideoSdkEntry.deleteAllVideoSdks(mDb);
			mDb.close();			
		} catch (Exception e) {
			Log.d("dbvideosdk", "ERROR: deleteg");			
		}
	}
	
	public static ArrayList<HomeEntry.VideoObject> getAllVideoEntries(Context context) {
		
		ArrayList<HomeEntry.VideoObject> videoSdks = null;
		try {
			SQLiteDatabase mDb = DBUtil.getSqlReadable(context);
			videoSdks = SqlVideoSdkEntry.getAllVideoSdks(mDb);
			mDb.close();
		}
		catch (Exception e) {
			// A read error is recorded through CrashUtil, and the null check below then turns it
			// into an empty list.
			CrashUtil.logAppend("getRVideoSdk will be empty", e);
		}		
		if(videoSdks == null) {
			videoSdks = new ArrayList<HomeEntry.VideoObject>();
		}
		
		return videoSdks;
	}

}
