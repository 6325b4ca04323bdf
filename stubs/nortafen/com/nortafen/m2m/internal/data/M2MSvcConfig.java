// Stand-in for the M2M SDK's service configuration: the publisher's settings, kept in the SDK's preferences,
// and the monitoring values that the inMarket server would send (no such server here, so they keep their
// defaults).
package com.nortafen.m2m.internal.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.m2m.M2MConfig;

import java.util.ArrayList;
import java.util.List;

public class M2MSvcConfig implements M2MConfig {
    private static M2MSvcConfig instance;

    private String applicationUuid;
    private String publisherUserId;
    private String notificationChannelId;
    private int notificationDrawableId;
    private boolean waitForReady;
    private boolean stopped;
    private boolean didEverStart;

    public static synchronized M2MSvcConfig instance(Context context) {
        if (instance == null) {
            SharedPreferences prefs = prefs(context);
            instance = new M2MSvcConfig();
            instance.applicationUuid = prefs.getString("application_uuid", null);
            instance.publisherUserId = prefs.getString("publisher_user_id", null);
            instance.notificationChannelId = prefs.getString("notification_channel_id", null);
            instance.notificationDrawableId = prefs.getInt("notification_drawable_id", 0);
            instance.waitForReady = prefs.getBoolean("wait_for_ready", false);
            instance.stopped = prefs.getBoolean("stopped", false);
            instance.didEverStart = prefs.getBoolean("did_ever_start", false);
        }
        return instance;
    }

    /**
     * The configuration that instance(Context) loaded.
     */
    public static M2MSvcConfig instance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("m2m_svc_config", Context.MODE_PRIVATE);
    }

    public void commit(Context context) {
        prefs(context).edit()
                .putString("application_uuid", applicationUuid)
                .putString("publisher_user_id", publisherUserId)
                .putString("notification_channel_id", notificationChannelId)
                .putInt("notification_drawable_id", notificationDrawableId)
                .putBoolean("wait_for_ready", waitForReady)
                .putBoolean("stopped", stopped)
                .putBoolean("did_ever_start", didEverStart)
                .commit();
    }

    public String getApplicationUuid() {
        return applicationUuid;
    }

    public void setApplicationUuid(String applicationUuid) {
        this.applicationUuid = applicationUuid;
    }

    public String getPublisherUserId() {
        return publisherUserId;
    }

    public void setPublisherUserId(String publisherUserId) {
        this.publisherUserId = publisherUserId;
    }

    public void setNotificationChannelId(String notificationChannelId) {
        this.notificationChannelId = notificationChannelId;
    }

    public int getNotificationDrawableId() {
        return notificationDrawableId;
    }

    public void setNotificationDrawableId(int notificationDrawableId) {
        this.notificationDrawableId = notificationDrawableId;
    }

    public boolean isWaitForReady() {
        return waitForReady;
    }

    public void setWaitForReady(boolean waitForReady) {
        this.waitForReady = waitForReady;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setDidEverStart(boolean didEverStart) {
        this.didEverStart = didEverStart;
    }

    // The values below come with the inMarket server's config; these are their defaults.

    public List<String> getAnalyticsProviders() {
        return new ArrayList<>();
    }

    public String getAbTestsConfigJsonString() {
        return null;
    }

    public boolean isScanSyncEnabled() {
        return true;
    }

    public boolean getBeaconOptin() {
        return true;
    }

    /**
     * Seconds between beacon monitoring sessions.
     */
    public int getMonitorSleepInterval() {
        return 30;
    }

    public int getMonitorMaxSleepInterval() {
        return 300;
    }

    public int getMonitorSessionTime() {
        return 10;
    }

    public int getMonitorPercentageDecay() {
        return 0;
    }
}
