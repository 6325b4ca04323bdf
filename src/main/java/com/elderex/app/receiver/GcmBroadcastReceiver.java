package com.elderex.app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Receives the pushed messages and hands each one to GCMIntentService, keeping the device awake
 * until the service calls completeWakefulIntent for it.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    /**
     * The extra carries the id that completeWakefulIntent looks up; 0 is reserved to mean no lock.
     */
    private static final String EXTRA_WAKE_LOCK_ID = "com.elderex.app.receiver.wake_lock_id";
    // a wake lock is released after one minute even when the service never completes the intent
    private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

    private static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<PowerManager.WakeLock>();
    /**
     * Ids start at 1 because 0 means no lock.
     */
    private static int nextId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
        // setComponent changes and returns the received intent itself, so all its extras go on to
        // the service.
        Intent serviceIntent = intent.setComponent(comp);

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The id counter and the map are only touched under this lock, shared with
        // completeWakefulIntent.
        synchronized (activeWakeLocks) {
            int id = nextId;
            nextId++;
            // After overflow the counter wraps back to 1, skipping 0 and negatives.
            if (nextId <= 0) {
                nextId = 1;
            }
            serviceIntent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "elderex:push");
            // Not reference-counted, so one release frees the lock however it was acquired.
            wakeLock.setReferenceCounted(false);
            // Acquired before the service starts, so the device cannot sleep between the broadcast
            // and the service's work.
            wakeLock.acquire(WAKE_LOCK_TIMEOUT);
            // The entry stays in the map until completeWakefulIntent, even after the timeout has
            // already freed the lock.
            activeWakeLocks.put(id, wakeLock);
        }
        context.startService(serviceIntent);
        if (isOrderedBroadcast()) {
            // Only an ordered broadcast carries a result code; setting one otherwise is not
            // allowed.
            setResultCode(Activity.RESULT_OK);
        }
    }

    /**
     * Releases the wake lock taken for the intent; false when the intent came without one.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        // An intent that did not come through onReceive has no id and reads as 0.
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) {
            return false;
        }
        synchronized (activeWakeLocks) {
            PowerManager.WakeLock wakeLock = activeWakeLocks.get(id);
            if (wakeLock == null) {
                return false;
            }
            wakeLock.release();
            // Removed after release, so a second call for the same intent returns false.
            activeWakeLocks.remove(id);
            return true;
        }
    }
}
