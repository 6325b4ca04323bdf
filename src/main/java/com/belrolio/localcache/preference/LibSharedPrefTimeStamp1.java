/*
 * Stores long time stamps in the app's shared preferences and checks whether a stored stamp has
 * passed a validity window. Each public setter or check turns the enum key into its spec. It
 * builds the preference key from the spec's base key, adding an optional suffix, and then reads or
 * writes through the file that LibSharedPrefUtil opens. The staleness check reads the stored
 * value, which is 0 when absent. It passes that value to TimeUtil.timeStampIsOutdated together
 * with either the spec's validity or one the caller supplies.
 */
package com.belrolio.localcache.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.belrolio.util.TimeUtil;

import java.util.EnumMap;

public class LibSharedPrefTimeStamp1 {
    //#enum list
    public enum TimeStampKey1 {
        CLICKED_HOME_FAB_TS,
        PREFIX_VIEWED_SCRATCHER_PAGE_TS,
        TAPRESEARH_HOME_BANNER_TS
    }

    /**
     * Pairs a base preference key with the default validity window, in milliseconds, that the
     * outdated checks use.
     */
    private static class TimeStampSpec {
        public final String prefKey;
        public final long validityMs;

        public TimeStampSpec(String key, long aValidityMs) {
            prefKey = key;
            validityMs = aValidityMs;
        }
    }

    /**
     * Built once when the class loads; the EnumMap is raw, so getSpec has to cast what it gets.
     */
    private static final EnumMap specMap = buildSpecMap();

    /**
     * Rebuilds the table if specMap is null. A key with no entry returns null, and the callers'
     * .prefKey access then throws, so every new enum constant needs a line in buildSpecMap.
     */
    private static TimeStampSpec getSpec(TimeStampKey1 key) {
        if (specMap != null) {
            return (TimeStampSpec) specMap.get(key);
        } else {
            return (TimeStampSpec) buildSpecMap().get(key);
        }
    }

    private static EnumMap buildSpecMap() {
        EnumMap map = new EnumMap(TimeStampKey1.class);
        // 86400000 ms is 24 × 60 × 60 × 1000, which is one day.
        map.put(TimeStampKey1.CLICKED_HOME_FAB_TS, new TimeStampSpec("timestamp1_clicked_home_fab_ts", 86400000L));
        // This base key ends in an underscore because callers append a suffix; for example, suffix
        // "42" gives "timestamp1_prefix_viewed_scratcher_page_42".
        map.put(TimeStampKey1.PREFIX_VIEWED_SCRATCHER_PAGE_TS, new TimeStampSpec("timestamp1_prefix_viewed_scratcher_page_", 86400000L));
        map.put(TimeStampKey1.TAPRESEARH_HOME_BANNER_TS, new TimeStampSpec("timestamp1_minolin_banner_ts", 0L));

        return map;
    }

    /**
     * A null suffix reads the base key alone. If no entry exists, getLong returns defaultValue.
     */
    private static long getStoredTimeStamp(TimeStampKey1 key, String keySuffix, long defaultValue, Context context) {
        SharedPreferences settings =
                LibSharedPrefUtil.getSharedPrefSettings(context);
        String keyStr = null;
        if (keySuffix != null) {
            keyStr = getSpec(key).prefKey + keySuffix;
        } else {
            keyStr = getSpec(key).prefKey;
        }
        return settings.getLong(keyStr, defaultValue);
    }

    /**
     * Builds the key the same way getStoredTimeStamp does, so a value written here is read back
     * there. commit writes synchronously, and its boolean result is ignored.
     */
    private static void storeTimeStamp(TimeStampKey1 key, String keySuffix, long value, Context context) {
        SharedPreferences settings =
                LibSharedPrefUtil.getSharedPrefSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        String keyStr = null;
        if (keySuffix != null) {
            keyStr = getSpec(key).prefKey + keySuffix;
        } else {
            keyStr = getSpec(key).prefKey;
        }
        editor.putLong(keyStr, value);
        editor.commit();
    }

    /**
     * Always appends idSuffix, so pass the same non-null suffix that setLongTimeValue2 used, or
     * the removed key will not match the stored one.
     */
    public static void deleteEntry2(TimeStampKey1 key, String idSuffix, Context context) {
        String keyStr = getSpec(key).prefKey + idSuffix;
        LibSharedPrefUtil.deleteEntry(keyStr,context);
    }

    /**
     * A stamp that was never stored is read as 0 before it reaches TimeUtil.
     */
    private static boolean isTimeStampOutdated(TimeStampKey1 key, String keySuffix, long validityMs, Context context) {
        return TimeUtil.timeStampIsOutdated((validityMs), getStoredTimeStamp(key, keySuffix, 0, context));
    }

    public static void setLongTimeValue1(TimeStampKey1 key, long value, Context context) {
        storeTimeStamp(key, null, value, context);
    }

    /**
     * Takes an Activity, but it only uses it as the Context for storeTimeStamp.
     */
    public static void setLongTimeValue2(TimeStampKey1 key, String keySuffix, long value, Activity activity) {
        storeTimeStamp(key, keySuffix, value, activity);
    }

    /**
     * Uses the base key with no suffix and the spec's default validity.
     */
    public static boolean timeStampIsOutdated1(TimeStampKey1 key, Context context) {
        return isTimeStampOutdated(key, null, getSpec(key).validityMs, context);
    }

    /**
     * Same key as timeStampIsOutdated1, but the caller's validityMs replaces the spec's value.
     */
    public static boolean timeStampIsOutdated1b(TimeStampKey1 key, long validityMs, Context context) {
        return isTimeStampOutdated(key, null, (validityMs), context);
    }

    /**
     * Adds keySuffix to the key and uses the spec's validity; this pairs with setLongTimeValue2.
     */
    public static boolean timeStampIsOutdated2(TimeStampKey1 key, String keySuffix, Context context) {
        return isTimeStampOutdated(key, keySuffix, getSpec(key).validityMs, context);
    }
}
