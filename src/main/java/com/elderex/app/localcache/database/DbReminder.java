/*
 * Replaces, reads and deletes cached reminders through SqlReminder, with each step opening and
 * closing its own DBUtil handle. saveReminders clears the table and then inserts the new list.
 * getAllReminders may hide one reminder id, depending on the current offers. deleteSingleReminder
 * removes one stored row by id. Errors are logged or sent to CrashUtil rather than thrown to the
 * caller.
 */
package com.elderex.app.localcache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elderex.app.model.OfferData;
import com.elderex.app.model.ReminderData;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.util.OfferWallUtil;

import java.util.ArrayList;

public class DbReminder {

	private DbReminder() {};
	
	public static void saveReminders(ArrayList<ReminderData> objList, Context context) {
		
		// Delete runs before insert so the stored reminders match the new list; a delete error is
		// only logged and the insert still runs.
		deleteAllReminders(context);
		
		try {
			addReminders(objList, context);	
		}
		catch (Exception e) {		
		}			
		
	}
	
	private static void addReminders(ArrayList<ReminderData> objList, Context context) {		
		try {
			SQLiteDatabase mDb = DBUtil.getSqlWritable(context);
			
			// An exception on one reminder ends the loop, and the reminders inserted before it
			// stay stored.
			for (int i = 0; i < objList.size(); i++) {
				ReminderData obj = objList.get(i);	    			
				SqlReminder.addReminder(obj, mDb);
	    	}
			
			mDb.close();
		} catch (Exception e) {
			Log.d("dbreminder", "ERROR: add ");	
		}
	}
	
	private static void deleteAllReminders(Context context) {
		try {
			SQLiteDatabase mDb = DBUtil.getSqlWritable(context);			
			SqlReminder.deleteAllReminders(mDb);
			mDb.close();			
		} catch (Exception e) {
			Log.d("dbreminder", "ERROR: deleteg");			
		}
	}
	
	/**
	 * If currentOffers holds a Cynerix offer, the "reminder_launch_ck" reminder is left out of
	 * the result; the stored table is not changed.
	 */
	public static ArrayList<ReminderData> getAllReminders(ArrayList<OfferData> currentOffers, Context context) {
		
		ArrayList<ReminderData> reminders = null;
		try {
			SQLiteDatabase mDb = DBUtil.getSqlReadable(context);
			
			ArrayList<ReminderData> allReminders = SqlReminder.getAllReminders(mDb);
			
			// The offers are checked only after the rows are read. The hidden reminder therefore
			// stays in the table and comes back once no matching offer is in currentOffers.
			if(OfferWallUtil.foundCynerixOffer(currentOffers)) {
				reminders = removeReminderById("reminder_launch_ck", allReminders);
			}
			else {
				reminders = allReminders;
			}
			
			mDb.close();
		}
		catch (Exception e) {
			CrashUtil.logAppend("getReminder will be empty", e);
		}	
		
		// A read error caught above leaves reminders null, and it becomes an empty list here.
		if(reminders == null) {
			reminders = new ArrayList<ReminderData>();
		}
		
		return reminders;
	}
	
	public static void deleteSingleReminder(String reminderId, Context context) {
		try {
			SQLiteDatabase mDb = DBUtil.getSqlWritable(context);			
			SqlReminder.deleteSingleReminder(reminderId, mDb);
			mDb.close();			
		} catch (Exception e) {
			Log.d("dbreminder", "ERROR: delete single");			
		}
	}
	
	//without changing anything in the database
	private static ArrayList<ReminderData> removeReminderById(String targetId, ArrayList<ReminderData> allReminders) {
		// The list is not copied, so the list returned by SqlReminder is edited in place and
		// returned.
		ArrayList<ReminderData> reminders = allReminders;
		
		for(int i=0; i < reminders.size(); i++) {
			ReminderData reminder = reminders.get(i);
			// Only the first reminder with the target id is removed. Breaking right after
			// remove(i) also avoids the index shift that removal causes mid-loop.
			if(reminder.getReminderId().equals(targetId)) {
				reminders.remove(i);
				break;
			}
		}
		
		
		return reminders;
		
	}
}
