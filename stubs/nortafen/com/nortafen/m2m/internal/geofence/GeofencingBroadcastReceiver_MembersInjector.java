// Stand-in for the Dagger-generated members injector of GeofencingBroadcastReceiver (generated code the first commit lacks).
package com.nortafen.m2m.internal.geofence;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.network.AbTestLocationNotifyNetTask;

import javax.inject.Provider;

/**
 * Unlike Dagger's, this injector lacks create and injectMembers; only the static setters exist.
 */
public final class GeofencingBroadcastReceiver_MembersInjector {
    public static void injectAnalyticsManager(GeofencingBroadcastReceiver instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }

    public static void injectAbTestLocationNotifyNetTaskProvider(GeofencingBroadcastReceiver instance,
                                                                 Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider) {
        instance.abTestLocationNotifyNetTaskProvider = abTestLocationNotifyNetTaskProvider;
    }
}
