// Stand-in for the Dagger-generated members injector of LocationUpdatedHandler (generated code the first commit lacks).
package com.nortafen.m2m.internal.geofence;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

public final class LocationUpdatedHandler_MembersInjector {
    public static void injectAnalyticsManager(LocationUpdatedHandler instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }
}
