/*
 * Sends Mixpanel analytics for the app's user and offer events. Most track methods build a base
 * set of user properties with buildUserProperties, add event-specific keys, and pass the object to
 * track under a fixed event name. Offer-related events add the same offer keys through
 * putOfferProperties. identifyIdAndPeople ties events and the People profile to one id.
 * setPeopleAndSuperPropertiesBadge and setAppsFlyerTime register super properties that Mixpanel
 * attaches to every later event. Every method except getMixPanel and initFireBase catches
 * exceptions from its property building and tracking. trackShareOffer is the only one that reports
 * the failure, as a separate error event.
 */
package com.belrolio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belrolio.model.KarmaPlayData;
import com.elderex.app.model.OfferData;
import com.belrolio.model.QuizData;
import com.belrolio.model.UserLibInfo;
import com.elderex.app.util.MyUtil;
import com.google.firebase.FirebaseApp;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.util.DeviceUtil;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Date;

import org.json.JSONObject;

public class MixpanelUtil {

    private final static String TAG = MixpanelUtil.class.getSimpleName();

    private MixpanelUtil() {}

    /**
     * Substitutes the text "Unknown" when DeviceUtil returns null, so the Locale key is always
     * present with a string.
     */
    private static String getLocaleCountry(Context context) {
        String localeCountry = DeviceUtil.determineLocaleCountry(context);
        if (localeCountry == null) {
            localeCountry = "Unknown";
        }
        return localeCountry;
    }

    /**
     * Uses the same "Unknown" fallback as getLocaleCountry when no MAC address is found.
     */
    private static String getMacAddress(Context context) {
        String macAddress = DeviceUtil.determineMacAddress(context);
        if (macAddress == null) {
            macAddress = "Unknown";
        }
        return macAddress;
    }

    /**
     * Builds the property set shared by most events from the caller's user info, device values and
     * the given time string. Referred By and Reward Level are added only when non-null, so a user
     * with no inviter has no Referred By key at all rather than a null value. If any put throws,
     * the catch returns the object with whatever keys were added before the failure.
     */
    private static JSONObject buildUserProperties(UserLibInfo userInfo, String lastSeenTime, Context context) {
        JSONObject userProperties = new JSONObject();
        try {
            // The user id goes in twice, once as its own type and once as a string under a
            // separate key.
            userProperties.put("User ID", userInfo.userId);
            userProperties.put("User ID (str)", String.valueOf(userInfo.userId));
            userProperties.put("User ID (Client)", userInfo.clientUserId);
            userProperties.put("Username", userInfo.mixpanelUsername);
            // $name is the Mixpanel reserved key for the People profile's display name, so the
            // username is stored both under it and under Username.
            userProperties.put("$name", userInfo.mixpanelUsername);
            // Read from shared preferences rather than asked of the device, with "Unknown" when
            // nothing is stored.
            userProperties.put("Google ID", LibSharedPrefString.getWithDefaultString(LibSharedPrefString.StringKey.CURRENT_GOOGLE_ADVID, "Unknown", context));
            if (userInfo.inviterName != null) {
                userProperties.put("Referred By", userInfo.inviterName);
            }
            userProperties.put("Locale", getLocaleCountry(context));
            userProperties.put("Android ID", DeviceUtil.determineAndroidId(context));
            userProperties.put("MAC Address", getMacAddress(context));
            if (userInfo.rewardLevel != null) {
                userProperties.put("Reward Level", userInfo.rewardLevel);
            }
            userProperties.put("Current Points", userInfo.currentPoints);
            userProperties.put("Last Seen - Time", lastSeenTime);
        } catch (Exception e) {
        }
        return userProperties;
    }

