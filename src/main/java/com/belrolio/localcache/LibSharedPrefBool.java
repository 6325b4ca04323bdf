/*
 * Maps each BoolKey to a fixed preference name and reads, writes and deletes boolean flags under
 * it through the shared preferences from LibSharedPrefUtil. Every accessor funnels into
 * setBooleanFlag2 or getBooleanFlagDefault2, which may append a valueId to the base name so that
 * one enum key can hold a separate flag per item. Write and read failures are caught instead of
 * thrown, while deleteEntry2 has no such catch.
 */
package com.belrolio.localcache;

import com.belrolio.localcache.preference.LibSharedPrefUtil;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.EnumMap;

public class LibSharedPrefBool
{
    /**
     * Built once during class initialization; this enum-keyed map gives each key its stored name.
     */
    private static final EnumMap<BoolKey, String> keyNames = buildKeyMap();


    public enum BoolKey
    {
        SHOW_FYBER_DIALOG,
        ENABLE_ADDITIONAL_OFFERS,
        PREFIX_QUIZ_STRID_VIEWED,
        PREFIX_SHOWED_SCREENOUT_DISREGARD,
        SHOW_BONUS_PAGE_BADGE_INDICATOR,
        SHOW_PLAYTIME_DIALOG_DISCLAIMER,
        SHOW_PLAYTIME_DIALOG_INTRO,
        SHOW_SCRATCHER_BADGE_INDICATOR,
        SWHO_VPN_WARNING_DIALOG
    }

    /**
     * keyNames is null only while the static initializer is still running, so this fallback builds
     * a fresh map instead of failing.
     */
    private static String getKeyName(BoolKey key)
    {
        if (keyNames != null) {
            return keyNames.get(key);
        }

        return buildKeyMap().get(key);
    }

    /**
     * A key missing from this map makes getKeyName return null.
     */
    private static EnumMap<BoolKey, String> buildKeyMap()
    {
        EnumMap<BoolKey, String> keyNames = new EnumMap<>(BoolKey.class);

        keyNames.put(BoolKey.SHOW_FYBER_DIALOG, "bool_show_fyber_dialog");
        keyNames.put(BoolKey.ENABLE_ADDITIONAL_OFFERS, "bool_enable_additional_offers");
        keyNames.put(BoolKey.PREFIX_QUIZ_STRID_VIEWED, "bool_prefix_quiz_strid_viewed");
        keyNames.put(BoolKey.PREFIX_SHOWED_SCREENOUT_DISREGARD, "bool_prefix_showed_screenout_disregard");
        keyNames.put(BoolKey.SHOW_BONUS_PAGE_BADGE_INDICATOR, "bool_show_bonus_page_badge_indicator");
        keyNames.put(BoolKey.SHOW_PLAYTIME_DIALOG_DISCLAIMER, "bool_show_playtime_dialog_disclaimer");
        keyNames.put(BoolKey.SHOW_PLAYTIME_DIALOG_INTRO, "bool_show_playtime_dialog_intro");
        keyNames.put(BoolKey.SHOW_SCRATCHER_BADGE_INDICATOR, "bool_show_scratcher_badge_indicator");
        keyNames.put(BoolKey.SWHO_VPN_WARNING_DIALOG, "bool_swho_vpn_warning_dialog");

        return keyNames;
    }

    public static void deleteUnused(Context context)
    {

    }

    /**
     * Stores the flag under the bare key name, with no suffix.
     */
    public static void setBooleanFlag1(BoolKey boolKey, boolean flag, Context context)
    {
        setBooleanFlag2(boolKey, null, flag, context);
    }

    public static void setBooleanFlag2(BoolKey boolKey, String valueId, boolean flag, Context context)
    {
        try {
            // The suffix is appended directly: PREFIX_QUIZ_STRID_VIEWED with valueId "42" is
            // stored as bool_prefix_quiz_strid_viewed42.
            String keyName = (valueId != null ? getKeyName(boolKey) + valueId : getKeyName(boolKey));

            SharedPreferences settings = LibSharedPrefUtil.getSharedPrefSettings(context);
            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean(keyName, flag);
            // commit writes synchronously, so a read right after sees the new value; any exception
            // is swallowed.
            editor.commit();

        } catch (Exception ignored) {}
    }

    /**
     * A flag that was never set reads as false.
     */
    public static boolean getBooleanFlag1(BoolKey boolKey, Context context)
    {
        return getBooleanFlagDefault2(boolKey, null, false, context);
    }

    public static boolean getBooleanFlag2(BoolKey boolKey, String valueId, Context context)
    {
        return getBooleanFlagDefault2(boolKey, valueId, false, context);
    }

    /**
     * Same as getBooleanFlag1, but the caller chooses the value returned for a missing flag.
     */
    public static boolean getBooleanFlagDefault1(BoolKey boolKey, boolean defValue, Context context)
    {
        return getBooleanFlagDefault2(boolKey, null, defValue, context);
    }

    public static boolean getBooleanFlagDefault2(BoolKey boolKey, String valueId, boolean defValue, Context context)
    {
        try {
            // Builds the same name as setBooleanFlag2, so a flag written with a valueId is read
            // back only with that same valueId.
            String keyName = (valueId != null ? getKeyName(boolKey) + valueId : getKeyName(boolKey));

            SharedPreferences settings = LibSharedPrefUtil.getSharedPrefSettings(context);
            return settings.getBoolean(keyName, defValue);
        } catch (Exception e) {
            // On any exception the result is false, whatever defValue was passed.
            return false;
        }
    }

    /**
     * Removes the flag for the key plus the optional suffix; unlike the setters, exceptions from
     * LibSharedPrefUtil are not caught here.
     */
    public static void deleteEntry2(BoolKey boolKey, String valueId, Context context)
    {
        getKeyName(boolKey);
        String keyName = (valueId != null ? getKeyName(boolKey) + valueId : getKeyName(boolKey));
        LibSharedPrefUtil.deleteEntry(keyName, context);
    }
}
