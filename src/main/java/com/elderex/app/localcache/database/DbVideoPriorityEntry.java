/*
 * Holds the video priority entries in a static list for the process; the getter creates an empty
 * list when none has been saved, saving stores the caller's list itself, and both methods ignore
 * the Context.
 */
package com.elderex.app.localcache.database;

import android.content.Context;

import com.elderex.app.model.VideoPriority;

import java.util.ArrayList;

public class DbVideoPriorityEntry {

    private static ArrayList videoPriorities;

    private DbVideoPriorityEntry() {

    }

    public static ArrayList<VideoPriority> getAllVideoPriorities(Context context) {
        if (videoPriorities == null) {
            videoPriorities = new ArrayList<VideoPriority>();
        }
        return videoPriorities;
    }

    public static void saveVideoEntries(ArrayList<VideoPriority> saveEntryList, Context context) {
        videoPriorities = saveEntryList;
    }
}
