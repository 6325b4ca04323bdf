// Stand-in for the Dagger-generated members injector of M2MBeaconMonitorDependencies (generated code the first
// commit lacks).
package com.nortafen.m2m.internal.di;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;

public final class M2MBeaconMonitorDependencies_MembersInjector {
    public static void injectAnalyticsManager(M2MBeaconMonitorDependencies instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }

    public static void injectAbTestsConfigManager(M2MBeaconMonitorDependencies instance, AbTestsConfigManager abTestsConfigManager) {
        instance.abTestsConfigManager = abTestsConfigManager;
    }
}
