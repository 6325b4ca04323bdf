// Stand-in for the M2M SDK's alarm receiver of its periodic beacon tasks. The alarm is real (AlarmManager, the
// wake time that ScanSyncReceiver agrees with other apps); beacons are a device this host lacks, so a wake-up
// finds none.
package com.nortafen.m2m.internal.beaconservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortafen.m2m.internal.log.Log;

public class BeaconPeriodicTasksBroadcastReceiver extends BroadcastReceiver {
    private static final String logTag = "inmarket." + BeaconPeriodicTasksBroadcastReceiver.class.getSimpleName();

    private static PendingIntent pendingIntent(Context context, int flags) {
        Intent intent = new Intent(context, BeaconPeriodicTasksBroadcastReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static boolean isScheduled(Context context) {
        return pendingIntent(context, PendingIntent.FLAG_NO_CREATE) != null;
    }

    public static void schedule(Context context, long wakeTime, boolean synced) {
        Log.v(logTag, "schedule() - wake at " + wakeTime + (synced ? " (synced with another app)" : ""));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, wakeTime, pendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void cancel(Context context) {
        PendingIntent pendingIntent = pendingIntent(context, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.BT.v(logTag, "periodic beacon tasks: no beacons on this device");
        // The alarm has fired, so none is scheduled any more.
        cancel(context);
    }
}
