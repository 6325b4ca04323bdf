// Stand-in for the M2M SDK's receiver of geofence transitions. Geofences are a device this host lacks: no
// transition is ever reported.
package com.nortafen.m2m.internal.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.network.AbTestLocationNotifyNetTask;

import javax.inject.Inject;
import javax.inject.Provider;

public class GeofencingBroadcastReceiver extends BroadcastReceiver {
    @Inject
    AnalyticsManager analyticsManager;
    @Inject
    Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
