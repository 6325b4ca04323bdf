/*
 * Saves a StringsInfoData record, converted from a MyJsonObject, as Gson JSON under a single
 * preference name, and loads it back. The name comes from a one-entry enum map built when the
 * class loads. Neither method catches exceptions.
 */
package com.belrolio.localcache.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrolio.model.MyJson;
import com.elderex.app.model.StringsInfoData;

import java.lang.reflect.Type;
import java.util.EnumMap;

public class LibSharedPrefGroupStrings
{
    private static final EnumMap<StringsKey, String> keyNames = buildKeyMap();

    private enum StringsKey
    {
        STRINGS_INFO
    }

    /**
     * Builds a fresh map only if called before keyNames is assigned during class initialization.
     */
    private static String getKeyName(StringsKey key)
    {
        if (keyNames != null) {
            return keyNames.get(key);
        }

        return buildKeyMap().get(key);
    }

    private static EnumMap<StringsKey, String> buildKeyMap()
    {
        EnumMap<StringsKey, String> keyNames = new EnumMap<>(StringsKey.class);

        keyNames.put(StringsKey.STRINGS_INFO, "group_strings_strings_info");

        return keyNames;
    }

    public static void deleteUnused(Context context)
    {

    }


    @SuppressWarnings("unused")
    public static void saveGroupStringsData(MyJson.MyJsonObject myJsonObject, Context context)
    {
        // Conversion happens before anything is written, so an exception here leaves the stored
        // record untouched.
        StringsInfoData stringsLibInfoData = StringsInfoData.parseMyJsonObject(myJsonObject);

        SharedPreferences settings = LibSharedPrefUtil.getSharedPrefSettings(context);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();
        String json = gson.toJson(stringsLibInfoData);

        editor.putString(getKeyName(StringsKey.STRINGS_INFO), json);
        // commit writes synchronously and replaces any previous record.
        editor.commit();
    }


    /**
     * When nothing has been saved, json is null and Gson's fromJson returns null, so callers must
     * handle a null result.
     */
    public static StringsInfoData getGroupStringsData(Context context)
    {
        SharedPreferences settings = LibSharedPrefUtil.getSharedPrefSettings(context);
        String json = settings.getString(getKeyName(StringsKey.STRINGS_INFO), null);
        Type type = new TypeToken<StringsInfoData>(){}.getType();

        return new Gson().fromJson(json, type);
    }
}
