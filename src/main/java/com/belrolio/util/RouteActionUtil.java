/*
 * Saves the route action from a tapped push notification into shared preferences, lets screens
 * test which action is pending, and removes it again. checkSavePushNotifAction stores the raw JSON
 * text and, when the JSON has one, the offer id under its own key. Each check re-reads and
 * re-parses the stored text, and resetRouteAction deletes both entries.
 */
package com.belrolio.util;

import android.content.Context;
import android.content.Intent;

import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.localcache.preference.LibSharedPrefUtil;

import org.json.JSONObject;

/**
 * The action a tapped push notification asks for, kept until a screen carries it out. The
 * notification's intent holds it as JSON text in the extra "route_action", e.g.
 * {"action":"offer","offer_unique_id":"abc"}; action is "offer", "daily_quest_checkin" or
 * "bonus_page".
 */
public class RouteActionUtil {

    static final String EXTRA_ROUTE_ACTION = "route_action";
    private static final String PREF_ROUTE_ACTION = "string_route_action_raw_data";

    private RouteActionUtil() {}

    public static void checkSavePushNotifAction(Intent intent, Context context) {
        // A null intent, or an intent without the extra, leaves any action saved earlier
        // untouched.
        String rawData = (intent != null) ? intent.getStringExtra(EXTRA_ROUTE_ACTION) : null;
        if (rawData == null) {
            return;
        }
        // commit() writes synchronously, so the action is stored before this method returns.
        LibSharedPrefUtil.getSharedPrefSettings(context).edit().putString(PREF_ROUTE_ACTION, rawData).commit();
        // The offer id is saved only when the JSON has that field; on text that is not JSON only
        // the raw data is kept, and an offer id saved earlier is not cleared here.
        String offerId = readField(rawData, "offer_unique_id");
        if (offerId != null) {
            LibSharedPrefString.setString(LibSharedPrefString.StringKey.ROUTE_OFFER_UNIQUE_ID, offerId, context);
        }
    }

    public static String getActionRawDataStr(Context context) {
        return LibSharedPrefUtil.getSharedPrefSettings(context).getString(PREF_ROUTE_ACTION, null);
    }

    public static boolean checkHasRouteAction(Context context) {
        // True for any stored text, even text that does not parse as JSON.
        return getActionRawDataStr(context) != null;
    }

    public static boolean checkIsActionOffer(Context context) {
        return checkIsAction("offer", context);
    }

    public static boolean checkIsActionDailyQuestCheckin(Context context) {
        return checkIsAction("daily_quest_checkin", context);
    }

    public static boolean checkIsActionBonusPage(Context context) {
        return checkIsAction("bonus_page", context);
    }

    public static void resetRouteAction(Context context) {
        LibSharedPrefUtil.deleteEntry(PREF_ROUTE_ACTION, context);
        LibSharedPrefString.deleteEntry(LibSharedPrefString.StringKey.ROUTE_OFFER_UNIQUE_ID, context);
    }

    private static boolean checkIsAction(String action, Context context) {
        String rawData = getActionRawDataStr(context);
        // Text that is not JSON or has no "action" makes every check false; {"action":"offer"}
        // makes only checkIsActionOffer true.
        return rawData != null && action.equals(readField(rawData, "action"));
    }

    private static String readField(String rawData, String key) {
        try {
            JSONObject json = new JSONObject(rawData);
            // getString turns a non-string value into text, so a number 5 comes back as "5".
            return json.has(key) ? json.getString(key) : null;
        } catch (Exception e) {
            // Any parse failure counts as a missing field.
            return null;
        }
    }
}
