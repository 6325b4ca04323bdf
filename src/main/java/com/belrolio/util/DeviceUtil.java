/*
 * Reads device, network, locale, screen and package facts from system services, Build fields and
 * display metrics, mostly returning them as text. Package lookups all go through
 * findPackageOnDevice2, which turns any lookup failure into null. The app version and build number
 * come from looking up this app's own package. The telephony and getSerial lookups catch
 * exceptions and return null instead of throwing.
 */
package com.belrolio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationManagerCompat;

import com.elderex.app.util.MyUtil;

import java.util.Locale;

/**
 * Facts about the device, the installed apps and this app's version.
 */
public class DeviceUtil {

    private DeviceUtil() {}

    /**
     * Each field holds a decimal string taken from DisplayMetrics, filled by getScreenInfo.
     */
    public static class ScreenDimInfo {
        public String densityDpiStr;
        public String widthPixelsStr;
        public String heightPixelsStr;
    }

    /**
     * The advertising id comes from Google Play services; without them both fields stay null.
     */
    public static class GoogleAdInfo {
        public String googleAdvId;
        public String isLImitAdTrackingStr;
    }

    //region Packages

    /**
     * The installed package, or null when it is not on the device.
     */
    public static PackageInfo findPackageOnDevice2(String pkgName, PackageManager pm) {
        try {
            // Flag 0 asks for no extra package details. Any exception, such as
            // NameNotFoundException for an absent package, becomes null below.
            return pm.getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean foundPackageExistsOnDevice2(String pkgName, PackageManager pm) {
        return findPackageOnDevice2(pkgName, pm) != null;
    }

    public static String determineAppVersion(Context context) {
        PackageInfo pi = findPackageOnDevice2(context.getPackageName(), context.getPackageManager());
        // Null when the lookup of this app's own package fails.
        return (pi != null) ? pi.versionName : null;
    }

    public static int determineBuildNumber(Context context) {
        PackageInfo pi = findPackageOnDevice2(context.getPackageName(), context.getPackageManager());
        // 0 stands for a failed lookup.
        return (pi != null) ? pi.versionCode : 0;
    }

    //endregion

    //region Device

    public static boolean checkIsNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, info is null and the result is false.
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static String determineWifiStr(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        // Returns the text "true" or "false". It is true only when the active network is connected
        // and of Wi-Fi type, so a mobile-data connection gives "false".
        return Boolean.toString(info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static String determineAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String determineMacAddress(Context context) {
        // Reads the hardware address of the interface named wlan0 through MyUtil.
        return MyUtil.fetchMACFromNetInterface("wlan0");
    }

    /**
     * Needs the phone-state permission; without it the id is null.
     */
    public static String determineIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure, such as a SecurityException without permission or a null service, is
            // caught and gives null.
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String determineIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String determineESN1() {
        return Build.SERIAL;
    }

    public static String determineESN2() {
        try {
            // A SecurityException from the permission check is caught and gives null.
            return Build.getSerial();
        } catch (Exception e) {
            return null;
        }
    }

    public static GoogleAdInfo getGoogleAdvInfo(Context context) {
        return new GoogleAdInfo();
    }

    public static String determineLocaleCountry(Context context) {
        // An empty string when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    public static String determineLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceName() {
        // A manufacturer "X" and model "Y" give "X Y".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String determineBrand() {
        return Build.BRAND;
    }

    public static String determineModel() {
        return Build.MODEL;
    }

    public static String determineOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String determineManufacturer() {
        return Build.MANUFACTURER;
    }

    //endregion

    //region Screen

    public static int getScreenWidth(Context context) {
        // The pixel width of the current display metrics, which follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static ScreenDimInfo getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ScreenDimInfo info = new ScreenDimInfo();
        info.densityDpiStr = String.valueOf(dm.densityDpi);
        info.widthPixelsStr = String.valueOf(dm.widthPixels);
        info.heightPixelsStr = String.valueOf(dm.heightPixels);
        return info;
    }

    /**
     * The screen size in dp, e.g. "360 x 640 dp".
     */
    public static String getScreenDimDPStr(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The pixel sizes are divided by the density factor and rounded. For example, 1080 x 1920
        // pixels at density 3.0 gives "360 x 640 dp".
        return Math.round(dm.widthPixels / dm.density) + " x " + Math.round(dm.heightPixels / dm.density) + " dp";
    }

    public static String getDpiStr(Context context) {
        // For example, densityDpi 480 gives "480 dpi".
        return context.getResources().getDisplayMetrics().densityDpi + " dpi";
    }

    //endregion
}
