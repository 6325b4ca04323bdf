// Stand-in for the M2M SDK's handler of location updates. Location is a device this host lacks: no update
// reaches it, so it only holds what the SDK's component injects.
package com.nortafen.m2m.internal.geofence;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import javax.inject.Inject;

public class LocationUpdatedHandler {
    @Inject
    AnalyticsManager analyticsManager;
}
