// Stand-in for the beacon manager of the AltBeacon library that the M2M SDK ships shaded under this package.
// Beacons are a device this host lacks: no region is ever ranged.
package com.nortafen.notouch.altbeacon.beacon;

import android.content.Context;

import java.util.Collection;
import java.util.Collections;

public class BeaconManager {
    private static BeaconManager instance;

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) {
            instance = new BeaconManager();
        }
        return instance;
    }

    public Collection<Object> getRangedRegions() {
        return Collections.emptyList();
    }
}
