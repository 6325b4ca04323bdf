/*
 * Stores and reads string preferences in the app's shared settings, with each StringKey mapped to
 * a fixed stored name through a static EnumMap built at class load. Besides plain get, set and
 * delete, it offers a once-per-day check. setCurrentCalendar stores today's date as a short
 * calendar string under a key, and differentCalendarDate compares that stored string with today's.
 * Calling the check and then the setter therefore limits an action to the first time on each
 * calendar day. Unlike the boolean helpers, none of these methods catch exceptions, so failures
 * from the settings reach the caller.
 */
package com.elderex.app.localcache.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elderex.app.sdk.CrashUtil;
import com.belrolio.util.TimeUtil;

import java.util.Date;
import java.util.EnumMap;

public class SharedPrefString
{
    /**
     * Only the mapped names in initPrefInfoMap are persisted. Keeping those strings stable keeps
     * existing data readable, and each constant needs an entry there.
     */
    public enum StringKey
    {
        TRACKER_REFERRER_NAME,
        CONVERSION_DEBUG_MSG,
        PRIVONOR_ID,
        UNUSED_VIDEO_LIMIT_MSG,
        BRANCH_RAW_DATA,
        BRANCH_CONVERSION_TYPE,
        BRANCH_TRANSACTION_ID,
        GDPR_ALERT_LINK_MSG_PRIVACY,
        GDPR_ALERT_LINK_MSG_TERMS,
        GDPR_ALERT_LINK_URL_PRIVACY,
        GDPR_ALERT_LINK_URL_TERMS,
        GDPR_ALERT_MSG,
        GDPR_ALERT_TITLE,
        GIFCARD_COUNTRYSPINNER_VAL,
        INMARKET_ALERT_ICONURL,
        INMARKET_ALERT_SUBTITLE_ACTIVE,
        INMARKET_ALERT_SUBTITLE_DISABLED,
        INMARKET_ALERT_TITLE_ACTIVE,
        INMARKET_ALERT_TITLE_DISABLED,
        INSTALL_TYPE,
        PRIVONOR_INIT_ERROR_MSG,
        RECEIVE_UTM_CAMPAIGN,
        RECEIVE_UTM_MEDIUM,
        RECEIVE_UTM_PUBLISHER,
        RECEIVE_UTM_SOURCE,
        REWARDLEVEL_POPUPINFO_MSG,
        ROCKET_RESCUE_LINK,
        ROCKET_RESCUE_OFERRWALLNAME,
        SIGN_IN_FULLEMAIL,
        TRIGGER_ISODATE_APPSFLYER,
        VIEW_DATE_INVITE_FRIENDS,
        VIEW_DATE_INVITE_STATUS,
        VIEW_DATE_MY_PROFILE,
        VIEW_DATE_REDEEMPOINTS,
        VIEW_DATE_REWARDS,
        VIEW_DATE_TUTORIALS;
    }
    private static final EnumMap<StringKey, String> kMap = initPrefInfoMap();

    public static void deleteEntry(StringKey key, Context context)
    {
        SharedPrefUtil.deleteEntry(getStringFromEnum(key), context);
    }

    public static void deleteUnused(Context context)
    {
        // Removes only the entry for UNUSED_VIDEO_LIMIT_MSG.
        deleteEntry(StringKey.UNUSED_VIDEO_LIMIT_MSG, context);
    }

    public static boolean differentCalendarDate(StringKey key, Activity act)
    {
        // Null when the key has never been set or was removed.
        String oldCalendarDate = getPrefString0(key, act);
        // Today's date from the device clock, formatted by TimeUtil the same way
        // setCurrentCalendar stores it; both sides must come from this one formatter because the
        // comparison is plain string equality.
        String newCalendarDate = TimeUtil.convertLongToCalendarShort(new Date().getTime());
        // True if nothing is stored yet or the stored string differs, for example yesterday's date
        // against today's; a stored date from a later day also counts as different.
        return (oldCalendarDate == null || !oldCalendarDate.equals(newCalendarDate));
    }

    public static String getPrefString0(StringKey key, Context context)
    {
        SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
        // Absent keys therefore read as null rather than as an empty string.
        final String      NULL_KEY_VAL = null;
        return prefs.getString(getStringFromEnum(key), NULL_KEY_VAL);
    }

    private static String getStringFromEnum(StringKey key)
    {
        // The normal path, since kMap is set at class load; the fallback logs and rebuilds a map
        // for this lookup only.
        if (kMap != null)
        {
            return kMap.get(key);
        }
        CrashUtil.log(new Exception("null kMap!"));
        return initPrefInfoMap().get(key);
    }

    public static String getWithDefaultString(StringKey key, String defaultVal, Context context)
    {
        SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
        // defaultVal is returned only when the name is absent; any stored value, even an empty
        // string, is returned as is.
        return prefs.getString(getStringFromEnum(key), defaultVal);
    }

