// Stand-in for the M2M SDK's action that queues an interstitial ad. Its actions come from the inMarket server, which is not
// here, so none reaches it: it only holds what the SDK's component injects.
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import javax.inject.Inject;

public class QueueInterstitialActionHandler {
    @Inject
    AnalyticsManager analyticsManager;
}
