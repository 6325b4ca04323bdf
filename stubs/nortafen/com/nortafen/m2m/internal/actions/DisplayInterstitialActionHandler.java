// Stand-in for the M2M SDK's action that shows an interstitial ad. No ad is available here.
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.log.Log;

import org.json.JSONObject;

import javax.inject.Inject;

public class DisplayInterstitialActionHandler extends ActionHandler {
    @Inject
    AnalyticsManager analyticsManager;

    public DisplayInterstitialActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    public void run() {
        Log.PUB_INFO.i("inmarket.M2M", "No interstitial available");
    }
}
