/*
 * Stores and reads int values in the shared preferences under fixed names mapped from IntKey.
 * Setters and getters catch any exception, so a failed write is dropped and a failed read yields
 * the default. getInt uses -1 as its default, which lets callers tell a value that was never set
 * from one stored as zero.
 */
package com.belrolio.localcache.preference;

import com.belrolio.localcache.LibSharedPrefBool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.EnumMap;

public class LibSharedPrefInt {
    /**
     * Built once when the class is initialized, with one entry for each IntKey constant.
     */
    private static final EnumMap<IntKey, String> keyNames = buildKeyMap();

    public enum IntKey {
        OFFICIAL_PROMPT_COUNT_PUSH_NOTIF,
        OFFICIAL_PROMPT_COUNT_LOCATION,
        PRE_NOTIF_PROMPT,
        INVITE_LINK_VAL,
        DEV_MODE
    }

    /**
     * A null map means initialization has not finished, so a fresh map is built for this lookup.
     */
    private static String getKeyName(IntKey key) {
        if (keyNames != null) {
            return keyNames.get(key);
        }

        return buildKeyMap().get(key);
    }

    private static EnumMap<IntKey, String> buildKeyMap() {
        EnumMap<IntKey, String> keyNames = new EnumMap<>(IntKey.class);

        keyNames.put(IntKey.OFFICIAL_PROMPT_COUNT_PUSH_NOTIF, "int_official_notif_permission_prompt_count");
        keyNames.put(IntKey.OFFICIAL_PROMPT_COUNT_LOCATION, "int_official_prompt_count_location");
        keyNames.put(IntKey.PRE_NOTIF_PROMPT, "int_pre_notif_prompt");
        keyNames.put(IntKey.INVITE_LINK_VAL, "int_invite_link_val");
        keyNames.put(IntKey.DEV_MODE, "int_dev_mode");

        return keyNames;
    }

    public static void setInt(IntKey intKey, int value, Context context) {
        try {
            SharedPreferences settings = LibSharedPrefUtil.getSharedPrefSettings(context);
            SharedPreferences.Editor editor = settings.edit();

            String sharedPrefName = getKeyName(intKey);
            editor.putInt(sharedPrefName, value);
            // commit writes synchronously before returning.
            editor.commit();

        } catch (Exception ignored) {
        }
    }

    /**
     * -1 marks a missing value: an unset OFFICIAL_PROMPT_COUNT_LOCATION reads as -1, not 0.
     */
    public static int getInt(IntKey intKey, Context context) {
        return getIntWithDefault(intKey, -1, context);
    }

    public static int getIntWithDefault(IntKey intKey, int defValue, Context context) {
        try {
            SharedPreferences settings = LibSharedPrefUtil.getSharedPrefSettings(context);
            String sharedPrefName = getKeyName(intKey);
            // A value of another type stored under this name makes getInt throw, and the catch
            // turns that into defValue.
            return settings.getInt(sharedPrefName, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Exceptions from the delete are not caught, unlike in setInt and getIntWithDefault.
     */
    public static void deleteEntry(IntKey intKey, Context context) {
        String sharedPrefName = getKeyName(intKey);
        LibSharedPrefUtil.deleteEntry(sharedPrefName, context);
    }
}
