package com.belrolio.core;

import android.content.Context;

import com.belrolio.R;

/**
 * The app's identity as the library needs it, read from the app's resources.
 */
public class LibResource {

    /**
     * Holds only static lookups, so it is never instantiated.
     */
    private LibResource() {
    }

    /**
     * The short lower-case app name, also the path prefix of the app's server methods.
     */
    public static String getAppName(Context context) {
        // Read from the resources on each call, so the value set for the app's build applies.
        return context.getString(R.string.lib_app_name);
    }

    public static String getAppDisplayName(Context context) {
        return context.getString(R.string.lib_app_display_name);
    }

    public static String getSupportEmail(Context context) {
        return context.getString(R.string.lib_support_email);
    }
}
