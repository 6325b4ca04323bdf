/*
 * Holds the two objects set by AppComponent.inject: the analytics manager and the A/B tests config
 * manager. Both getters return null until inject has run on this object.
 */
package com.nortafen.m2m.internal.di;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;

import javax.inject.Inject;

public class M2MBeaconMonitorDependencies {
    /**
     * Package-private so the MembersInjector in this package can assign it directly.
     */
    @Inject
    AnalyticsManager analyticsManager;
    @Inject
    AbTestsConfigManager abTestsConfigManager;

    public AbTestsConfigManager getAbTestsConfigManager() {
        return abTestsConfigManager;
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }
}
