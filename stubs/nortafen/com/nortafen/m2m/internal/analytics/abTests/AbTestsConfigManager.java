// Stand-in for the M2M SDK's A/B test config: the tests stored with the config (none without the inMarket
// server).
package com.nortafen.m2m.internal.analytics.abTests;

import com.nortafen.m2m.internal.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AbTestsConfigManager {
    private final AbTestsManager abTestsManager;
    private JSONObject abTests = new JSONObject();

    public AbTestsConfigManager(AbTestsManager abTestsManager) {
        this.abTestsManager = abTestsManager;
    }

    public void init(String abTestsJson) {
        abTests = new JSONObject();
        if (abTestsJson == null) {
            return;
        }
        try {
            abTests = new JSONObject(abTestsJson);
        } catch (JSONException e) {
            Log.w("inmarket.AbTestsConfigManager", "Unable to parse " + abTestsJson, e);
        }
    }
}
