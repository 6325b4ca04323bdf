/*
 * Adds, clears and reads GlobalFeedObject rows through SqlGlobalFeed, opening a DBUtil handle for
 * each call and closing it after use. addGlobalFeed appends without clearing first. A caller that
 * wants to replace the feed must call deleteAllGlobalFeeds before adding. Errors are logged and
 * swallowed, and getAllGlobalFeeds returns an empty list instead of null.
 */
package com.elderex.app.localcache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elderex.app.model.GlobalFeedObject;
import com.elderex.app.sdk.CrashUtil;

import java.util.ArrayList;

public class DbGlobalFeed {
	
	private DbGlobalFeed() {};
	
	public static void addGlobalFeed(ArrayList<GlobalFeedObject> objList, Context context) {		
		try {
			SQLiteDatabase mDb = DBUtil.getSqlWritable(context);
			
			// An exception on one object ends the loop, and the objects inserted before it stay
			// stored.
			for (int i = 0; i < objList.size(); i++) {
				GlobalFeedObject obj = objList.get(i);	    			
				SqlGlobalFeed.addGlobalFeed(obj, mDb);
	    	}
			
			mDb.close();
		} catch (Exception e) {
			Log.d("dbglobalfeed", "ERROR: addglobalfeed");	
		}
	}
	
	//delete them all
	public static void deleteAllGlobalFeeds(Context context) {
		try {
			SQLiteDatabase mDb = DBUtil.getSqlWritable(context);			
			SqlGlobalFeed.deleteAllGlobalFeeds(mDb);
			mDb.close();			
		} catch (Exception e) {
			Log.d("dbglobalfeed", "ERROR: deleteglobalfeed");			
		}
	}
	
	//getter
	public static ArrayList<GlobalFeedObject> getAllGlobalFeeds(Context context) {
		
		ArrayList<GlobalFeedObject> globalFeeds = null;
		try {
			SQLiteDatabase mDb = DBUtil.getSqlReadable(context);
			globalFeeds = SqlGlobalFeed.getAllGlobalFeeds(mDb);
			mDb.close();
		}
		catch (Exception e) {
			// A read failure is recorded through CrashUtil as well as logcat, and the caller still
			// receives a list.
			CrashUtil.logAppend("getGlobalFeed will be empty", e);
			Log.d("dbglobalfeed", "ERROR: getglobalfeed");
		}
		
		// A null query result and a caught exception both become an empty list.
		if(globalFeeds == null) {
			globalFeeds = new ArrayList<GlobalFeedObject>();
		}
		
		return globalFeeds;
		
	}
	
}
