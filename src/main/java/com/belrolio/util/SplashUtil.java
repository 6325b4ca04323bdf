package com.belrolio.util;

import android.app.Activity;

import com.belrolio.R;

public class SplashUtil {

    private SplashUtil() {}

    /**
     * The launch screen is the starting window of the launcher activity; once the activity is
     * created its views take the app theme.
     */
    public static void installSplashScreen(Activity activity) {
        // Must run before the activity inflates its views, or they keep the launch theme.
        activity.setTheme(R.style.AppTheme);
    }
}
