/*
 * Holds the SQL for the appPlay table: creating and dropping it, inserting one ElderexPlay,
 * reading every row back and deleting all rows. Callers pass an open database and keep ownership
 * of it, and nothing here closes it. columnNames sets both the query projection and the cursor
 * indices, so index n in fetchAllAppPlay reads columnNames[n]. Insert, fetch and delete print any
 * exception and return -1 or null instead of throwing.
 */
package com.elderex.app.localcache.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elderex.app.model.ElderexPlay;

import java.util.ArrayList;

public class SqlEldeRexPlay {
		
	//column names of the appPlay table, in query order
	private static final String columnNames[] = {
		"id",
		"userId",
		"title",
		"packageName",
		"reward",
		"totalDays",			
		"days",			
		"source",	
		"oPoints",	
		"oRev",			
		"active",	
		"updated",
		"created"
	};
	
	/**
	 * IF NOT EXISTS makes a repeated call harmless. The column order here matches the order of
	 * columnNames.
	 */
	public static void createTable(SQLiteDatabase mDb) {
		String create = "CREATE TABLE IF NOT EXISTS appPlay ( " +
			"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"userId INTEGER, " +		
			"title TEXT, " +
			"packageName TEXT, " +
			"reward INTEGER, " +
			"totalDays INTEGER, " +
			"days INTEGER, " +
			"source TEXT, " +
			"oPoints INTEGER, " +
			"oRev REAL, " +
			"active BOOLEAN, " +
			"updated TEXT, " +				
			"created TEXT)";
	    
	    mDb.execSQL(create);
	}
	
	/**
	 * Removes the table together with its rows; IF EXISTS avoids an error when the table is
	 * absent.
	 */
	public static void dropTable(SQLiteDatabase mDb) {
		String drop = "DROP TABLE IF EXISTS appPlay";	    
	    mDb.execSQL(drop);
	}
	
	public static int addAppPlay(ElderexPlay appPlayObj, SQLiteDatabase openDb) {	    
		try {
			// id is left out so that AUTOINCREMENT assigns it. Each put uses the columnNames index
			// that fetchAllAppPlay reads back.
			ContentValues initialValues = new ContentValues();	    
			initialValues.put(columnNames[1], appPlayObj.getUserId());
			initialValues.put(columnNames[2], appPlayObj.getTitle());
			initialValues.put(columnNames[3], appPlayObj.getPkgName());
			initialValues.put(columnNames[4], appPlayObj.getReward());	    	
			initialValues.put(columnNames[5], appPlayObj.getTotalDays());
			initialValues.put(columnNames[6], appPlayObj.getDays());	    	
			initialValues.put(columnNames[7], appPlayObj.getSrc());	    	
			initialValues.put(columnNames[8], appPlayObj.getoPoints());	    	
			initialValues.put(columnNames[9], appPlayObj.getoRev());
			initialValues.put(columnNames[10], appPlayObj.getActive());	    	
			initialValues.put(columnNames[11], appPlayObj.getUpdated());	    	
			initialValues.put(columnNames[12], appPlayObj.getCreated());	    		    				

			// The value insert returns is not checked, so a result of 1 only means no exception
			// was thrown. Android's insert reports a failed row by returning -1 rather than
			// throwing.
			openDb.insert("appPlay", null, initialValues);
			
			return 1;
		} catch (Exception e) {
			e.printStackTrace();

			return -1;
		}
	}

	public static ArrayList<ElderexPlay> fetchAllAppPlay(SQLiteDatabase openDb) {	    
		try {            
			// Using columnNames as the projection fixes the order, so getInt(1) is userId and
			// getString(12) is created. id at index 0 is selected but not copied into the object.
			Cursor mCursor = openDb.query("appPlay", columnNames, null, null, null, null, null, null);
			ElderexPlay appPlayObj;
			ArrayList<ElderexPlay> appPlayList = null;
			
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						appPlayObj = new ElderexPlay();
						
						appPlayObj.setUserId(mCursor.getInt(1));
						appPlayObj.setTitle(mCursor.getString(2));
						appPlayObj.setPkgName(mCursor.getString(3));
						appPlayObj.setReward(mCursor.getInt(4));
						appPlayObj.setTotalDays(mCursor.getInt(5));
						appPlayObj.setDays(mCursor.getInt(6));
						appPlayObj.setSrc(mCursor.getString(7));
						appPlayObj.setoPoints(mCursor.getInt(8));
						appPlayObj.setoRev(mCursor.getDouble(9));			
						
						// SQLite has no boolean type, so active comes back as an integer. Any
						// value above zero becomes true, so 1 gives true and 0 gives false.
						int activeInt = mCursor.getInt(10);
						if (activeInt > 0) {
							appPlayObj.setActive(true);
						}	
						else {
							appPlayObj.setActive(false);
						}
						
						appPlayObj.setUpdated(mCursor.getString(11));
						appPlayObj.setCreated(mCursor.getString(12));
						
						// The list is created lazily, but the first pass always creates it,
						// because moveToFirst has already succeeded.
						if (appPlayList == null) {
							appPlayList = new ArrayList<ElderexPlay>();
						}
						
						appPlayList.add(appPlayObj);                                
					} while (mCursor.moveToNext());
					
					mCursor.close();	    	
					return appPlayList;
				}
				else {                      
					// An empty table yields null rather than an empty list, which is why
					// DbEldeRexPlay.getAppPlayList checks for null.
					mCursor.close();
					return null;
				}
			} 
			else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	

	/**
	 * A null where clause deletes every row and returns the count removed, for example 7 for seven
	 * rows; -1 means an exception was caught.
	 */
	public static int deleteAllAppPlay(SQLiteDatabase openDb) {
		int numRowsDeleted;
		
		try {
			numRowsDeleted = openDb.delete("appPlay", null, null);
		} catch (Exception e) {
			e.printStackTrace();
			numRowsDeleted = -1;
		}
		
		return numRowsDeleted;
	}

}
