/*
 * Schedules one delayed run of a callback on an Android Handler, ignoring further requests while
 * one is pending; disable cancels the pending run and allows the next post.
 */
package com.elderex.app.util;

import android.os.Handler;
import android.util.Log;

public class TimerObject {

    private Runnable callback;
    private Handler handler;
    /**
     * Cleared only by disable, not when the callback runs.
     */
    private boolean inProgress;

    public TimerObject(Runnable callback) {
        // Uses the constructing thread's Looper.
        handler = new Handler();
        this.callback = callback;
        inProgress = false;
    }

    public void tryPostDelay(long ms) {
        if (!inProgress) {
            handler.postDelayed(callback, ms);
            inProgress = true;
            Log.d("infobarhelper", "timer posting begin.");
        } else {
            Log.d("infobarhelper", "timer inprogress already. ignore.");
        }
    }

    public void disable() {
        handler.removeCallbacks(callback);
        inProgress = false;
    }

    public boolean getIsInProgress() {
        return inProgress;
    }
}
