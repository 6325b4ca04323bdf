/*
 * Reads, writes and deletes boolean flags in the app's shared preference settings, keyed by the
 * BoolKey enum. Each key is turned into its stored preference name through a static EnumMap built
 * once at class load. An optional copy suffix can be appended to that name, so one key can back
 * several independent flags. Reads and writes catch any exception, log it through CrashUtil and
 * carry on, so callers never see a failure, only a false read or a skipped write.
 */
package com.elderex.app.localcache.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.elderex.app.sdk.CrashUtil;

import java.util.EnumMap;

public class SharedPrefBool
{
    /**
     * Constants are stored under the names given in initPrefInfoMapBool, not under their enum
     * names or ordinals. Constants may be reordered freely, but changing a stored name loses the
     * values already saved, and a new constant needs its own entry there or its lookups return
     * null.
     */
    public enum BoolKey
    {
        UNUSED_SERVER_HAS_UTM_INFO,
        UNUSED_FTUE_DIALOG_PRIVONOR_PLAYTIME,
        ADJUST_INITED,
        ENABLE_INMARKETSDK,
        ENABLE_KIIP,
        ENABLE_NATIVE_BUZZAD,
        FTUE_APP_UNINSTALLED,
        FTUE_FEATURED_1,
        FTUE_OFFERS_1,
        FTUE_OFFERS_2,
        FTUE_OFFER_CLICK_1,
        FTUE_PROFILE_1,
        FTUE_REDEEM_1,
        HAS_AVAILABLE_BONUSES,
        HAS_NEW_REDEEMED_CARD,
        PREFIX_QUIZ_STRID_VIEWED,
        SHOW_NOTIF_BADGE_INDICATOR,
        TUT_VID_COMMON_MISTAKES,
        TUT_VID_EARNING_INVITE_REWARDS,
        TUT_VID_EARN_KARMA_PLAY,
        TUT_VID_PROPERLY_EARN_REWARDS,
        USE_BUZZAD,
        VIEWED_NOTIF;
    }
    /**
     * Built once during class initialisation and only read afterwards.
     */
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
     * All three shorter getters funnel here: getBooleanFlag1 and getBooleanFlagDefault1 pass a
     * null suffix, while getBooleanFlag1 and getBooleanFlag2 pass a false default.
     */
    public static boolean getBooleanFlagDefault2(BoolKey key, String copySuffix, boolean defaultVal,
                                                 Context context)
    {
        try
        {
            // With a suffix the name is the base name plus the suffix, so FTUE_OFFERS_1 with "_2"
            // reads "bool_ftue_offers_1_2"; a null suffix uses the base name alone.
            String newKey = (copySuffix == null ? getStringFromEnumBool(key) :
                    getStringFromEnumBool(key) + copySuffix);
            SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
            // defaultVal applies only when the name is absent from the settings.
            return prefs.getBoolean(newKey, defaultVal);
        }
        catch (Exception e)
        {
            CrashUtil.log(e);
        }
        // Reached only after an exception, and it returns false whatever defaultVal was.
        return false;
    }

    private static String getStringFromEnumBool(BoolKey key)
    {
        // kMapBool is assigned at class load, so this is the normal path; the fallback below logs,
        // then rebuilds a throwaway map for this single lookup without storing it.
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
        theMap.put(BoolKey.ADJUST_INITED, "bool_adjust_inited");
        theMap.put(BoolKey.ENABLE_INMARKETSDK, "bool_enable_inmarketsdk");
        theMap.put(BoolKey.ENABLE_KIIP, "bool_enable_kiip");
        theMap.put(BoolKey.ENABLE_NATIVE_BUZZAD, "bool_enable_native_buzzad");
        theMap.put(BoolKey.FTUE_APP_UNINSTALLED, "bool_ftue_app_uninstalled");
        theMap.put(BoolKey.FTUE_FEATURED_1, "bool_ftue_featured_1");
        theMap.put(BoolKey.FTUE_OFFERS_1, "bool_ftue_offers_1");
        theMap.put(BoolKey.FTUE_OFFERS_2, "bool_ftue_offers_2");
        theMap.put(BoolKey.FTUE_OFFER_CLICK_1, "bool_ftue_offer_click_1");
        theMap.put(BoolKey.FTUE_PROFILE_1, "bool_ftue_profile_1");
        theMap.put(BoolKey.FTUE_REDEEM_1, "bool_ftue_redeem_1");
        theMap.put(BoolKey.HAS_AVAILABLE_BONUSES, "bool_has_available_bonuses");
        theMap.put(BoolKey.HAS_NEW_REDEEMED_CARD, "bool_has_new_redeemed_card");
        theMap.put(BoolKey.PREFIX_QUIZ_STRID_VIEWED, "bool_prefix_quiz_strid_viewed");
        theMap.put(BoolKey.SHOW_NOTIF_BADGE_INDICATOR, "bool_show_notif_badge_indicator");
        theMap.put(BoolKey.TUT_VID_COMMON_MISTAKES, "bool_tut_vid_common_mistakes");
        theMap.put(BoolKey.TUT_VID_EARNING_INVITE_REWARDS, "bool_tut_vid_earning_invite_rewards");
        theMap.put(BoolKey.TUT_VID_EARN_KARMA_PLAY, "bool_tut_vid_earn_karma_play");
        theMap.put(BoolKey.TUT_VID_PROPERLY_EARN_REWARDS, "bool_tut_vid_properly_earn_rewards");
        theMap.put(BoolKey.USE_BUZZAD, "bool_use_buzzad");
        theMap.put(BoolKey.VIEWED_NOTIF, "bool_viewed_notif");
        return theMap;
    }

    public static void setBooleanFlag1(BoolKey key, boolean value, Context context)
    {
        setBooleanFlag2(key, null, value, context);
    }

    /**
     * Builds the name the same way as getBooleanFlagDefault2, so a flag set with a suffix is read
     * back only with that same suffix.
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
            // commit() writes synchronously on the calling thread and its boolean result is
            // ignored; any exception is logged and swallowed.
            prefsEditor.commit();
        }
        catch (Exception e)
        {
            CrashUtil.log(e);
        }
    }

    public static boolean getBooleanFlag(BoolKey key, Context context)
    {
        // Same as getBooleanFlag1: no suffix, and false when unset.
        return getBooleanFlag1(key, context);
    }

    public static void enableBooleanFlag(BoolKey key, Context context)
    {
        // Sets the unsuffixed flag to true; there is no matching helper for false, so clearing a
        // flag goes through setBooleanFlag1.
        setBooleanFlag1(key, true, context);
    }
}
