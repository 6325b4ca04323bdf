/*
 * Starts AppsFlyer tracking and sends named events for offer clicks, plays, registrations, invites
 * and lifetime-points milestones. initialize runs startTracking2 on the main thread, posting it
 * through a main-looper Handler when called from another thread. startTracking2 starts the SDK and
 * stores the trigger date in Mixpanel and in the TRIGGER_ISODATE_APPSFLYER preference. It then
 * attaches the customer user id and an MD5-hashed email when these are available. Every event
 * method checks isAppsFlyerTrackingEnabled, which needs that stored date and the per-user flag, so
 * events sent before a successful start are dropped.
 */
package com.elderex.app.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elderex.app.localcache.preference.SharedPrefString;
import com.elderex.app.util.Util;
import com.appsflyer.AppsFlyerLib;
import com.belrolio.sdk.MixpanelUtil;
import com.appsflyer.AppsFlyerProperties;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppsFlyerInitRunnable;

public class AppsFlyerUtil {
    private AppsFlyerUtil() {}

    public static void initializeTracking(String isoDate, Activity act) {
        // Unlike initialize, this runs startTracking2 on the calling thread without checking which
        // thread that is.
        startTracking2(isoDate, act);
    }

    public static void initialize(String isoDate, Activity act) {
        if (Util.isUIThread()) {
            Log.d("AppsFlyerUtillinkparse", "APPSFLYER: isUIThread: Yes");
            startTracking2(isoDate, act);
        } else {
            Log.d("AppsFlyerUtillinkparse", "APPSFLYER: isUIThread: No");
            // AppsFlyer tracking is started on the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            // The runnable gets the same date and activity and runs later on the main looper, so
            // initialize returns before tracking has started.
            handler.post(new AppsFlyerInitRunnable(isoDate, act));
        }
    }

    private static void startTracking2(String isoDate, Activity act) {
        Log.d("AppsFlyerUtillinkparse", "APPSFLYER: initialize.");
        String devKey = "YOUR_APPSFLYER_DEV_KEY";
        String errorMsg = "none";
        // If startTracking throws, the preference is not written and tracking stays disabled, but
        // the identity setters below still run.
        try {
            AppsFlyerLib.getInstance().startTracking(act.getApplication(), devKey);
            MixpanelUtil.setAppsFlyerTime(isoDate, act);
            SharedPrefString.setString(SharedPrefString.StringKey.TRIGGER_ISODATE_APPSFLYER, isoDate, act);
        } catch (Exception e) {
            Log.d("AppsFlyerUtillinkparse", "exception hit");
            errorMsg = Util.getFullStringFromException(e);

        }

        Log.d("AppsFlyerUtillinkparse", "errormsg: " + errorMsg);

        // The customer id and email are set after the start attempt, whether or not it succeeded;
        // each is skipped when its lookup returned null.
        String customerUserId = getCustomerUserId(act);
        if (null != customerUserId) {
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
        }

        String email = getUserEmail(act);
        if (null != email) {
            // Asks the library to hash the address with MD5 rather than send it as stored.
            AppsFlyerLib.getInstance().setUserEmails(
                    AppsFlyerProperties.EmailsCryptType.MD5,
                    email);
        }

        Log.d("AppsFlyerUtillinkparse", "enablePeopleProps");
    }