    /**
     * Writes seven offer keys into the caller's object in place. A failing put stops at that key
     * and leaves the earlier ones set, and the caller still tracks the event.
     */
    private static void putOfferProperties(JSONObject userProperties, KarmaPlayData playData, PackageManager packageManager) {
        try {
            userProperties.put("Offer Name", playData.getTitle(packageManager));
            userProperties.put("Offer Source", playData.offerSource);
            userProperties.put("Offer KP Value", playData.offerPoints);
            userProperties.put("Play KP Value", playData.playPointsReward);
            userProperties.put("Play Available", playData.playsRemainingInt);
            userProperties.put("Offer Revenue", playData.offerRevStr);
            userProperties.put("Package Name", playData.pkgName);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the id Mixpanel currently uses for this device's events, or null when reading it
     * throws.
     */
    public static String getDistinctId(Context context) {
        String distinctId;

        MixpanelAPI mixpanel = getMixPanel(context);

        try {
            distinctId = mixpanel.getDistinctId();
        } catch (Exception e) {
            distinctId = null;
        }

        return distinctId;
    }

    /**
     * Each method calls this anew instead of keeping an instance in a field; the library's
     * getInstance returns the instance for this token.
     */
    public static MixpanelAPI getMixPanel(Context context) {
        String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
        return MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);
    }

    /**
     * Applies the same id to the event stream and to the People profile, so later events and
     * profile updates refer to one user.
     */
    public static void identifyIdAndPeople(UserLibInfo userInfo, Activity activity) {
        try {
            MixpanelAPI mixpanel = getMixPanel(activity);
            MixpanelAPI.People people = mixpanel.getPeople();

            mixpanel.identify(userInfo.getMixPanelId());
            people.identify(userInfo.getMixPanelId());
        } catch (Exception e) {
        }

    }

    /**
     * The stored user's properties go to the People profile and become super properties, so the
     * badges just shown travel with every later event.
     */
    public static void setPeopleAndSuperPropertiesBadge(Activity activity) {
        try {
            MixpanelAPI mixpanel = getMixPanel(activity);
            // Reads the user from shared preferences instead of taking it from the caller, and
            // stamps the current UTC time as Last Seen.
            JSONObject properties = buildUserProperties(LibSharedPrefJson.getUserInfo(activity),
                    MyUtil.returnDateStringUTC(new Date()), activity);
            // The same property object becomes the super properties and the People profile values.
            mixpanel.registerSuperProperties(properties);
            mixpanel.getPeople().set(properties);
        } catch (Exception e) {
        }
    }

    /**
     * Only logs whether FirebaseApp.initializeApp returned an app; it has no other effect in this
     * class.
     */
    public static void initFireBase(Context context) {
        FirebaseApp appResult = FirebaseApp.initializeApp(context);
        if (appResult == null) {
            Log.d(TAG, "mixpanel firebase error");
        } else {
            Log.d(TAG, "mixpanel firebase success");
        }
    }

    /**
     * Sends only the Last Seen time, with no user properties.
     */
    public static void trackFirstLaunch(Activity activity) {

        MixpanelAPI mixpanel = getMixPanel(activity);

        try {

            String timeString = MyUtil.returnDateStringUTC(new Date());

            JSONObject properties = new JSONObject();
            properties.put("Last Seen - Time", timeString);

            mixpanel.track("First Launch", properties);

        } catch (Exception e) {
        }

    }

    /**
     * Records that no invite method was used, on top of the full user property set.
     */
    public static void trackInviteSentNone(UserLibInfo userInfo, Activity activity) {

        try {

            MixpanelAPI mixpanel = getMixPanel(activity);

            String timeString = MyUtil.returnDateStringUTC(new Date());

            JSONObject properties = buildUserProperties(userInfo, timeString, activity);
            properties.put("Invite Method", "None");

            mixpanel.track("Invite Sent", properties);

        } catch (Exception e) {
        }
    }

    /**
     * Offer Count Total is always 0 for this event.
     */
    public static void trackOfferWallViewTimeoutDiamond(UserLibInfo userInfo, double fetchDurationHome, Activity activity) {
        try {

            MixpanelAPI mixpanel = getMixPanel(activity);

            String timeString = MyUtil.returnDateStringUTC(new Date());
            JSONObject properties = buildUserProperties(userInfo, timeString, activity);
            // Offer Count Total and Fetch Duration Home are added after the base properties, so
            // these two keys complete the event's payload.
            properties.put("Offer Count Total", 0);
            properties.put("Fetch Duration Home", fetchDurationHome);

            mixpanel.track("Offer Wall View (timeout)", properties);

        } catch (Exception e) {
        }
    }

    /**
     * Same payload as the timeout event; only the event name differs.
     */
    public static void trackOfferWallViewZeroDiamond(UserLibInfo userInfo, double fetchDurationHome, Activity activity) {
        try {
            MixpanelAPI mixpanel = getMixPanel(activity);

            String timeString = MyUtil.returnDateStringUTC(new Date());
            JSONObject properties = buildUserProperties(userInfo, timeString, activity);
            properties.put("Offer Count Total", 0);
            properties.put("Fetch Duration Home", fetchDurationHome);

            mixpanel.track("Offer Wall View (Zero)", properties);

        } catch (Exception e) {
        }
    }

    public static void trackPasswordUpdate(UserLibInfo userInfo, Context context) {
        try {

            MixpanelAPI mixpanel = getMixPanel(context);

            String timeString = MyUtil.returnDateStringUTC(new Date());
            JSONObject properties = buildUserProperties(userInfo, timeString, context);
            // The method is the fixed text "Change Password".
            properties.put("Pwd Update Method", "Change Password");

            mixpanel.track("Password Update", properties);

        } catch (Exception e) {
        }
    }

    /**
     * Adds only four offer keys by hand instead of the seven from putOfferProperties, so Offer
     * Source, Offer KP Value and Offer Revenue are not sent with this event.
     */
    public static void trackPlayClick(UserLibInfo userInfo, KarmaPlayData playData, Context activity) {
        try {

            MixpanelAPI mixpanel = getMixPanel(activity);

            PackageManager packageManager = activity.getPackageManager();

            String timeString = MyUtil.returnDateStringUTC(new Date());
            JSONObject properties = buildUserProperties(userInfo, timeString, activity);
            properties.put("Offer Name", playData.getTitle(packageManager));
            properties.put("Play KP Value", playData.playPointsReward);
            properties.put("Play Available", playData.playsRemainingInt);
            properties.put("Package Name", playData.pkgName);

            mixpanel.track("Play Click", properties);

        } catch (Exception e) {
        }
    }

    public static void trackPlayDeleted(UserLibInfo userInfo, KarmaPlayData playData, Context activity) {
        try {

            MixpanelAPI mixpanel = getMixPanel(activity);

            String timeString = MyUtil.returnDateStringUTC(new Date());
            JSONObject properties = buildUserProperties(userInfo, timeString, activity);
            // Passes the context's PackageManager so putOfferProperties can resolve the offer's
            // title.
            putOfferProperties(properties, playData, activity.getPackageManager());

            mixpanel.track("Play Deleted", properties);

        } catch (Exception e) {
        }
    }

    public static void trackReinstallPlay(UserLibInfo userInfo, KarmaPlayData playData, Activity activity) {
        try {

            PackageManager packageManager = activity.getPackageManager();

            MixpanelAPI mixpanel = getMixPanel(activity);

            String timeString = MyUtil.returnDateStringUTC(new Date());
            JSONObject properties = buildUserProperties(userInfo, timeString, activity);
            putOfferProperties(properties, playData, packageManager);
            // This and trackReinstallQuiz share the event name App Reinstalled; Reinstall Type
            // tells the two apart.
            properties.put("Reinstall Type", "Karma Play");

            mixpanel.track("App Reinstalled", properties);

        } catch (Exception e) {
        }
    }

    public static void trackReinstallQuiz(UserLibInfo userInfo, QuizData data, Activity activity) {
        try {

            MixpanelAPI mixpanel = getMixPanel(activity);

            String timeString = MyUtil.returnDateStringUTC(new Date());
            JSONObject properties = buildUserProperties(userInfo, timeString, activity);
            // Quiz data has no play fields, so only title, points and package name are copied.
            properties.put("Offer Name", data.title);
            properties.put("Offer KP Value", data.points);
            properties.put("Package Name", data.packageName);
            properties.put("Reinstall Type", "Karma Quiz");

            mixpanel.track("App Reinstalled", properties);

        } catch (Exception e) {
        }
    }

    /**
     * Uses the caller's deleteTimeStr as Last Seen instead of the current time.
     */
    public static void trackRemoveOffer(UserLibInfo userInfo, OfferData offerData, String deleteTimeStr, Context activity) {

        // Outside the try, so an exception from getMixPanel propagates to the caller.
        MixpanelAPI mixpanel = getMixPanel(activity);

        try {

            JSONObject properties = buildUserProperties(userInfo, deleteTimeStr, activity);
            properties.put("Offer Name", offerData.title);

            mixpanel.track("Remove Offer", properties);

        } catch (Exception e) {
        }
    }

    /**
     * Reads the user from shared preferences and tags the share as a general offer share worth 0
     * points.
     */
    public static void trackShareOffer(OfferData offerData, Context context) {

        MixpanelAPI mixpanel = getMixPanel(context);

        try {

            String lastSeenTime = MyUtil.returnDateStringUTC(new Date());

            UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(context);

            JSONObject properties = buildUserProperties(userInfo, lastSeenTime, context);
            properties.put("Share Object", "Offer");
            properties.put("Share Object Detail", offerData.title);
            properties.put("Share Method", "General");
            properties.put("Share Points", 0);

            mixpanel.track("Shared", properties);

        } catch (Exception e) {
            // On any failure the stack trace is printed and a separate error event with no
            // properties is tracked. That call is outside any try, so an exception from it
            // propagates.
            e.printStackTrace();
            mixpanel.track("Error:Shared:General", null);
        }
    }

    public static void trackSignInEvent(UserLibInfo userInfo, String acctType, String emailEntered, Context context) {

        MixpanelAPI mixpanel = getMixPanel(context);

        try {

            String lastSeenTime = MyUtil.returnDateStringUTC(new Date());
            JSONObject properties = buildUserProperties(userInfo, lastSeenTime, context);
            // $email is Mixpanel's reserved email key; the value is what the user typed, passed in
            // by the caller.
            properties.put("$email", emailEntered);
            properties.put("Anon Account", acctType);

            mixpanel.track("Sign In", properties);

        } catch (Exception e) {
        }

    }

    /**
     * Like trackFirstLaunch, sends only the Last Seen time.
     */
    public static void trackSignInView(Activity activity) {

        MixpanelAPI mixpanel = getMixPanel(activity);

        try {

            String lastSeenTime = MyUtil.returnDateStringUTC(new Date());
            JSONObject properties = new JSONObject();
            properties.put("Last Seen - Time", lastSeenTime);

            mixpanel.track("Sign In View", properties);

        } catch (Exception e) {
        }
    }

    public static void trackSignUpView(UserLibInfo userInfo, Activity activity) {

        MixpanelAPI mixpanel = getMixPanel(activity);

        try {
            String lastSeenTime = MyUtil.returnDateStringUTC(new Date());
            JSONObject properties = buildUserProperties(userInfo, lastSeenTime, activity);

            mixpanel.track("Sign Up View", properties);

        } catch (Exception e) {
        }

    }

    public static void trackUninstallPlay(UserLibInfo userInfo, KarmaPlayData playData, Activity activity) {
        try {

            PackageManager packageManager = activity.getPackageManager();

            MixpanelAPI mixpanel = getMixPanel(activity);

            String timeString = MyUtil.returnDateStringUTC(new Date());
            JSONObject properties = buildUserProperties(userInfo, timeString, activity);
            // Shares its payload shape with the other offer events through putOfferProperties;
            // only the event name differs.
            putOfferProperties(properties, playData, packageManager);

            mixpanel.track("App Uninstalled", properties);

        } catch (Exception e) {
        }
    }

    /**
     * The wall a search was started from.
     */
    public enum MxWallType {
        /**
         * name() of this constant is sent as the Wall Type value, so renaming it changes what
         * reaches Mixpanel.
         */
        HOME
    }

    public static void trackSearchClick(MxWallType wallType, UserLibInfo userInfo, Activity activity) {
        try {

            MixpanelAPI mixpanel = getMixPanel(activity);

            String timeString = MyUtil.returnDateStringUTC(new Date());
            JSONObject properties = buildUserProperties(userInfo, timeString, activity);
            // A null wallType throws here and the event is dropped by the catch.
            properties.put("Wall Type", wallType.name());

            mixpanel.track("Search Click", properties);

        } catch (Exception e) {
        }
    }

    /**
     * Sent when the user goes to the store to install a play offer's app.
     */
    public static void trackAddedAppPlay(UserLibInfo userInfo, KarmaPlayData playData, Activity activity) {
        try {

            MixpanelAPI mixpanel = getMixPanel(activity);

            String timeString = MyUtil.returnDateStringUTC(new Date());
            JSONObject properties = buildUserProperties(userInfo, timeString, activity);
            // Same offer keys as the uninstall and not-on-device events.
            putOfferProperties(properties, playData, activity.getPackageManager());

            mixpanel.track("App Added", properties);

        } catch (Exception e) {
        }
    }

    /**
     * Sent once for a play offer whose app is no longer on the device.
     */
    public static void trackNotOnDevicePlay(UserLibInfo userInfo, KarmaPlayData playData, Activity activity) {
        try {

            MixpanelAPI mixpanel = getMixPanel(activity);

            String timeString = MyUtil.returnDateStringUTC(new Date());
            JSONObject properties = buildUserProperties(userInfo, timeString, activity);
            putOfferProperties(properties, playData, activity.getPackageManager());

            mixpanel.track("App Not On Device", properties);

        } catch (Exception e) {
        }
    }

    /**
     * Sent when boot-up finds the advertising id turned off on the device.
     */
    public static void trackGoogleIdDisabled(UserLibInfo userInfo, Context context) {
        try {

            MixpanelAPI mixpanel = getMixPanel(context);

            String timeString = MyUtil.returnDateStringUTC(new Date());
            // Carries only the base user properties.
            JSONObject properties = buildUserProperties(userInfo, timeString, context);

            mixpanel.track("Google ID Disabled", properties);

        } catch (Exception e) {
        }
    }

    /**
     * The time attribution tracking started, kept as a super property of every later event.
     */
    public static void setAppsFlyerTime(String isoDate, Activity activity) {
        try {

            // Registers only this one key as a super property and leaves the People profile
            // unchanged.
            JSONObject superProperties = new JSONObject();
            superProperties.put("AppsFlyer Time", isoDate);
            getMixPanel(activity).registerSuperProperties(superProperties);

        } catch (Exception e) {
        }
    }

}
