/*
 * Coordinates beacon scan wake times among apps on the device that carry this receiver. pingOthers
 * clears the stored round state and sends this app's next wake time and monitor settings as
 * explicit ACTION_SCAN_SYNC broadcasts to every receiver resolved for that action. onReceive
 * validates each incoming ping and stores it in a SharedPreferences-backed map keyed by
 * package-name hash. The first accepted ping of a round also posts one delayed main-thread task.
 * That task marks the round evaluated, picks the preferred entry, and reschedules the periodic
 * beacon task to that app's wake time.
 */
package com.nortafen.m2m.internal.beaconservice;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.IoUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class implements the system for synchronizing beacons scan times.
 */
public class ScanSyncReceiver extends BroadcastReceiver {

    /**
     * The broadcast built by pingOthers and the filter in register both use this action; onReceive
     * compares it ignoring case.
     */
    public static final String ACTION_SCAN_SYNC = "com.nortafen.m2m.internal.beaconservice.BeaconPeriodicTasksBroadcast.SYNC";
    private static final String logTag = "inmarket." + ScanSyncReceiver.class.getSimpleName();

    /**
     * Non-null only while a round's evaluation task is pending: onReceive posts a task only when
     * this is null, and the task clears it when it runs. It belongs to this receiver instance, so
     * separate instances can each post a task.
     */
    private Handler wakeHandler;

    /**
     * Resolves every manifest-declared receiver for the intent and sends each one its own explicit
     * copy, so the ping reaches receivers in other packages, including the sending app if it
     * declares one; an empty result sends nothing.
     */
    private static void sendSyncPing(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryBroadcastReceivers(intent, 0);

        for (ResolveInfo resolveInfo : resolveInfoList) {
            Intent sendIntent = new Intent(intent);
            Log.v(logTag, "sending sync ping to " + resolveInfo.activityInfo.applicationInfo.packageName);
            sendIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
            context.sendBroadcast(sendIntent);
        }
    }
    /**
     * Reads the round flag: true after this app's evaluation task has run, false after pingOthers
     * or a reset in onReceive, and false when never written.
     */
    public static synchronized Boolean getOtherAppWakeTimeEvald(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("m2m_scan_wake_times", Context.MODE_PRIVATE);
        return prefs.getBoolean("wakeTimeEvald", false);
    }

    /**
     * Decodes the Base64 string back into the map of received pings; an absent key yields a new
     * empty map, so callers can add to the result and write it back with setOtherAppWakeTimes.
     */
    public static synchronized HashMap<Integer, AppInfo> getOtherAppWakeTimes(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("m2m_scan_wake_times", Context.MODE_PRIVATE);
        String wakeTimesStr = prefs.getString("wakeTimesByHashCode", null);
        HashMap<Integer, AppInfo> wakeTimesByHashCode;
        if (wakeTimesStr == null) {
            wakeTimesByHashCode = new HashMap<>();
        } else {
            wakeTimesByHashCode = (HashMap<Integer, AppInfo>) IoUtil.deserializeObject(Base64.decode(wakeTimesStr, 0));
        }
        return wakeTimesByHashCode;
    }

    /**
     * Starts a new round: it returns early when sync is disabled or the app is in the foreground,
     * otherwise it resets the stored state and broadcasts this app's ping.
     */
    public static synchronized void pingOthers(Context context, long nextWakeTime) {
        if (!M2MSvcConfig.instance(context).isScanSyncEnabled()) {
            Log.v(logTag, "pingOthers() - scan sync is not enabled; returning");
            return;
        }
        if (State.singleton().isForeground(context)) {
            Log.v(logTag, "pingOthers() - in foreground, so not emitting scan sync broadcast");
            return;
        }

        int pkgHashCode = context.getPackageName().hashCode();

        Log.v(logTag, "pingOthers() - Pinging others with wake time " + new Date(nextWakeTime) + " from app with hash code " + pkgHashCode);

        // Reset before sending, so pings answering this round start from an empty map and an
        // unevaluated state instead of carrying over earlier entries.
        setOtherAppWakeTimeEvald(context, false);
        setOtherAppWakeTimes(context, new HashMap<Integer, AppInfo>());

        Intent intent = new Intent(ACTION_SCAN_SYNC);
        AppInfo appInfo = new AppInfo();
        // initLocal fills in this app's package hash, settings and the given wake time;
        // writeToIntent copies them into extras that the AppInfo(Intent) constructor reads back.
        appInfo.initLocal(context, nextWakeTime);
        appInfo.writeToIntent(intent);
        sendSyncPing(context, intent);
    }

