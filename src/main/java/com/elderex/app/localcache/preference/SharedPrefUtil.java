/*
 * Stores four lists as Gson JSON strings in the preference file that LibSharedPrefUtil returns:
 * badges, sorted quizzes, active plays, and package names marked not on device. Each typed getter
 * and saver goes through the private getList and saveList pair, which serialise the whole list
 * under one key, so each save replaces the stored list. A read never returns null: a missing key
 * or a stored "null" gives a new empty list.
 */
package com.elderex.app.localcache.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrolio.localcache.preference.LibSharedPrefUtil;
import com.elderex.app.model.ElderexPlayActive;
import com.elderex.app.model.UserBadge;
import com.elderex.app.model.UserQuiz;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The app's preference file (the library's one, so both see the same values) and the lists kept in
 * it as Gson JSON.
 */
public class SharedPrefUtil {

	private static final String KEY_BADGE_LIST = "json_badge_list";
	private static final String KEY_QUIZ_LIST = "json_sorted_quiz_list";
	private static final String KEY_PLAY_ACTIVE_LIST = "json_play_active_list";
	private static final String KEY_NOT_ON_DEVICE_LIST = "json_not_on_device_list";

	private SharedPrefUtil() {
	}

	public static SharedPreferences getSharedPrefSettings(Context context) {
		return LibSharedPrefUtil.getSharedPrefSettings(context);
	}

	public static void deleteEntry(String prefKey, Context context) {
		LibSharedPrefUtil.deleteEntry(prefKey, context);
	}

	/**
	 * An empty list when nothing is stored.
	 */
	private static <T> ArrayList<T> getList(String prefKey, Type type, Context context) {
		String json = getSharedPrefSettings(context).getString(prefKey, null);
		ArrayList<T> list = null;
		if (json != null) {
			list = new Gson().fromJson(json, type);
		}
		// Gson gives null for the JSON text "null", which saveList writes for a null list; this
		// check turns that case into an empty list as well.
		return list == null ? new ArrayList<T>() : list;
	}

	private static void saveList(String prefKey, ArrayList<?> list, Context context) {
		SharedPreferences.Editor editor = getSharedPrefSettings(context).edit();
		editor.putString(prefKey, new Gson().toJson(list));
		// commit writes synchronously, and its boolean result is ignored here.
		editor.commit();
	}

	public static ArrayList<UserBadge> getBadgeList(Context context) {
		// The anonymous TypeToken subclass keeps the element type that erasure would drop, so Gson
		// builds UserBadge objects rather than generic maps.
		return getList(KEY_BADGE_LIST, new TypeToken<ArrayList<UserBadge>>(){}.getType(), context);
	}

	public static void saveBadgeList(Context context, ArrayList<UserBadge> badgeList) {
		saveList(KEY_BADGE_LIST, badgeList, context);
	}

	public static ArrayList<UserQuiz> getSortedQuizList(Context context) {
		return getList(KEY_QUIZ_LIST, new TypeToken<ArrayList<UserQuiz>>(){}.getType(), context);
	}

	public static void saveQuizList(Context context, ArrayList<UserQuiz> quizList) {
		saveList(KEY_QUIZ_LIST, quizList, context);
	}

	public static ArrayList<ElderexPlayActive> getPlayActiveList(Context context) {
		return getList(KEY_PLAY_ACTIVE_LIST, new TypeToken<ArrayList<ElderexPlayActive>>(){}.getType(), context);
	}

	public static void savePlayActiveList(Context context, ArrayList<ElderexPlayActive> playActiveList) {
		saveList(KEY_PLAY_ACTIVE_LIST, playActiveList, context);
	}

	/**
	 * Package names of offers the user was told are not installed on this device.
	 */
	public static boolean isNotOnDevice(Context context, String pkgName) {
		ArrayList<String> list = getList(KEY_NOT_ON_DEVICE_LIST, new TypeToken<ArrayList<String>>(){}.getType(), context);
		// contains compares with equals, so the match is exact and case-sensitive.
		return list.contains(pkgName);
	}

	/**
	 * Reads the whole list, then appends and rewrites it only when the name is new. With ["a.b"]
	 * stored, adding "c.d" saves ["a.b","c.d"], while adding "a.b" again writes nothing.
	 */
	public static void addToNotOnDeviceList(Context context, String pkgName) {
		ArrayList<String> list = getList(KEY_NOT_ON_DEVICE_LIST, new TypeToken<ArrayList<String>>(){}.getType(), context);
		if (!list.contains(pkgName)) {
			list.add(pkgName);
			saveList(KEY_NOT_ON_DEVICE_LIST, list, context);
		}
	}
}
