// Stand-in for the M2M SDK's process state: the context, listeners, device id, keywords, push token, the
// decision data of the last publisher init (none: no inMarket server here) and whether the app is in the
// foreground (counted from the activity callbacks that M2MServiceUtil registers).
package com.nortafen.m2m.internal;

import android.content.Context;

import com.nortafen.m2m.internal.data.DecisionData;
import com.nortafen.m2m.internal.data.M2mConstants;

import java.util.HashMap;
import java.util.UUID;

public class State {
    private static final State instance = new State();

    private final ListenerManager listenerManager = new ListenerManager();
    private final DecisionData decisionData = new DecisionData();
    private Context context;
    private Boolean localNotificationEnabled = true;
    private HashMap<String, String> m2mKeywords = new HashMap<>();
    private boolean readyForEngagement;
    private M2mConstants.initReason reason;
    int startedActivities;

    public static State singleton() {
        return instance;
    }

    public ListenerManager getListenerManager() {
        return listenerManager;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A random id made on first use and kept in the SDK's preferences.
     */
    public String getDeviceUuid() {
        String uuid = M2MServiceUtil.getSharedPrefs(context).getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            M2MServiceUtil.getSharedPrefs(context).edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }

    public Boolean getLocalNotificationEnabled() {
        return localNotificationEnabled;
    }

    public void setLocalNotificationEnabled(Boolean localNotificationEnabled) {
        this.localNotificationEnabled = localNotificationEnabled;
    }

    public HashMap<String, String> getM2mKeywords() {
        return m2mKeywords;
    }

    public void setM2mKeywords(HashMap<String, String> m2mKeywords) {
        this.m2mKeywords = m2mKeywords;
    }

    public DecisionData getDecisionData() {
        return decisionData;
    }

    public void setReadyForEngagement(boolean readyForEngagement) {
        this.readyForEngagement = readyForEngagement;
    }

    public M2mConstants.initReason getReason() {
        return reason;
    }

    public void setReason(M2mConstants.initReason reason) {
        this.reason = reason;
    }

    public void setPushToken(Context context, String token) {
        M2MServiceUtil.getSharedPrefs(context).edit().putString("push_token", token).apply();
    }

    public boolean isForeground(Context context) {
        return startedActivities > 0;
    }
}
