/*
 * Keeps the float preference entries named by FloatKey, whose one constant maps to the stored name
 * "float_reward_percent". Outside callers can only delete entries. Reading and writing go through
 * the private getFloat and setFloat, which use the same shared settings and log and swallow any
 * exception.
 */
package com.elderex.app.localcache.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elderex.app.sdk.CrashUtil;

import java.util.EnumMap;

public class SharedPrefFloat
{
    public enum FloatKey
    {
        UNUSED_REWARD_PERCENT;
    }
    private static final EnumMap<FloatKey, String> kMap = initPrefInfoMap();

    public static void deleteEntry(FloatKey key, Context context)
    {
        SharedPrefUtil.deleteEntry(getStringFromEnum(key), context);
    }

    public static void deleteUnused(Context context)
    {
        deleteEntry(FloatKey.UNUSED_REWARD_PERCENT, context);
    }

    /**
     * Returns defaultVal when the entry is absent, but -1 after an exception, so a caller can't
     * tell an error apart from a stored -1.
     */
    private static float getFloat(FloatKey key, float defaultVal, Activity act)
    {
        try
        {
            SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(act);
            return prefs.getFloat(getStringFromEnum(key), defaultVal);
        }
        catch (Exception e)
        {
            CrashUtil.log(e);
        }
        final float ERROR_NUMBER = -1.f;
        return ERROR_NUMBER;
    }

    private static String getStringFromEnum(FloatKey key)
    {
        // The map is rebuilt for this one lookup only if the static field is null, after logging.
        if (kMap != null)
        {
            return kMap.get(key);
        }
        CrashUtil.log(new Exception("null kMapFloat!"));
        return initPrefInfoMap().get(key);
    }

    private static EnumMap<FloatKey, String> initPrefInfoMap()
    {
        EnumMap<FloatKey, String> theMap = new EnumMap<>(FloatKey.class);
        theMap.put(FloatKey.UNUSED_REWARD_PERCENT, "float_reward_percent");
        return theMap;
    }

    private static void setFloat(FloatKey key, float value, Activity act)
    {
        try
        {
            SharedPreferences               prefs       = SharedPrefUtil.getSharedPrefSettings(act);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putFloat(getStringFromEnum(key), value);
            // Written synchronously with commit(); the result is ignored.
            prefsEditor.commit();
        }
        catch (Exception e)
        {
            CrashUtil.log(e);
        }
    }
}
