// Stand-in for the IAB Open Measurement SDK (inMarket partner build) that the M2M SDK activates at start-up.
// No ad is measured here: activation only records that it happened.
package com.iab.omid.library.inmarket;

import android.content.Context;

public final class Omid {
    private static boolean active;

    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
