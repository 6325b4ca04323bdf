/*
 * Reports whether location can be used, combining the device-wide setting with this app's
 * permission. isLocationEnabledAll needs both checks to pass. The other helpers open the app's
 * system settings page and record that a location prompt was answered.
 */
package com.elderex.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.belrolio.util.PermissionUtil;

public class MyLocationUtil {
    private MyLocationUtil() {

    }

    /**
     * Both checks run on every call and read current system state; nothing is cached.
     */
    public static boolean isLocationEnabledAll(Context context) {
        boolean globalEnabled = isLocationEnabledGlobal(context);
        boolean appSpecificEnabled = isLocationEnabledAppSpecific(context);
        return globalEnabled && appSpecificEnabled;
    }

    private enum LocationPermission {
        ALWAYS,
        WHEN_IN_USE,
        DENIED
    }

    /**
     * From Android 10, background permission counts as ALWAYS and coarse alone as WHEN_IN_USE;
     * either returns true, so only DENIED fails. From 6 to 9 the fine permission decides. Below 6,
     * permissions are granted at install, so the result is true.
     */
    public static boolean isLocationEnabledAppSpecific(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean backgroundGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean coarseGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            LocationPermission locationPermission =
                    backgroundGranted ?
                            LocationPermission.ALWAYS :
                            (coarseGranted ?
                                    LocationPermission.WHEN_IN_USE :
                                    LocationPermission.DENIED);
            return locationPermission == LocationPermission.ALWAYS ||
                    locationPermission == LocationPermission.WHEN_IN_USE;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            return isGranted;
        } else {
            return true;
        }
    }

    public static boolean isLocationEnabledGlobal(Context context) {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // If the setting is missing, locationMode stays 0, which equals LOCATION_MODE_OFF,
                // so the result is false.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            // Before KitKat, any non-empty list of allowed providers counts as enabled.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * The app's settings page, where location can be allowed all the time.
     */
    public static void gotoLocationPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Forwarded permission answers: an answered location prompt is remembered.
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        // Either location permission marks the prompt as answered, whether granted or denied;
        // requestCode and grantResults are not read.
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                PermissionUtil.setLocationPromptAnswered(activity);
            }
        }
    }
}
