// Stand-in for the M2M SDK's action that applies the decisions of a publisher init. Its actions come from the inMarket server, which is not
// here, so none reaches it: it only holds what the SDK's component injects.
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import javax.inject.Inject;

public class DecisionActionHandler {
    @Inject
    AnalyticsManager analyticsManager;
}
