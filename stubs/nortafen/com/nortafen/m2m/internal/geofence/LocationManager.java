// Stand-in for the M2M SDK's location manager. Location is a device this host lacks: there is no last user
// location.
package com.nortafen.m2m.internal.geofence;

import android.content.Context;
import android.location.Location;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.di.ComponentManager;

import javax.inject.Inject;

public class LocationManager {
    private static LocationManager instance;

    @Inject
    AnalyticsManager analyticsManager;

    public static synchronized LocationManager singleton(Context context) {
        if (instance == null) {
            instance = new LocationManager();
            ComponentManager.instance.getAppComponent(context).inject(instance);
        }
        return instance;
    }

    public Location lastUserLocation() {
        return null;
    }
}
