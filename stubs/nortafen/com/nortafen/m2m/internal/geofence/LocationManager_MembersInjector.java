// Stand-in for the Dagger-generated members injector of LocationManager (generated code the first commit lacks).
package com.nortafen.m2m.internal.geofence;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

public final class LocationManager_MembersInjector {
    public static void injectAnalyticsManager(LocationManager instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }
}
