/*
 * Stores and reads long values in the shared preferences under the fixed names mapped from
 * LongKey. Reads and writes catch any exception: a failed write is dropped, and a failed read
 * falls back to the caller's default. Deletion is delegated to LibSharedPrefUtil.
 */
package com.belrolio.localcache;

import com.belrolio.localcache.preference.LibSharedPrefUtil;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.EnumMap;

public class LibSharedPrefLong
{
    public enum LongKey
    {
        REFRESH_WAIT_DURATION_HOME,
        SHOW_BANNER_WAIT_DURATION
    }


    /**
     * Declared after the enum but still initialized once when the class loads; getKeyName rebuilds
     * a map only if called before that.
     */
    private static final EnumMap<LongKey, String> keyNames = buildKeyMap();

    private static String getKeyName(LongKey key)
    {
        if (keyNames != null) {
            return keyNames.get(key);
        }

        return buildKeyMap().get(key);
    }

    private static EnumMap<LongKey, String> buildKeyMap()
    {
        EnumMap<LongKey, String> keyNames = new EnumMap<>(LongKey.class);

        keyNames.put(LongKey.REFRESH_WAIT_DURATION_HOME, "long_refresh_wait_duration_home");
        keyNames.put(LongKey.SHOW_BANNER_WAIT_DURATION, "long_show_banner_wait_duration");

        return keyNames;
    }

    public static void setLong(LongKey longKey, long value, Context context)
    {
        try {
            SharedPreferences settings = LibSharedPrefUtil.getSharedPrefSettings(context);
            SharedPreferences.Editor editor = settings.edit();

            String sharedPrefName = getKeyName(longKey);
            editor.putLong(sharedPrefName, value);
            // commit writes synchronously, and a thrown exception is dropped without a trace.
            editor.commit();

        } catch (Exception ignored) {}
    }


    /**
     * Returns defValue both when the key is missing and when reading fails, for example when a
     * value of another type sits under that name.
     */
    public static long getLongWithDefault(LongKey longKey, long defValue, Context context)
    {
        try {
            SharedPreferences settings = LibSharedPrefUtil.getSharedPrefSettings(context);
            String sharedPrefName = getKeyName(longKey);
            return settings.getLong(sharedPrefName, defValue);
        }
        catch (Exception ignored) {}

        return defValue;
    }


    /**
     * Has no catch, so failures from LibSharedPrefUtil propagate to the caller.
     */
    public static void deleteEntry(LongKey longKey, Context context)
    {
        String sharedPrefName = getKeyName(longKey);
        LibSharedPrefUtil.deleteEntry(sharedPrefName, context);
    }
}
