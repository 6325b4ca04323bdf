/*
 * Reads, clears and adds the other-earning-history rows through SqlOtherEarningHistory. Each
 * method does nothing when the activity is null or no handle comes back. Adding appends to the
 * existing rows, so replacing the stored history takes deleteEarningHistoryOther followed by
 * addEarningHistoryOther.
 */
package com.elderex.app.localcache.database;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.EarningHistoryEntryData;

import java.util.ArrayList;

public class DbOtherEarningHistory {
	
	//prevent initialization
	private DbOtherEarningHistory() {};
	
	public static ArrayList<EarningHistoryEntryData> getAllEarningHistoryOther(Activity activity) {
		ArrayList<EarningHistoryEntryData> earningHistoryList = null;
		
		if (activity != null) {						

			// The helper comes from DBUtil.getEldeRexDb, and the handle opened from it is closed
			// before the method returns.
			ElderexDB dataObject = DBUtil.getEldeRexDb(activity);
			SQLiteDatabase mDb = dataObject.getReadableKarmaDatabase();
			if (mDb != null) {
				earningHistoryList = SqlOtherEarningHistory.getAllEarningHistory(mDb);
				mDb.close();
			}						

			
		}			
		// A null activity, a missing handle or a null query result all become an empty list.
		if (earningHistoryList == null) {
			earningHistoryList = new ArrayList<EarningHistoryEntryData>();			
		}
		
		return earningHistoryList;
		
	}

	
	public static void deleteEarningHistoryOther(Activity activity) {
		if (activity != null) {						

			ElderexDB dataObject = DBUtil.getEldeRexDb(activity);
			SQLiteDatabase mDb = dataObject.getWritableDatabase();
			if (mDb != null) {
				SqlOtherEarningHistory.deleteAllEarningHistory(mDb);
				mDb.close();
			}						
		}			
	}

	public static void addEarningHistoryOther(ArrayList<EarningHistoryEntryData> earningHistoryList, Activity activity) {
		if (activity != null) {						

			ElderexDB dataObject = DBUtil.getEldeRexDb(activity);
			SQLiteDatabase mDb = dataObject.getWritableDatabase();
			if (mDb != null) {
				// There is no try block here, so an exception thrown by an insert reaches the
				// caller.
				for (int i = 0; i < earningHistoryList.size(); i++) {
					SqlOtherEarningHistory.addEarningHistory(earningHistoryList.get(i), mDb);
				}
				mDb.close();
			}						
		}			
	}

}
