// Stand-in for the M2M SDK's A/B test manager, which keeps the test groups in the SDK's local data. The tests
// come from the inMarket server, which is not here.
package com.nortafen.m2m.internal.analytics.abTests;

import android.content.SharedPreferences;

public class AbTestsManager {
    private final SharedPreferences localData;

    public AbTestsManager(SharedPreferences localData) {
        this.localData = localData;
    }
}