    /**
     * Registers the receiver at runtime for ACTION_SCAN_SYNC, but only when sync is enabled; the
     * instance passed here is also the lock and the owner of wakeHandler used in onReceive.
     */
    public static synchronized void register(Context context, ScanSyncReceiver scanSyncReceiver) {
        if (!M2MSvcConfig.instance(context).isScanSyncEnabled()) {
            Log.v(logTag, "register() - scan sync is not enabled; returning");
            return;
        }

        Log.v(logTag, "register() - entering");

        IntentFilter syncFilter = new IntentFilter();
        syncFilter.addAction(ACTION_SCAN_SYNC);
        context.registerReceiver(scanSyncReceiver, syncFilter);

    }

    public static synchronized void setOtherAppWakeTimeEvald(Context context, Boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("m2m_scan_wake_times", Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so a read that follows in this process sees the new flag.
        edit.putBoolean("wakeTimeEvald", value).commit();
    }

    /**
     * Serializes the map and stores it Base64-encoded; if serialization returns null, nothing is
     * written and the previous map stays.
     */
    public static synchronized void setOtherAppWakeTimes(Context context, HashMap<Integer, AppInfo> wakeTimesByHashCode) {
        SharedPreferences prefs = context.getSharedPreferences("m2m_scan_wake_times", Context.MODE_PRIVATE);
        byte[] hashcodesSer = IoUtil.serializeObject(wakeTimesByHashCode);
        if (hashcodesSer != null) {
            prefs.edit().putString("wakeTimesByHashCode", Base64.encodeToString(hashcodesSer, 0)).commit();
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!M2MBeaconMonitor.isServiceInitialized()) {
            // When the service is not initialized, the helper decides whether this call stops
            // here; if it returns false, processing continues.
            if (M2MServiceUtil.handleServiceNotInitialized(context, this.getClass(), "onReceive")) {
                return;
            }
        }
        if (! M2MSvcConfig.instance(context).getBeaconOptin()) {
            Log.v(logTag, "onReceive() - beacon optin false; returning");
            return;
        }
        if (!M2MSvcConfig.instance(context).isScanSyncEnabled()) {
            Log.v(logTag, "onReceive() - scan sync is not enabled; returning");
            return;
        }
        if (State.singleton().isForeground(context)) {
            Log.v(logTag, "onReceive() - in foreground, so not processing received scan sync broadcast");
            return;
        }

        if (intent.getAction() != null && intent.getAction().equalsIgnoreCase(ACTION_SCAN_SYNC)) {
            final AppInfo appInfo = new AppInfo(intent);

            // Missing extras read as 0, so a ping that lacks any required field is rejected here.
            if (!appInfo.isComplete()) {
                Log.w(logTag, "onReceive() - Expected extras not received");
                return;
            }

            final AppInfo myInfo = new AppInfo();
            // The local entry's wake time is now plus 1,000,000 ms (about 16.7 minutes). In the
            // later comparison, any peer with the same m2mRelsno and an earlier time is therefore
            // preferred over it.
            myInfo.initLocal(context, System.currentTimeMillis() + 1000000);

            synchronized (this) {
                // isDoable2 checks the received wake time against this app's configured window and
                // requires the peer's four monitor settings to match ours; pings that fail are
                // never recorded.
                if (!appInfo.isDoable2(myInfo)) {
                   Log.v(logTag, "onReceive() - ignoring (not doable) received wake time \"" + new Date(appInfo.nextWakeTime) + "\" from package hashCode " + appInfo.pkgHashCode);
                    return;
                }

                // A true flag means this round's task already ran. If the periodic task is still
                // scheduled, the ping is dropped. If nothing is scheduled, the flag is cleared so
                // the ping opens a new round.
                if (getOtherAppWakeTimeEvald(context)) {
                    if (BeaconPeriodicTasksBroadcastReceiver.isScheduled(context)) {
                        Log.v(logTag, "onReceive() - ignoring (wake handler already ran this round) received wake time \"" + new Date(appInfo.nextWakeTime) + "\" from package hashCode " + appInfo.pkgHashCode);
                        return;
                    }
                    Log.v(logTag, "onReceive() - (would ignore, except no intent is scheduled) received wake time \"" + new Date(appInfo.nextWakeTime) + "\" from package hashCode " + appInfo.pkgHashCode);
                    setOtherAppWakeTimeEvald(context, false);
                }

                Log.v(logTag, "onReceive() - recording wake time \"" + new Date(appInfo.nextWakeTime) + "\" from package hashCode " + appInfo.pkgHashCode);

                // Read-modify-write under the receiver lock; a repeat ping from the same package
                // hash replaces the earlier entry.
                HashMap<Integer,AppInfo> wakeTimesByHashCode = getOtherAppWakeTimes(context);
                wakeTimesByHashCode.put(appInfo.pkgHashCode, appInfo);
                setOtherAppWakeTimes(context, wakeTimesByHashCode);
            }

            final ScanSyncReceiver receiver = this;
            synchronized (this) {
                // Only the first accepted ping of a round posts the task; later pings only add to
                // the map until it runs.
                if (wakeHandler == null && !getOtherAppWakeTimeEvald(context)) {
                    wakeHandler = new Handler(Looper.getMainLooper());
                    // Runs on the main thread after the monitor sleep interval. For example, with
                    // a 30 s interval, a ping at uptime 100000 ms runs the task at 130000 ms. The
                    // uptime clock stops in deep sleep, so the real delay can be longer.
                    wakeHandler.postAtTime(() -> {
                        Log.v(logTag, "onReceive().updateWakeHandler entering runnable");
                        // Cleared before the round is closed, so the next round can post its own
                        // task once the flag is reset.
                        wakeHandler = null;
                        synchronized (receiver) {
                            // Closes the round: while the periodic task stays scheduled, later
                            // pings are dropped.
                            setOtherAppWakeTimeEvald(context, true);

                            HashMap<Integer, AppInfo> wakeTimesByHashCode = getOtherAppWakeTimes(context);
                            if (wakeTimesByHashCode.size() != 0) {
                                AppInfo preferredAppInfo = new AppInfo();
                                // Seeded with this app's own entry, so a stored peer is chosen
                                // only if isPreferredOver ranks it above this entry.
                                preferredAppInfo.initLocal(context, myInfo.nextWakeTime);

                                Iterator<Map.Entry<Integer, AppInfo>> it = wakeTimesByHashCode.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry<Integer, AppInfo> next = it.next();
                                    // The comparison is strict, so on a full tie the current
                                    // winner is kept and map iteration order decides between
                                    // equally ranked entries.
                                    if (next.getValue().isPreferredOver(preferredAppInfo)) {
                                        preferredAppInfo = next.getValue();
                                    }
                                }

                                // A wake time less than 250 ms ahead is treated as passed. For
                                // example, with now = 1000000, a wake time of 1000200 is rejected
                                // and 1000300 is accepted.
                                if (preferredAppInfo.nextWakeTime > System.currentTimeMillis() + 250) {
                                    // An entry carrying our own package hash leaves the current
                                    // schedule in place.
                                    if (preferredAppInfo.pkgHashCode != myInfo.pkgHashCode) {
                                        Log.v(logTag, "SyncReceiver.onReceive() - accepted wake time \"" + new Date(preferredAppInfo.nextWakeTime) + "\" from package hashCode " + preferredAppInfo.pkgHashCode + " (my hash code " + myInfo.pkgHashCode + ")");
                                        // The existing periodic task is cancelled before the new
                                        // one is scheduled at the peer's wake time.
                                        BeaconPeriodicTasksBroadcastReceiver.cancel(context);
                                        BeaconPeriodicTasksBroadcastReceiver.schedule(context, preferredAppInfo.nextWakeTime, true);
                                    } else {
                                        Log.v(logTag, "SyncReceiver.onReceive() - the selected app to sync with has the same hashcode as ours, so ignoring");

                                    }
                                } else {
                                    Log.v(logTag, "SyncReceiver.onReceive() - rejecting old wake time \"" + new Date(preferredAppInfo.nextWakeTime) + "\" from package hashCode " + preferredAppInfo.pkgHashCode + " (my hash code " + myInfo.pkgHashCode + ")");
                                }
                            } else {
                                Log.v(logTag, "onReceive().updateWakeHandler no wakeTimes accumulated");
                            }
                        }
                    }, SystemClock.uptimeMillis() + M2MSvcConfig.instance(context).getMonitorSleepInterval() * 1000);
                }
            }
        } else {
            Log.w(logTag, "onReceive() - Wrong intent action for the sync receiver");
        }
    }