    private static EnumMap<StringKey, String> initPrefInfoMap()
    {
        EnumMap<StringKey, String> theMap = new EnumMap<StringKey, String>(StringKey.class);
        theMap.put(StringKey.TRACKER_REFERRER_NAME,            "string_tracker_referrer_name");
        theMap.put(StringKey.CONVERSION_DEBUG_MSG,             "string_conversion_debug_msg");
        theMap.put(StringKey.PRIVONOR_ID,                         "string_privonor_id");
        theMap.put(StringKey.UNUSED_VIDEO_LIMIT_MSG,           "string_video_limit_msg");
        theMap.put(StringKey.BRANCH_RAW_DATA, "string_branch_raw_data");
        theMap.put(StringKey.BRANCH_CONVERSION_TYPE, "string_branch_conversion_type");
        theMap.put(StringKey.BRANCH_TRANSACTION_ID, "string_branch_transaction_id");
        theMap.put(StringKey.GDPR_ALERT_LINK_MSG_PRIVACY, "string_gdpr_alert_link_msg_privacy");
        theMap.put(StringKey.GDPR_ALERT_LINK_MSG_TERMS, "string_gdpr_alert_link_msg_terms");
        theMap.put(StringKey.GDPR_ALERT_LINK_URL_PRIVACY, "string_gdpr_alert_link_url_privacy");
        theMap.put(StringKey.GDPR_ALERT_LINK_URL_TERMS, "string_gdpr_alert_link_url_terms");
        theMap.put(StringKey.GDPR_ALERT_MSG, "string_gdpr_alert_msg");
        theMap.put(StringKey.GDPR_ALERT_TITLE, "string_gdpr_alert_title");
        theMap.put(StringKey.GIFCARD_COUNTRYSPINNER_VAL, "string_gifcard_countryspinner_val");
        theMap.put(StringKey.INMARKET_ALERT_ICONURL, "string_inmarket_alert_iconurl");
        theMap.put(StringKey.INMARKET_ALERT_SUBTITLE_ACTIVE, "string_inmarket_alert_subtitle_active");
        theMap.put(StringKey.INMARKET_ALERT_SUBTITLE_DISABLED, "string_inmarket_alert_subtitle_disabled");
        theMap.put(StringKey.INMARKET_ALERT_TITLE_ACTIVE, "string_inmarket_alert_title_active");
        theMap.put(StringKey.INMARKET_ALERT_TITLE_DISABLED, "string_inmarket_alert_title_disabled");
        theMap.put(StringKey.INSTALL_TYPE, "string_install_type");
        theMap.put(StringKey.PRIVONOR_INIT_ERROR_MSG, "string_privonor_init_error_msg");
        theMap.put(StringKey.RECEIVE_UTM_CAMPAIGN, "string_receive_utm_campaign");
        theMap.put(StringKey.RECEIVE_UTM_MEDIUM, "string_receive_utm_medium");
        theMap.put(StringKey.RECEIVE_UTM_PUBLISHER, "string_receive_utm_publisher");
        theMap.put(StringKey.RECEIVE_UTM_SOURCE, "string_receive_utm_source");
        theMap.put(StringKey.REWARDLEVEL_POPUPINFO_MSG, "string_rewardlevel_popupinfo_msg");
        theMap.put(StringKey.ROCKET_RESCUE_LINK, "string_rocket_rescue_link");
        theMap.put(StringKey.ROCKET_RESCUE_OFERRWALLNAME, "string_rocket_rescue_oferrwallname");
        theMap.put(StringKey.SIGN_IN_FULLEMAIL, "string_sign_in_fullemail");
        theMap.put(StringKey.TRIGGER_ISODATE_APPSFLYER, "string_trigger_isodate_appsflyer");
        theMap.put(StringKey.VIEW_DATE_INVITE_FRIENDS, "string_view_date_invite_friends");
        theMap.put(StringKey.VIEW_DATE_INVITE_STATUS, "string_view_date_invite_status");
        theMap.put(StringKey.VIEW_DATE_MY_PROFILE, "string_view_date_my_profile");
        theMap.put(StringKey.VIEW_DATE_REDEEMPOINTS, "string_view_date_redeempoints");
        theMap.put(StringKey.VIEW_DATE_REWARDS, "string_view_date_rewards");
        theMap.put(StringKey.VIEW_DATE_TUTORIALS, "string_view_date_tutorials");
        return theMap;
    }

    public static void setCurrentCalendar(StringKey key, Activity act)
    {
        // Stores the same short-date format that differentCalendarDate compares against.
        String newCalendarDate = TimeUtil.convertLongToCalendarShort(new Date().getTime());
        setString(key, newCalendarDate, act);
    }

    public static void setString(StringKey key, String value, Context context)
    {
        SharedPreferences prefs       = SharedPrefUtil.getSharedPrefSettings(context);
        SharedPreferences.Editor          prefsEditor = prefs.edit();
        // A null value removes the entry, because SharedPreferences.Editor treats putString with
        // null like remove.
        prefsEditor.putString(getStringFromEnum(key), value);
        // commit() writes synchronously and its success result is ignored.
        prefsEditor.commit();
    }

    public static String getString(StringKey key, Context context)
    {
        // Alias of getPrefString0, so it returns null when unset.
        return getPrefString0(key, context);
    }
}
