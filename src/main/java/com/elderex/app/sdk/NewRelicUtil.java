/*
 * Starts the New Relic agent for the activity's Application with the configured application token.
 */
package com.elderex.app.sdk;

import android.app.Activity;

import com.newrelic.agent.android.NewRelic;

public class NewRelicUtil {

    private NewRelicUtil() {}

    public static void initialize(Activity activity) {
        NewRelic.withApplicationToken("YOUR_NEWRELIC_APP_TOKEN").start(activity.getApplication());
    }
}
