// Stand-in for the M2M SDK's request that tells the inMarket server an interstitial was shown. That server is
// not here: the request is not sent.
package com.nortafen.m2m.internal.network;

import android.location.Location;

import com.nortafen.m2m.internal.log.Log;

public class ClientReadyNetTask implements Runnable {
    public Location location;
    public String impressionId;

    @Override
    public void run() {
        Log.v("inmarket.ClientReadyNetTask", "impression " + impressionId + " not sent: no inMarket server");
    }
}