    /**
     * Snapshot of one app's wake time and monitor settings, carried as intent extras between apps
     * and stored inside the serialized map.
     */
    private static class AppInfo implements Serializable {
        /**
         * Fixed so that maps serialized into SharedPreferences keep matching this class when they
         * are read back.
         */
        public static final long serialVersionUID = 20170829120402L;
        public int pkgHashCode;
        public long nextWakeTime;
        public int currentSleepInterval;
        public int monitorSessionTime;
        public int monitorMaxSleepInterval;
        public int monitorSleepInterval;
        public int monitorPercentageDecay;
        public int m2mRelsno;

        public AppInfo() {
        }

        /**
         * Reads the extras under the same keys writeToIntent uses; each missing extra becomes 0.
         */
        public AppInfo(Intent intent) {
            nextWakeTime = intent.getLongExtra("next_wake_time", 0);
            pkgHashCode = intent.getIntExtra("pkg_hash_code", 0);
            m2mRelsno = intent.getIntExtra("m2m_relsno", 0);
            currentSleepInterval = intent.getIntExtra("current_sleep_interval", 0);
            monitorSessionTime = intent.getIntExtra("monitor_session_time", 0);
            monitorMaxSleepInterval = intent.getIntExtra("monitor_max_sleep_interval", 0);
            monitorSleepInterval = intent.getIntExtra("monitor_sleep_interval", 0);
            monitorPercentageDecay = intent.getIntExtra("monitor_percentage_decay", 0);
        }