    public static String getUID(Activity act) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(act);
    }

    /**
     * Returns null when the user info or account can't be read; the exception is logged.
     */
    private static String getCustomerUserId(Activity act) {
        String customerUserId = null;
        try {
            customerUserId = Integer.toString(Util.getUserInfoAll(act).getUserAcct().getUserId());
        } catch (Exception e) {
            CrashUtil.log(e);
        }
        return customerUserId;
    }

    private static String getUserEmail(Activity act) {
        String userEmail = null;
        try {
            userEmail = Util.getUserInfoAll(act).getUserInfo().getEmail();
        } catch (Exception e) {
            CrashUtil.log(e);
        }
        return userEmail;
    }

    /**
     *
     *
     * Offer Clicks
     *
     */
    public static void trackOfferClickApp(Activity act) {
        if (isAppsFlyerTrackingEnabled(act)) {
            Log.d("AppsFlyerUtillinkparse", "APPSFLYER: track clickapp.");
            trackOfferContent("app", act);
        }
    }

    public static void trackOfferClickFeatured(Activity act) {
        if (isAppsFlyerTrackingEnabled(act)) {
            Log.d("AppsFlyerUtillinkparse", "APPSFLYER: track click featured.");
            trackOfferContent("featured", act);
        }
    }

    public static void trackOfferClickVideo(Activity act) {
        if (isAppsFlyerTrackingEnabled(act)) {
            Log.d("AppsFlyerUtillinkparse", "APPSFLYER: track click video.");
            trackOfferContent("video", act);
        }
    }

    /**
     * All three offer-click methods send a single "Offer Click" event that differs only in
     * af_content_type.
     */
    private static void trackOfferContent(String type, Activity act) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_type", type);

        AppsFlyerLib.getInstance().trackEvent(act.getApplicationContext(), "Offer Click", eventValue);
    }

    public static void trackPlayClick(Activity act) {
        if (isAppsFlyerTrackingEnabled(act)) {
            Log.d("AppsFlyerUtillinkparse", "APPSFLYER: track play click.");

            Map<String, Object> eventValue = new HashMap<>();

            // The play click is sent with an empty value map.
            AppsFlyerLib.getInstance().trackEvent(act.getApplicationContext(), "Play Click", eventValue);
        }
    }

    /**
     *
     * Post install events
     *
     */

    public static void trackAccountRegisteredEmail(Activity act) {

        if (isAppsFlyerTrackingEnabled(act)) {
            Log.d("AppsFlyerUtillinkparse", "APPSFLYER: track account reg.");
            trackAccountRegistered("Email", act);
        }
    }

    public static void trackAccountRegisteredFacebook(Activity act) {

        if (isAppsFlyerTrackingEnabled(act)) {
            Log.d("AppsFlyerUtillinkparse", "APPSFLYER: track account fb.");
            trackAccountRegistered("Facebook", act);
        }
    }

    private static void trackAccountRegistered(String type, Activity act) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_registration_method", type);

        AppsFlyerLib.getInstance().trackEvent(act.getApplicationContext(), "Account Registered", eventValue);
    }

    public static void trackInviteSentNone(Activity act) {
        if (isAppsFlyerTrackingEnabled(act)) {
            Log.d("AppsFlyerUtillinkparse", "APPSFLYER: track invite sent.");
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_description", "None");
            AppsFlyerLib.getInstance().trackEvent(act.getApplicationContext(), "Invite Sent", eventValue);
        }
    }

    /**
     *
     * Points threshold milestone
     *
     */

    static final int[] pointsTiers = new int[] { 400, 450, 500, 550, 600, 650, 700, 750, 800, 850, 900, 950, 1000 };

    /**
     * Sends one event per tier crossed: going from 420 to 560 sends "450 Points", "500 Points" and
     * "550 Points". Nothing is sent when the amount did not rise or the old amount is already at
     * or above the last tier. The last tier must stay the largest, because the early exit compares
     * against it.
     */
    public static void handleLifeTimeIncrease(int oldAmount, int newAmount, Activity act){
        if (newAmount > oldAmount && pointsTiers[pointsTiers.length - 1] > oldAmount) {
            for (int i = 0; i < pointsTiers.length; ++i){
                int pointAmount = pointsTiers[i];
                // The old amount must be strictly below the tier and the new amount at or above
                // it, so landing exactly on 500 counts once, and a later call starting from 500
                // doesn't repeat it.
                if (oldAmount < pointAmount && newAmount >= pointAmount) {
                    // Checked inside the loop, so the preference and user info are read once per
                    // crossed tier.
                    if (isAppsFlyerTrackingEnabled(act)) {
                        String eventName = Integer.toString(pointAmount) + " Points";
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        AppsFlyerLib.getInstance().trackEvent(act.getApplicationContext(), eventName, eventValue);
                        Log.d("AppsFlyerUtillinkparse", "APPSFLYER: track '" + eventName + "' event.");
                    }
                }
            }
        }
    }

    /**
     *
     * helper
     *
     */

    private static boolean isAppsFlyerTrackingEnabled(Activity act) {
        boolean trackingEnabled = false;
        try {
            // Only whether the stored date is present matters; its value is not parsed.
            boolean trackingTriggered = (SharedPrefString.getString(SharedPrefString.StringKey.TRIGGER_ISODATE_APPSFLYER, act)) != null;
            boolean enabledForUser = isAppsFlyerEnabledForUser(act);
            trackingEnabled = (trackingTriggered && enabledForUser);
        } catch (Exception e) {
            CrashUtil.log(e);
        }
        return trackingEnabled;
    }

    private static boolean isAppsFlyerEnabledForUser(Activity act) {
        boolean enabled = false;
        try {
            // Any exception is swallowed and counts as disabled.
            enabled = Util.getUserInfoAll(act).getUserInfo().getIsAppsFlyer();
        } catch (Exception e) {}
        return enabled;
    }
}
