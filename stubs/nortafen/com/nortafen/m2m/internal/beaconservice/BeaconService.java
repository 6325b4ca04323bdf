// Stand-in for the M2M SDK's beacon scanning service. Beacons are a device this host lacks: nothing is scanned,
// and the shared ServiceState holds no beacon.
package com.nortafen.m2m.internal.beaconservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BeaconService extends Service {
    public static final ServiceState serviceState = new ServiceState();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
