/*
 * Keeps notification messages in a static list for the process; neither method uses its Context,
 * the getter creates an empty list on first read, and saving swaps in the caller's list.
 */
package com.elderex.app.localcache.database;

import android.content.Context;

import com.elderex.app.model.NotifMsg;

import java.util.ArrayList;

public class DbNotification {
	
	private static ArrayList notifMessages;
	
	private DbNotification() {
		
	}
	
	public static ArrayList<NotifMsg> getAllEntries(Context context) {
		
		if (notifMessages == null) {
			notifMessages = new ArrayList<NotifMsg>();
		}
		
		return notifMessages;
	}
	
	public static void saveEntries(ArrayList<NotifMsg> saveEntryList, Context context) {
		notifMessages = saveEntryList;
	}
}
