/*
 * Replaces and reads the cached GeneralSdkData rows through SqlGeneralSdk. Each step gets its own
 * handle from DBUtil and closes it when done. saveEntries clears the table first and then inserts
 * the new list. Errors in either step are logged or swallowed, so a failed insert can leave the
 * table empty. getAllEntries returns an empty list instead of null.
 */
package com.elderex.app.localcache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elderex.app.model.GeneralSdkData;

import java.util.ArrayList;

public class DbGeneralSdk {
	
	private DbGeneralSdk() {};

	public static void saveEntries(ArrayList<GeneralSdkData> objList, Context context) {
		
		// Delete runs before insert so old rows are not mixed with the new list; its errors are
		// caught inside deleteAllEntries and do not stop the insert.
		deleteAllEntries(context);
		
		try {
			addEntries(objList, context);	
		}
		catch (Exception e) {		
		}			
		
	}
	
	private static void addEntries(ArrayList<GeneralSdkData> objList, Context context) {		
		try {
			SQLiteDatabase mDb = DBUtil.getSqlWritable(context);
			
			// An exception on one object ends the loop and is only logged, so the objects already
			// inserted stay in the table.
			for (int i = 0; i < objList.size(); i++) {
				GeneralSdkData obj = objList.get(i);	    			
				SqlGeneralSdk.addEntry(obj, mDb);
	    	}
			
			mDb.close();
		} catch (Exception e) {
			Log.d("dbgeneralsdk", "ERROR: add ");	
		}
	}
	
	private static void deleteAllEntries(Context context) {
		try {
			SQLiteDatabase mDb = DBUtil.getSqlWritable(context);			
			SqlGeneralSdk.deleteAllEntries(mDb);
			mDb.close();			
		} catch (Exception e) {
			Log.d("dbgeneralsdk", "ERROR: deleteg");			
		}
	}
	
	public static ArrayList<GeneralSdkData> getAllEntries(Context context) {
		
		ArrayList<GeneralSdkData> generalSdks = null;
		try {
			SQLiteDatabase mDb = DBUtil.getSqlReadable(context);
			generalSdks = SqlGeneralSdk.getAllEntries(mDb);
			mDb.close();
		}
		catch (Exception e) {
						
		}		
		// A thrown exception and a null result from SqlGeneralSdk both end up as an empty list
		// here.
		if(generalSdks == null) {
			generalSdks = new ArrayList<GeneralSdkData>();
		}
		
		return generalSdks;
	}

}
