package com.elderex.app.localcache.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.elderex.app.sdk.CrashUtil;

import java.util.EnumMap;

/**
 * Typed access to boolean preferences; each BoolKey maps to a stored key name, optionally extended
 * by a suffix so one key can hold several copies.
 */
public class SharedPrefBool
{
    public enum BoolKey
    {
        UNUSED_SERVER_HAS_UTM_INFO,
        UNUSED_FTUE_DIALOG_PRIVONOR_PLAYTIME;
    }
    private static final EnumMap<BoolKey, String> kMapBool = initPrefInfoMapBool();

    private static void deleteEntry(BoolKey key, Context context)
    {
        SharedPrefUtil.deleteEntry(getStringFromEnumBool(key), context);
    }

    /**
     * Only UNUSED_SERVER_HAS_UTM_INFO is removed here; UNUSED_FTUE_DIALOG_PRIVONOR_PLAYTIME stays
     * stored.
     */
    public static void deleteUnused(Context context)
    {
        deleteEntry(BoolKey.UNUSED_SERVER_HAS_UTM_INFO, context);
    }

    public static boolean getBooleanFlag1(BoolKey key, Context context)
    {
        return getBooleanFlagDefault2(key, null, false, context);
    }

    public static boolean getBooleanFlag2(BoolKey key, String copySuffix, Context context)
    {
        return getBooleanFlagDefault2(key, copySuffix, false, context);
    }

    public static boolean getBooleanFlagDefault1(BoolKey key, boolean defaultVal, Context context)
    {
        return getBooleanFlagDefault2(key, null, defaultVal, context);
    }

    /**
     * A null copySuffix reads the base key; a non-null suffix is appended, so "bool_sent_utm_info"
     * with "_2" reads "bool_sent_utm_info_2".
     */
    public static boolean getBooleanFlagDefault2(BoolKey key, String copySuffix, boolean defaultVal,
                                                 Context context)
    {
        try
        {
            String newKey = (copySuffix == null ? getStringFromEnumBool(key) :
                    getStringFromEnumBool(key) + copySuffix);
            SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
            return prefs.getBoolean(newKey, defaultVal);
        }
        catch (Exception e)
        {
            CrashUtil.log(e);
        }
        // Reached only after an exception, and returns false even when the caller asked for
        // defaultVal true.
        return false;
    }

    private static String getStringFromEnumBool(BoolKey key)
    {
        // The static map is normally built at class load; this branch rebuilds a fresh map so a
        // lookup still succeeds if it is ever null.
        if(kMapBool != null)
        {
            return kMapBool.get(key);
        }
        CrashUtil.log(new Exception("null kMapBool!"));
        return initPrefInfoMapBool().get(key);
    }

    private static EnumMap<BoolKey, String> initPrefInfoMapBool()
    {
        EnumMap<BoolKey, String> theMap = new EnumMap<>(BoolKey.class);
        theMap.put(BoolKey.UNUSED_SERVER_HAS_UTM_INFO, "bool_sent_utm_info");
        theMap.put(BoolKey.UNUSED_FTUE_DIALOG_PRIVONOR_PLAYTIME, "bool_ftue_privonor_playtime");
        return theMap;
    }

    public static void setBooleanFlag1(BoolKey key, boolean value, Context context)
    {
        setBooleanFlag2(key, null, value, context);
    }

    /**
     * Writes with commit(), which blocks until stored; any failure is logged and swallowed, so
     * callers get no signal.
     */
    public static void setBooleanFlag2(BoolKey key, String copySuffix, boolean value, Context context)
    {
        try
        {
            String newKey = (copySuffix == null ? getStringFromEnumBool(key) :
                    getStringFromEnumBool(key) + copySuffix);
            SharedPreferences prefs             = SharedPrefUtil.getSharedPrefSettings(context);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean(newKey, value);
            prefsEditor.commit();
        }
        catch (Exception e)
        {
            CrashUtil.log(e);
        }
    }
}
