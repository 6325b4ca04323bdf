// Stand-in for the decisions that the inMarket server sends at a publisher init. No such server is here, so no
// interstitial handler is ever queued.
package com.nortafen.m2m.internal.data;

import org.json.JSONObject;

public class DecisionData {
    private final JSONObject interstitialActionHandler = new JSONObject();

    public JSONObject getInterstitialActionHandler() {
        return interstitialActionHandler;
    }
}
