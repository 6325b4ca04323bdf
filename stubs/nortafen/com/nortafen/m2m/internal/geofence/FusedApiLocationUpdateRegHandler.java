// Stand-in for the M2M SDK's registration of fused location updates (Google Play services). Location is a
// device this host lacks: no update is ever delivered to its receiver.
package com.nortafen.m2m.internal.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import javax.inject.Inject;

public class FusedApiLocationUpdateRegHandler {

    public static class LocationBroadcastReceiver extends BroadcastReceiver {
        @Inject
        AnalyticsManager analyticsManager;

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
