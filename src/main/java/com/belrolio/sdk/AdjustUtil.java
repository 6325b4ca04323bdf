/*
 * Gates the Adjust attribution SDK on a per-user flag from the stored user info, and sends fixed
 * Adjust events for registration, invites, plays and offer clicks. initialize must run first. It
 * writes the ADJUST_INITED preference, starts the SDK with a production config, and registers
 * lifecycle callbacks that forward resume and pause to Adjust. Every public track method then
 * checks isAdjustTrackingEnabled, which needs both that preference and the user flag, so events
 * are dropped silently until setup has happened for an enabled user. The three offer-click
 * variants all send the same event token.
 */
package com.belrolio.sdk;

import com.elderex.app.sdk.CrashUtil;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.belrolio.localcache.LibSharedPrefString;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.util.Util;

public class AdjustUtil {
    private AdjustUtil() {}

    public static void initialize(Activity act, Application app) {
        // The whole setup, including the preference write, is skipped when the user flag is false
        // or can't be read, which keeps every track method inert.
        if (isAdjustEnabledForUser(act)) {
            Log.d("AdjustUtillinkparse", "ADJUST: initialize.");
            String appToken = "YOUR_ADJUST_APP_TOKEN";
            String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            // The flag is written before the SDK is created and persists across launches, while
            // the tracking check still re-reads the user flag on every call.
            SharedPrefBool.enableBooleanFlag(SharedPrefBool.BoolKey.ADJUST_INITED, act);
            AdjustConfig config = new AdjustConfig(app, appToken, environment);
            config.setLogLevel(LogLevel.VERBOSE); // enable all logging
            Adjust.onCreate(config);
            // The callbacks are registered on the Application so that every activity's resume and
            // pause reach Adjust; calling initialize twice would register a second set.
            app.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        }
    }

    /**
     * Returns true only when initialize has set the persisted flag and the user is currently
     * enabled; any exception while reading is logged and counts as disabled.
     */
    private static boolean isAdjustTrackingEnabled(Activity act) {
        boolean trackingEnabled = false;
        try {
            boolean initialized = SharedPrefBool.getBooleanFlag(SharedPrefBool.BoolKey.ADJUST_INITED, act);
            boolean enableForUser = isAdjustEnabledForUser(act);
            trackingEnabled = (initialized && enableForUser);
        } catch (Exception e) {
            CrashUtil.log(e);
        }
        return trackingEnabled;
    }

    /**
     * Any failure along the user-info call chain is swallowed and yields false.
     */
    private static boolean isAdjustEnabledForUser(Activity act) {
        boolean enabled = false;
        try {
            enabled = Util.getUserInfoAll(act).getUserInfo().getIsAdjust();
        } catch (Exception e) {}
        return enabled;
    }

    /** The attribution data stored for the boot-up and home requests, or null. */
    public static String getAdjustRawDataStr(Activity act) {
        return LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.ADJUST_RAW_DATA, act);
    }

    /**
     *
     * Post install events
     *
     */

    public static void trackAccountRegisteredEmail(Activity act) {

        if (isAdjustTrackingEnabled(act)) {
            AdjustEvent adjustEvent = new AdjustEvent("g3tiwo");
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     *
     *
     * Offer Clicks
     *
     */

    public static void trackInviteSentNone(Activity act) {
        if (isAdjustTrackingEnabled(act)) {
            Log.d("AdjustUtillinkparse", "ADJUST: trac sent none.");
            AdjustEvent adjustEvent = new AdjustEvent("buvvcl");
            Adjust.trackEvent(adjustEvent);
        }
    }

    public static void trackPlayClick(Activity act) {
        if (isAdjustTrackingEnabled(act)) {
            Log.d("AdjustUtillinkparse", "ADJUST: trackplay.");
            AdjustEvent adjustEvent = new AdjustEvent("lu2wd2");
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * Has no enabled check of its own, so callers must gate it, as the three offer-click variants
     * do.
     */
    private static void trackOfferClick() {
        AdjustEvent adjustEvent = new AdjustEvent("bvds31");
        Adjust.trackEvent(adjustEvent);
    }

    public static void trackOfferClickApp(Activity act) {
        if (isAdjustTrackingEnabled(act)) {
            Log.d("AdjustUtillinkparse", "ADJUST: click app.");
            trackOfferClick();
        }
    }

    public static void trackOfferClickFeatured(Activity act) {
        if (isAdjustTrackingEnabled(act)) {
            Log.d("AdjustUtillinkparse", "ADJUST: click featured.");
            trackOfferClick();
        }
    }

    public static void trackOfferClickVideo(Activity act) {
        if (isAdjustTrackingEnabled(act)) {
            trackOfferClick();
        }
    }
    /**
     *
     * lifecycle helper
     *
     */

    static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Only resume and pause do work; the other overrides are empty and exist because the
         * interface requires them.
         */
        @Override
        public final void onActivityResumed(final Activity activity) { Adjust.onResume(); }
        @Override
        public final void onActivityPaused(final Activity activity) { Adjust.onPause(); }
        @Override public final void onActivityCreated(final Activity activity, final Bundle savedState) {}
        @Override public final void onActivityStarted(final Activity activity) {}
        @Override public final void onActivityStopped(final Activity activity) {}
        @Override
        public final void onActivitySaveInstanceState(final Activity activity, final Bundle saveState) {}
        @Override public final void onActivityDestroyed(final Activity activity) {}
    }

}
