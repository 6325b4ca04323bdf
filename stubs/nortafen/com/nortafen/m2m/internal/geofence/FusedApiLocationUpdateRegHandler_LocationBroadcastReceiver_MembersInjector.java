// Stand-in for the Dagger-generated members injector of FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver
// (generated code the first commit lacks).
package com.nortafen.m2m.internal.geofence;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

public final class FusedApiLocationUpdateRegHandler_LocationBroadcastReceiver_MembersInjector {
    public static void injectAnalyticsManager(FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver instance,
                                              AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }
}
