package com.minolin.tapsdk.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context

internal object ActivityUtils {

    /**
     * These flags will allow MinoLin's WebView to show even in a locked state.
     */
    internal fun allowShowFromLockscreen(logTag: String, activity: Activity) {
        // Either call may throw on platforms lacking it; failure is logged and the activity still
        // shows normally.
        try {
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
        } catch (t: Throwable) {
            LogUtils.e(logTag, "allowShowFromLockscreen failed", t)
        }
    }

    /**
     * Render a message including current available and total memory into one string
     */
    internal fun memorySnapshot(context: Context?): String {
        // A null context yields an empty string rather than an exception.
        if (context == null) return ""
        return try {

            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            "[Avail. Mem: " + memoryInfo.availMem / (1024 * 1024 * 1024.0) +
                    "\nTotal: " + memoryInfo.totalMem / (1024 * 1024 * 1024.0) + "]"

        } catch (t: Throwable) {
            // Any failure returns an empty string so callers can always concatenate the result.
            LogUtils.internal("ActivityUtils", "could not determine memory snapshot: $t")
            ""
        }
    }
}
