package com.belrolio.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.belrolio.localcache.preference.LibSharedPrefUtil;

public class PermissionUtil {

    /**
     * Set only by setLocationPromptAnswered; nothing here clears it.
     */
    private static final String PREF_LOCATION_ASKED = "bool_location_permission_asked";

    private PermissionUtil() {}

    /**
     * Android's own location prompt still appears unless the user refused it for good: it was
     * never answered, or Android asks to explain it again.
     */
    public static boolean checkCanShowOffiicalLocationPrompt(Activity activity) {
        boolean asked = LibSharedPrefUtil.getSharedPrefSettings(activity).getBoolean(PREF_LOCATION_ASKED, false);
        // Before any request the rationale check is false as well, so the stored flag is what
        // separates "never asked" from "refused for good".
        return !asked || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void setLocationPromptAnswered(Context context) {
        // commit writes at once, so the flag is stored before the next check.
        LibSharedPrefUtil.getSharedPrefSettings(context).edit().putBoolean(PREF_LOCATION_ASKED, true).commit();
    }

    /**
     * Notifications are off: the app's notification settings open, where they can be turned on.
     */
    public static void handlePushNotifRejected(Activity activity) {
        LibUtil.gotoAppNotifSettings(activity);
    }
}
