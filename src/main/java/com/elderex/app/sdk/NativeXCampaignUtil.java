/*
 * Both methods are empty, so calling them has no effect.
 */
package com.elderex.app.sdk;

import android.app.Activity;

public class NativeXCampaignUtil {
    private NativeXCampaignUtil() {}

    public static void initialize(Activity act) {
    }

    public static void onResume(Activity act) {
    }
}
