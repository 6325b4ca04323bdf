/*
 * Reads and writes string preferences under the fixed names mapped from StringKey, through the
 * shared preferences from LibSharedPrefUtil. Unlike the long and int helpers, none of these
 * methods catch exceptions, so failures reach the caller. LibSharedPrefJson relies on setString to
 * keep CLIENT_USERID in step with the saved user record.
 */
package com.belrolio.localcache;

import com.belrolio.localcache.preference.LibSharedPrefUtil;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.EnumMap;

public class LibSharedPrefString
{
    /**
     * Filled during class initialization by buildKeyMap; a constant without an entry maps to null.
     */
    private static final EnumMap<StringKey, String> keyNames = buildKeyMap();

    public enum StringKey
    {
        CLIENT_USERID,
        CURRENT_GOOGLE_ADVID,
        PREVIOUS_GOOGLE_ADVID,
        OVERRIDE_LANGUAGE,
        GENERAL_JSON_DATA_STR,
        SERVER_URL,
        BRANCH_RAW_DATA,
        ADJUST_RAW_DATA,
        APP_NAME,
        GIFCARD_SELECTOR_ID,
        GIFCARD_SELECTOR_DISP,
        PUSH_TOKEN,
        ROUTE_OFFER_UNIQUE_ID,
        FENNOREN_FUSION_URL,
    }

    /**
     * The fallback covers calls made before the static initializer has assigned keyNames.
     */
    private static String getKeyName(StringKey key)
    {
        if(keyNames != null) {
            return keyNames.get(key);
        }

        return buildKeyMap().get(key);
    }

    /**
     * The stored names do not share one prefix: the first five use lib_string_ and the rest
     * string_. Renaming any entry orphans values already saved under the old name.
     */
    private static EnumMap<StringKey, String> buildKeyMap()
    {
        EnumMap<StringKey, String> keyNames = new EnumMap<>(StringKey.class);

        keyNames.put(StringKey.CLIENT_USERID, "lib_string_client_user_id");
        keyNames.put(StringKey.CURRENT_GOOGLE_ADVID, "lib_string_google_advId");
        keyNames.put(StringKey.PREVIOUS_GOOGLE_ADVID, "lib_string_prev_google_advId");
        keyNames.put(StringKey.OVERRIDE_LANGUAGE, "lib_string_override_language");
        keyNames.put(StringKey.GENERAL_JSON_DATA_STR, "lib_string_general_json_data_str");
        keyNames.put(StringKey.SERVER_URL, "string_server_url");
        keyNames.put(StringKey.BRANCH_RAW_DATA, "string_branch_raw_data");
        keyNames.put(StringKey.ADJUST_RAW_DATA, "string_adjust_raw_data");
        keyNames.put(StringKey.APP_NAME, "string_app_name");
        keyNames.put(StringKey.GIFCARD_SELECTOR_ID, "string_giftcard_country_spinner_id");
        keyNames.put(StringKey.GIFCARD_SELECTOR_DISP, "string_giftcard_country_spinner_disp");
        keyNames.put(StringKey.PUSH_TOKEN, "string_push_token");
        keyNames.put(StringKey.ROUTE_OFFER_UNIQUE_ID, "string_route_offer_unique_id");
        keyNames.put(StringKey.FENNOREN_FUSION_URL, "string_fennoren_fusion_url");

        return keyNames;
    }


    /**
     * commit is synchronous, and a null value removes the key, because SharedPreferences treats
     * putString with null like remove.
     */
    public static void setString(StringKey stringKey, String value, Context context)
    {
        SharedPreferences settings = LibSharedPrefUtil.getSharedPrefSettings(context);
        SharedPreferences.Editor editor = settings.edit();

        String sharedPrefName = getKeyName(stringKey);
        editor.putString(sharedPrefName, value);
        editor.commit();
    }


    /**
     * Returns defValue only when the key is absent; a stored empty string is returned as it is.
     */
    public static String getWithDefaultString(StringKey stringKey, String defValue, Context context)
    {
        SharedPreferences settings = LibSharedPrefUtil.getSharedPrefSettings(context);
        String sharedPrefName = getKeyName(stringKey);
        return settings.getString(sharedPrefName, defValue);
    }


    /**
     * Null means the key was never set or has been removed.
     */
    public static String getPrefString0(StringKey stringKey, Context context)
    {
        SharedPreferences settings = LibSharedPrefUtil.getSharedPrefSettings(context);
        String sharedPrefName = getKeyName(stringKey);
        return settings.getString(sharedPrefName, null);
    }


    /**
     * Deletes the stored value, so later reads fall back to their defaults.
     */
    public static void deleteEntry(StringKey stringKey, Context context)
    {
        String sharedPrefName = getKeyName(stringKey);
        LibSharedPrefUtil.deleteEntry(sharedPrefName, context);
    }

}
