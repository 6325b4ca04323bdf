/*
 * Saves a StringsInfoData as Gson JSON under a single key in the settings SharedPreferences and
 * reads it back. saveGroupStringsData builds the object from a MyJsonObject, serializes it and
 * commits it. getGroupStringsData reads the string and deserializes it, and it returns null when
 * nothing has been saved, because Gson returns null for a null input string. keyFor takes the key
 * name from an EnumMap built when the class loads. If that map is null, it logs the case and
 * rebuilds the map.
 */
package com.elderex.app.localcache.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.elderex.app.model.StringsInfoData;
import com.elderex.app.sdk.CrashUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrolio.model.MyJson;

import java.lang.reflect.Type;
import java.util.EnumMap;

public class SharedPrefGroupStrings {
	
	private enum GroupStringKey {
		STRINGS_INFO
	}

	private static final EnumMap keyNames = buildKeyNames();

	private static String keyFor(GroupStringKey key) {
		if (keyNames != null) {
			return (String) keyNames.get(key);
		} else {
			CrashUtil.log(new Exception("null kMap!"));
			// Rebuilds a fresh map on each call and does not store it back into keyNames.
			return (String) buildKeyNames().get(key);
		}
	}

	private static EnumMap buildKeyNames() {
		EnumMap tmpKeyNames = new EnumMap(GroupStringKey.class);
		tmpKeyNames.put(
				GroupStringKey.STRINGS_INFO, "group_strings_strings_info");
		return tmpKeyNames;
	}

	public static void deleteUnused(Context context) {
	}
	
	public static StringsInfoData getGroupStringsData(Context context) {
		SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);

		String json = prefs.getString(keyFor(GroupStringKey.STRINGS_INFO), null);
		// The TypeToken resolves to plain StringsInfoData, the same type that saveGroupStringsData
		// serializes.
		Type type = new TypeToken<StringsInfoData>(){}.getType();	
		return new Gson().fromJson(json, type);
	}

    public static void saveGroupStringsData(MyJson.MyJsonObject myJsonObject, Context context) {
        StringsInfoData stringsInfoData = StringsInfoData.parseMyJsonObject(myJsonObject);
        SharedPreferences prefs = SharedPrefUtil.getSharedPrefSettings(context);
        SharedPreferences.Editor editor = prefs.edit();

        String json = new Gson().toJson(stringsInfoData);
        editor.putString(keyFor(GroupStringKey.STRINGS_INFO), json);

        // commit writes to disk synchronously before returning, so a read right after this call
        // sees the new value.
        editor.commit();
    }
}
