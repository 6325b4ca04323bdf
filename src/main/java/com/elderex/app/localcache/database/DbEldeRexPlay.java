/*
 * Caches ElderexPlay entries in the appPlay table through SqlEldeRexPlay, opening a new ElderexDB
 * helper for each call. Saving clears the table and then inserts only the entries whose package
 * name passes MyUtil.isValidPackageName. Reading applies that package check again and also
 * requires the updated string to parse. It returns an empty list rather than null when the
 * activity is null or nothing is stored.
 */
package com.elderex.app.localcache.database;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.ElderexPlay;
import com.elderex.app.util.MyUtil;
import com.belrolio.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DbEldeRexPlay {
	
	private DbEldeRexPlay() {}
	
	/**
	 * Clears the appPlay table with its own helper, and does nothing when no writable handle comes
	 * back.
	 */
	public static void deleteAllAppPlays(Activity activity) {
		ElderexDB dataObject = new ElderexDB(activity);
		SQLiteDatabase mDb = dataObject.getWritableDatabase();
		if (mDb != null) {
			//1. delete apps if needed
			SqlEldeRexPlay.deleteAllAppPlay(mDb);
		}		
	}
	
	public static void saveAppPlayList(Activity activity, ArrayList<ElderexPlay> appPlayList) {
		if (activity == null) return;
		if (appPlayList.size() < 0) return; //this shouldn't happen
		
		ElderexDB dataObject = new ElderexDB(activity);
		SQLiteDatabase mDb = dataObject.getWritableDatabase();
		if (mDb != null) {

			//1. delete apps if needed
			SqlEldeRexPlay.deleteAllAppPlay(mDb);
			
			//2. add app data
			int numApps = appPlayList.size();			
			for (int i = 0; i < numApps; i++) {				
				ElderexPlay appPlay = appPlayList.get(i);				
				
				// Entries with an invalid package name are skipped without notice, so fewer rows
				// can be stored than the list holds.
				if (MyUtil.isValidPackageName(appPlay.getPkgName())) {
					SqlEldeRexPlay.addAppPlay(appPlay, mDb);
				}							
			}			
			mDb.close();			
		}		
	}
	
	public static ArrayList<ElderexPlay> getAppPlayList(Activity activity) {
		ArrayList<ElderexPlay> appPlayList = new ArrayList<ElderexPlay>(); //return an empty list instead of null appPlayList; is better
		
		if (activity == null) return appPlayList;

		ElderexDB dataObject = new ElderexDB(activity);
		SQLiteDatabase mDb = dataObject.getReadableKarmaDatabase();
		if (mDb != null) {
			ArrayList<ElderexPlay> appPlayListAll = SqlEldeRexPlay.fetchAllAppPlay(mDb);
			
			// fetchAllAppPlay returns null both for an empty table and for a query error, and
			// either case leaves the result empty.
			if (appPlayListAll != null) {
				
				// One formatter is built before the loop and shared by every row's date check.
				SimpleDateFormat formatter = TimeUtil.initSimpleFormat();
				int numApps = appPlayListAll.size();
				for (int i = 0; i < numApps; i++) {
					ElderexPlay appPlay = appPlayListAll.get(i);
					// A row is kept only if its package name is valid and TimeUtil.convertUpdated
					// gives a non-null value for its updated string.
					if (MyUtil.isValidPackageName(appPlay.getPkgName()) 
						&& TimeUtil.convertUpdated(appPlay.getUpdated(), formatter) != null) {
						appPlayList.add(appPlay);
					}
				}						
			}
			mDb.close();
		}
		return appPlayList;
		
	}
		
}
