package com.elderex.app.localcache.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elderex.app.sdk.CrashUtil;
import com.belrolio.util.TimeUtil;

import java.util.Date;
import java.util.EnumMap;

/**
 * Typed access to string preferences; unlike the bool and float classes, these reads and writes
 * are not wrapped in try/catch, so exceptions reach the caller.
 */
public class SharedPrefString
{
    public enum StringKey
    {
        TRACKER_REFERRER_NAME,
        CONVERSION_DEBUG_MSG,
        PRIVONOR_ID,
        UNUSED_VIDEO_LIMIT_MSG;
    }
    private static final EnumMap<StringKey, String> kMap = initPrefInfoMap();

    public static void deleteEntry(StringKey key, Context context)
    {
        SharedPrefUtil.deleteEntry(getStringFromEnum(key), context);
    }

    public static void deleteUnused(Context context)
    {
        deleteEntry(StringKey.UNUSED_VIDEO_LIMIT_MSG, context);
    }

    /**
     * True when nothing is stored yet or the stored short calendar string differs from today's, so
     * the first call on a day returns true until setCurrentCalendar stores today.
     */
    public static boolean differentCalendarDate(StringKey key, Activity act)
    {
        String oldCalendarDate = getPrefString0(key, act);
        String newCalendarDate = TimeUtil.convertLongToCalendarShort(new Date().getTime());
        return (oldCalendarDate == null || !oldCalendarDate.equals(newCalendarDate));
    }

    /**
     * Returns null when the key has never been set.
     */
    public static String getPrefString0(StringKey key, Context context)
    {
        SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
        final String      NULL_KEY_VAL = null;
        return prefs.getString(getStringFromEnum(key), NULL_KEY_VAL);
    }

    private static String getStringFromEnum(StringKey key)
    {
        // Falls back to a freshly built map and logs the event if the static map is null.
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
        return prefs.getString(getStringFromEnum(key), defaultVal);
    }

    private static EnumMap<StringKey, String> initPrefInfoMap()
    {
        EnumMap<StringKey, String> theMap = new EnumMap<StringKey, String>(StringKey.class);
        theMap.put(StringKey.TRACKER_REFERRER_NAME,            "string_tracker_referrer_name");
        theMap.put(StringKey.CONVERSION_DEBUG_MSG,             "string_conversion_debug_msg");
        theMap.put(StringKey.PRIVONOR_ID,                         "string_privonor_id");
        theMap.put(StringKey.UNUSED_VIDEO_LIMIT_MSG,           "string_video_limit_msg");
        return theMap;
    }

    /**
     * Pairs with differentCalendarDate; both must format the date with the same TimeUtil call or
     * the comparison never matches.
     */
    public static void setCurrentCalendar(StringKey key, Activity act)
    {
        String newCalendarDate = TimeUtil.convertLongToCalendarShort(new Date().getTime());
        setString(key, newCalendarDate, act);
    }

    /**
     * Writes synchronously through commit().
     */
    public static void setString(StringKey key, String value, Context context)
    {
        SharedPreferences prefs       = SharedPrefUtil.getSharedPrefSettings(context);
        SharedPreferences.Editor          prefsEditor = prefs.edit();
        prefsEditor.putString(getStringFromEnum(key), value);
        prefsEditor.commit();
    }
}
