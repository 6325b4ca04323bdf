package com.elderex.app.localcache.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.elderex.app.model.User;
import com.elderex.app.model.UserData;
import com.elderex.app.model.UserInfo;
import com.elderex.app.sdk.CrashUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The app's view of the stored user: the same Gson JSON entry that LibSharedPrefJson keeps, read
 * as UserInfo (the field names are shared).
 */
public class SharedPrefJson {

	/**
	 * Both keys live in the library's preference file, so renaming one loses what is already
	 * stored under it.
	 */
	private static final String KEY_MY_USERINFO = "json_my_user_info";
	private static final String KEY_MY_USERALL = "json_my_user_all";

	private SharedPrefJson() {
	}

	/**
	 * Null when nothing is stored, or when the stored text is the JSON literal null.
	 */
	public static UserInfo getUserInfo(Context context) {
		String json = SharedPrefUtil.getSharedPrefSettings(context).getString(KEY_MY_USERINFO, null);
		// Gson writes a null object as the text "null", so that value counts as no user.
		if (json == null || json.equals("null")) {
			return null;
		}
		return new Gson().fromJson(json, UserInfo.class);
	}

	public static void saveUserInfo(UserInfo userInfo, Context context) {
		if (userInfo != null) {
			SharedPreferences.Editor editor = SharedPrefUtil.getSharedPrefSettings(context).edit();
			// A null userInfo writes nothing and leaves the previous entry in place.
			editor.putString(KEY_MY_USERINFO, new Gson().toJson(userInfo));
			editor.commit();
		}
	}

	/**
	 * Replaces the points of the stored user; without a stored user nothing is written.
	 */
	public static void saveUserBalance(int curBalance, Context context) {
		SharedPreferences settings = SharedPrefUtil.getSharedPrefSettings(context);
		String json = settings.getString(KEY_MY_USERINFO, null);
		if (json == null || json.equals("null")) {
			return;
		}
		try {
			// Edits the JSON tree rather than a UserInfo, so every other stored field is kept,
			// including ones UserInfo does not declare.
			JsonObject userJson = JsonParser.parseString(json).getAsJsonObject();
			userJson.addProperty("currentPoints", curBalance);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(KEY_MY_USERINFO, userJson.toString());
			editor.commit();
		} catch (Exception e) {
			// A stored entry that is not a JSON object is logged and left unchanged.
			CrashUtil.log(e);
		}
	}

	/**
	 * The legacy user and account ("userAll") of the older screens. Before an older request has
	 * stored one, the user is read from the stored user entry (the field names are shared) and
	 * the account is null; null when no user is stored at all.
	 */
	public static UserData getUserData(Context context) {
		SharedPreferences settings = SharedPrefUtil.getSharedPrefSettings(context);
		String json = settings.getString(KEY_MY_USERALL, null);
		if (json != null && !json.equals("null")) {
			return new Gson().fromJson(json, UserData.class);
		}
		json = settings.getString(KEY_MY_USERINFO, null);
		if (json == null || json.equals("null")) {
			return null;
		}
		// Only the user half can be filled from the user entry; its fields are read as User, and
		// unknown ones are skipped.
		return new UserData(new Gson().fromJson(json, User.class), null);
	}

	public static void saveUserData(UserData userData, Context context) {
		SharedPreferences.Editor editor = SharedPrefUtil.getSharedPrefSettings(context).edit();
		// A null userData is stored as "null", which getUserData then treats as absent and falls
		// back to the user entry.
		editor.putString(KEY_MY_USERALL, new Gson().toJson(userData));
		editor.commit();
	}
}
