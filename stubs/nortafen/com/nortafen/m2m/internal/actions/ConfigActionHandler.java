// Stand-in for the M2M SDK's action that applies a config from the inMarket server. That server is not here,
// so no action reaches it: it only holds what the SDK's component injects.
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.Analytics;

import javax.inject.Inject;

public class ConfigActionHandler {
    @Inject
    Analytics analytics;
}
