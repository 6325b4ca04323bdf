/*
 * Persists one UserLibInfo record as Gson JSON in the shared preferences and reads it back. Both
 * save methods go through storeUserInfo, which also copies the client user id into
 * LibSharedPrefString so that value can be read without parsing the record. Reading returns null
 * when no usable record is stored.
 */
package com.belrolio.localcache;

import com.belrolio.localcache.preference.LibSharedPrefUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrolio.model.MyJson;
import com.belrolio.model.UserLibInfo;

import java.lang.reflect.Type;
import java.util.EnumMap;

public class LibSharedPrefJson {
    private static final String logTag = "LibSharedPrefJson";

    private static final EnumMap<UserKey, String> keyNames = buildKeyMap();

    private enum UserKey {
        MY_USERINFO
    }

    /**
     * Falls back to a fresh map only if called before the static field has been assigned.
     */
    private static String getKeyName(UserKey key) {
        if(keyNames != null) {
            return keyNames.get(key);
        }

        return buildKeyMap().get(key);
    }

    private static EnumMap<UserKey, String> buildKeyMap() {
        EnumMap<UserKey, String> keyNames = new EnumMap<>(UserKey.class);

        keyNames.put(UserKey.MY_USERINFO, "json_my_user_info");

        return keyNames;
    }

    /**
     * A null record is logged and nothing is written, so any earlier record stays in place.
     */
    private static void storeUserInfo(UserLibInfo userInfo, Context context) {
        if (userInfo != null) {
            SharedPreferences settings = LibSharedPrefUtil.getSharedPrefSettings(context);
            SharedPreferences.Editor editor = settings.edit();

            Gson gson = new Gson();
            String json = gson.toJson(userInfo);

            editor.putString(getKeyName(UserKey.MY_USERINFO), json);
            // apply queues the JSON write asynchronously, while setString below commits its value
            // synchronously.
            editor.apply();

            LibSharedPrefString.setString(LibSharedPrefString.StringKey.CLIENT_USERID, userInfo.clientUserId, context);
        } else {
            Log.e(logTag, "userInfo is null. Skip save.");
        }
    }

    public static void saveUserInfo1(UserLibInfo userInfo, Context context) {
        storeUserInfo(userInfo, context);
    }

    public static void saveUserJsonInfo(MyJson.MyJsonObject userJsonInfo, Context context) {
        // The JSON object is first converted to UserLibInfo, and if that yields null nothing is
        // saved.
        UserLibInfo userInfo = UserLibInfo.parseUserInfo(userJsonInfo);
        storeUserInfo(userInfo, context);
    }


    /**
     * Removes only the JSON record; the client user id held by LibSharedPrefString remains.
     */
    public static void deleteUserInfo(Context context) {
        LibSharedPrefUtil.deleteEntry(getKeyName(UserKey.MY_USERINFO), context);
    }

    public static UserLibInfo getUserInfo(Context context) {
        SharedPreferences settings = LibSharedPrefUtil.getSharedPrefSettings(context);
        String json = settings.getString(getKeyName(UserKey.MY_USERINFO), null);

        // An absent key and a stored literal "null" both mean there is no user record.
        if (json == null || json.equals("null")) {
            return null;
        }

        // The TypeToken gives Gson the target type, and fromJson builds a new object on each call.
        Type type = new TypeToken<UserLibInfo>(){}.getType();

        return new Gson().fromJson(json, type);
    }
}
