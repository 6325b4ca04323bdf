/*
 * Starts the CalnoVex offerwall activity from the given activity; the class holds no state and is
 * never instantiated.
 */
package com.belrolio.sdk;

import android.app.Activity;
import android.content.Intent;

import ai.calnovex.sdk.offerwall.CalnoVexOfferwallActivity;

/**
 * Opens the CalnoVex survey offerwall.
 */
public class CalnoVexUtil {

    private CalnoVexUtil() {}

    public static void showCalnoVex(Activity activity) {
        activity.startActivity(new Intent(activity, CalnoVexOfferwallActivity.class));
    }
}
