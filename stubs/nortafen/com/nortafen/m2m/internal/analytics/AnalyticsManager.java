// Stand-in for the M2M SDK's analytics manager: keeps the user parameters and the providers that the config
// turns on, and passes events to Analytics (the unique-install event once per install).
package com.nortafen.m2m.internal.analytics;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsManager {
    private final Analytics analytics;
    private final SharedPreferences localData;
    private List<String> analyticsProviders = new ArrayList<>();
    private AnalyticsUserParameters userParameters;

    public AnalyticsManager(Analytics analytics, SharedPreferences localData) {
        this.analytics = analytics;
        this.localData = localData;
    }

    public void setAnalyticsProviders(List<String> analyticsProviders) {
        this.analyticsProviders = analyticsProviders;
    }

    public AnalyticsUserParameters getUserParameters() {
        return userParameters;
    }

    public void setUserParameters(AnalyticsUserParameters userParameters) {
        this.userParameters = userParameters;
    }

    public void handleUniqueInstallEvent() {
        if (!localData.getBoolean("unique_install_fired", false)) {
            fireEvent("unique_install");
            localData.edit().putBoolean("unique_install_fired", true).apply();
        }
    }

    public void fireEvent(String name) {
        analytics.fireEvent(name, analyticsProviders);
    }
}
