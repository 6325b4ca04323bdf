// Stand-in for the M2M SDK's request that sends a location for an A/B test to the inMarket server. Neither a
// location nor that server is here, so it is never run.
package com.nortafen.m2m.internal.network;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

public class AbTestLocationNotifyNetTask {
    private final AbTestsManager abTestsManager;
    private final AbTestsConfigManager abTestsConfigManager;
    private final Analytics analytics;

    public AbTestLocationNotifyNetTask(AbTestsManager abTestsManager, AbTestsConfigManager abTestsConfigManager,
                                       Analytics analytics) {
        this.abTestsManager = abTestsManager;
        this.abTestsConfigManager = abTestsConfigManager;
        this.analytics = analytics;
    }
}
