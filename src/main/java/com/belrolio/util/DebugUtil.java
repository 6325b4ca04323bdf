/*
 * Logs a snapshot of running tasks for debugging, one line per task between begin and done
 * markers.
 */
package com.belrolio.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class DebugUtil {
    private static final String TAG = DebugUtil.class.getSimpleName();

    private DebugUtil() {}


    public static void outputList(String msg, Context context) {

        // getRunningTasks returns at most 10 entries, and on current Android versions it returns
        // only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> recentTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(10);

        int i = 0;

        Log.d(TAG, "begin: " + msg);
        for (Iterator<ActivityManager.RunningTaskInfo> it = recentTasks.iterator(); it.hasNext(); i++) {
            ActivityManager.RunningTaskInfo ti = it.next();
            int id = ti.id;

            String description = ti.description != null ? ti.description.toString() : null;


            int numActivities = ti.numActivities;
            String componentShort = ti.topActivity.getShortClassName();


            // Each line holds the task's position, its description or null, its activity count and
            // its top activity's short class name.
            Log.d(TAG, i + " " + description + " " + numActivities + " " + componentShort);
        }
        Log.d(TAG, "done");
    }
}