        public void writeToIntent(Intent intent) {
            intent.putExtra("next_wake_time", nextWakeTime);
            intent.putExtra("pkg_hash_code", pkgHashCode);
            intent.putExtra("m2m_relsno", m2mRelsno);
            intent.putExtra("current_sleep_interval", currentSleepInterval);
            intent.putExtra("monitor_session_time", monitorSessionTime);
            intent.putExtra("monitor_max_sleep_interval", monitorMaxSleepInterval);
            intent.putExtra("monitor_sleep_interval", monitorSleepInterval);
            intent.putExtra("monitor_percentage_decay", monitorPercentageDecay);
        }

        /**
         * Returns true if all required fields (all but the percentage decay) are non-zero.
         */
        public boolean isComplete() {
            return (nextWakeTime != 0) && (pkgHashCode != 0) && (m2mRelsno != 0) &&
                    (currentSleepInterval != 0) && (monitorSessionTime != 0) && (monitorMaxSleepInterval != 0) &&
                    (monitorSleepInterval != 0);
        }
        /**
         * A higher m2mRelsno wins outright; at equal m2mRelsno, the earlier wake time wins. For
         * example, (369, t+60 s) beats (369, t+1000 s), and (370, t+1000 s) beats both.
         */
        public boolean isPreferredOver(AppInfo other) {
            return (m2mRelsno > other.m2mRelsno) || ((m2mRelsno >= other.m2mRelsno)
                    && (nextWakeTime < other.nextWakeTime));
        }

        /**
         * Returns true if this wake time lies within the configured sleep interval window
         * (with 10 seconds of tolerance) and the given app's monitor settings equal ours.
         */
        public boolean isDoable2(AppInfo otherAppInfo) {
            long currentTime = System.currentTimeMillis();
            // For example, with a 30 s sleep interval and a 300 s maximum at now = 0, only wake
            // times strictly between 20000 and 310000 ms pass. The window comes from the config
            // singleton, while the settings comparison uses otherAppInfo's fields.
            boolean result =
                    (nextWakeTime > currentTime + M2MSvcConfig.instance().getMonitorSleepInterval() * 1000 - 10 * 1000) &&
                            (nextWakeTime < currentTime + M2MSvcConfig.instance().getMonitorMaxSleepInterval() * 1000 + 10 * 1000) &&
                            (otherAppInfo.monitorMaxSleepInterval == monitorMaxSleepInterval) &&
                            (otherAppInfo.monitorSessionTime == monitorSessionTime) &&
                            (otherAppInfo.monitorPercentageDecay == monitorPercentageDecay) &&
                            (otherAppInfo.monitorSleepInterval == monitorSleepInterval);
            Log.v(logTag, "isDoable(" + nextWakeTime + ") - is " + (result ? "" : "NOT ") + "doable.");
            return result;
        }
        public void initLocal(Context context, long nextWakeTime) {
            this.nextWakeTime = nextWakeTime;
            pkgHashCode = context.getPackageName().hashCode();
            // A fixed value; isPreferredOver ranks pings from apps with a higher value above all
            // others.
            m2mRelsno = Integer.valueOf("369");
            // Reads BeaconService.serviceState, so that state must be set before initLocal is
            // called.
            currentSleepInterval = BeaconService.serviceState.getCurrentSleepInterval();
            monitorSessionTime = M2MSvcConfig.instance(context).getMonitorSessionTime();
            monitorMaxSleepInterval = M2MSvcConfig.instance(context).getMonitorMaxSleepInterval();
            monitorSleepInterval = M2MSvcConfig.instance(context).getMonitorSleepInterval();
            monitorPercentageDecay = M2MSvcConfig.instance(context).getMonitorPercentageDecay();
        }
    }
}
