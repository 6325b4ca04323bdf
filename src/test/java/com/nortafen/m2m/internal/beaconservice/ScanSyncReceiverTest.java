/*
 * Checks how ScanSyncReceiver handles a scan-sync broadcast from another app. A ping whose monitor
 * settings match this app's config leads, one sleep interval later, to the periodic-task alarm
 * being set at the peer's wake time. A ping whose session time is 5 higher is ignored, and nothing
 * is scheduled. idleFor moves the main looper's clock forward so the delayed work runs.
 */
package com.nortafen.m2m.internal.beaconservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.data.M2MSvcConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScanSyncReceiverTest {
    private Application app;
    private M2MSvcConfig config;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        M2MBeaconMonitor.initApplication(app, "0f8fad5b-d9cb-469f-a165-70867728950e");
        // initApplication above sets up the config, and the ping copies its monitor values so the
        // peer matches this app unless the session time is changed.
        config = M2MSvcConfig.instance(app);
    }

    /**
     * Builds the broadcast another app would send: the hash of a foreign package name, the given
     * wake time and session time, and the remaining monitor values copied from this app's config.
     */
    private Intent ping(long wakeTime, int sessionTime) {
        return new Intent(ScanSyncReceiver.ACTION_SCAN_SYNC)
                .putExtra("next_wake_time", wakeTime)
                .putExtra("pkg_hash_code", "com.other.app".hashCode())
                .putExtra("m2m_relsno", 369)
                .putExtra("current_sleep_interval", 30)
                .putExtra("monitor_session_time", sessionTime)
                .putExtra("monitor_max_sleep_interval", config.getMonitorMaxSleepInterval())
                .putExtra("monitor_sleep_interval", config.getMonitorSleepInterval())
                .putExtra("monitor_percentage_decay", config.getMonitorPercentageDecay());
    }

    @Test
    public void takesTheEarlierWakeTimeOfAnotherApp() {
        // 120 000 ms ahead of now, and the assertion below expects exactly this value as the
        // alarm's trigger time.
        long peerWakeTime = System.currentTimeMillis() + 120_000;
        new ScanSyncReceiver().onReceive(app, ping(peerWakeTime, config.getMonitorSessionTime()));
        // Straight after onReceive nothing is scheduled, because the receiver holds the ping and
        // weighs it later.
        assertFalse(BeaconPeriodicTasksBroadcastReceiver.isScheduled(app));

        // the pings are weighed one sleep interval after the first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(config.getMonitorSleepInterval() + 1));
        assertTrue(BeaconPeriodicTasksBroadcastReceiver.isScheduled(app));
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        // The trigger time is the peer's wake time unchanged, not one worked out from this app's
        // own interval.
        assertEquals(peerWakeTime, shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void ignoresAnAppWithOtherMonitorSettings() {
        long peerWakeTime = System.currentTimeMillis() + 120_000;
        // The only difference from the matching case is a session time 5 higher, and that alone
        // keeps the alarm unscheduled.
        new ScanSyncReceiver().onReceive(app, ping(peerWakeTime, config.getMonitorSessionTime() + 5));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(config.getMonitorSleepInterval() + 1));
        assertFalse(BeaconPeriodicTasksBroadcastReceiver.isScheduled(app));
    }
}
