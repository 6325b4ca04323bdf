/*
 * Runs delayed callbacks on a Handler and reports how much time has passed since a stored start
 * timestamp. tryPostDelay fires once, and tryPolling keeps firing every period. Both methods
 * refuse to start while inProgress is set or enabled is cleared. scheduleTimer is the shared
 * primitive that keeps at most one pending task. disableTimer cancels the pending task and blocks
 * new starts until resetTimer re-enables the timer.
 */
package com.belrolio.widget;

import android.os.Handler;
import android.util.Log;

import com.belrolio.util.TimeUtil;

public class TimerObject {

    private IResponseTimer callback;
    private static final String TAG = TimerObject.class.getSimpleName();
    /**
     * A Handler created with no Looper argument is bound to the thread that constructs this
     * object, so callbacks run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable timeoutTask;
    private long startTimeStamp;
    private boolean inProgress = false;
    private boolean enabled = true;

    private void scheduleTimer(long delay, final IResponseTimer timer) {
        callback = timer;
        // Cancels any earlier task so only one is ever pending, because the callback field is
        // overwritten for the new task.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                // The elapsed time is measured in TimeUtil.getCurLongTS units and narrowed to int.
                int duration = (int) (TimeUtil.getCurLongTS() - startTimeStamp);
                callback.onTimerResponse(duration);
            }
        };
        handler.postDelayed(timeoutTask, delay);
        Log.d(TAG, "timer posting begin.");
    }

    // Reschedules itself after each tick for as long as the timer stays enabled.
    private void startPolling(final long delay, final IResponseTimer timer) {
        scheduleTimer(delay, new IResponseTimer() {
            @Override
            public void onTimerResponse(int duration) {
                // Lets a tick that is already queued stop the chain after disableTimer.
                if (!enabled) {
                    return;
                }
                duration = (int) (TimeUtil.getCurLongTS() - startTimeStamp);
                timer.onTimerResponse(duration);
                startPolling(delay, timer);
            }
        });
    }

    public void disableTimer() {
        handler.removeCallbacks(timeoutTask);
        inProgress = false;
        startTimeStamp = 0;
        enabled = false;
    }

    public boolean getIsInProgress() {
        return inProgress;
    }

    public void resetTimer() {
        handler.removeCallbacks(timeoutTask);
        inProgress = false;
        startTimeStamp = 0;
        enabled = true;
    }

    public void tryPolling(long period, IResponseTimer timer) {
        // Nothing in polling clears inProgress, so a second poll or delay can start only after
        // disableTimer followed by resetTimer, or after resetTimer alone.
        if (inProgress || !enabled) {
            return;
        }
        // START
        startTimeStamp = TimeUtil.getCurLongTS();
        inProgress = true;
        startPolling(period, timer);
    }

    public void tryPostDelay(long delay, final IResponseTimer timer) {
        if (inProgress || !enabled) {
            Log.d(TAG, "timer inprogress already. ignore.");
            return;
        }
        // START
        startTimeStamp = TimeUtil.getCurLongTS();
        inProgress = true;
        scheduleTimer(delay, new IResponseTimer() {
            @Override
            public void onTimerResponse(int duration) {
                // Cleared before the user callback runs, so that callback can start a new timer
                // itself.
                inProgress = false;
                timer.onTimerResponse(duration);
            }
        });
    }

    /**
     * Later durations are measured from this call, not from the start.
     */
    public void updateReferenceTimeStamp() {
        startTimeStamp = TimeUtil.getCurLongTS();
    }

    public interface IResponseTimer {

        void onTimerResponse(int duration);
    }
}
