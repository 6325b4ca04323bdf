/*
 * Stores integer settings in the app's SharedPreferences under fixed string keys, one per IntKey
 * constant, looked up through an EnumMap built once when the class loads. Reads and writes go
 * through SharedPrefUtil.getSharedPrefSettings, and exceptions are logged to CrashUtil instead of
 * reaching the caller, so reads fall back to a default and failed writes are lost.
 */
package com.elderex.app.localcache.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elderex.app.sdk.CrashUtil;

import java.util.EnumMap;

public class SharedPrefInt {

	public static enum IntKey {
		OTHER_USERID,
		BRANCH_POINTS_NEEDED_FOR_CONVERSION,
		BRANCH_LINK_TYPE,
		BRANCH_REFERRER_POINTS,
		TRACKER_LINK_TYPE,
		TRACKER_REFERRER_POINTS;
	}
	
	/**
	 * Adding an IntKey also needs a matching entry in buildKeyNames; an unmapped key makes
	 * getKeyName return null.
	 */
	private static final EnumMap<IntKey, String> keyNames = buildKeyNames();
	
	private static String getKeyName(final IntKey ik) {
		// If the static field is null, a fresh map is built for this one lookup after the event is
		// logged.
		if (keyNames != null) {
			return keyNames.get(ik);
		} else {
			CrashUtil.log(new Exception("null kMapInt!"));
			return buildKeyNames().get(ik);
		}
	}
	
	private static EnumMap<IntKey, String> buildKeyNames() {
		final EnumMap<IntKey, String> enumMap = new EnumMap<IntKey, String>(IntKey.class);
		
		enumMap.put(IntKey.OTHER_USERID, "int_otheruser_id");
		enumMap.put(IntKey.BRANCH_POINTS_NEEDED_FOR_CONVERSION, "int_points_needed_for_conversion");
		enumMap.put(IntKey.BRANCH_LINK_TYPE, "int_branch_link_type");
		enumMap.put(IntKey.BRANCH_REFERRER_POINTS, "int_branch_referrer_points");
		enumMap.put(IntKey.TRACKER_LINK_TYPE, "int_tracker_link_type");
		enumMap.put(IntKey.TRACKER_REFERRER_POINTS, "int_tracker_referrer_points");
		
		return enumMap;
	}
	
	public static void deleteEntry(final IntKey ik, final Context context) {
		SharedPrefUtil.deleteEntry(getKeyName(ik), context);
	}
	
	/** Returns -1 if not found. */
	public static int getInt(final IntKey ik, final Context context) {
		return getIntWithDefault(ik, -1, context);
	}
	
	public static int getIntWithDefault(final IntKey ik, final int defaultVal, final Context context) {
		try {
			final SharedPreferences settings = SharedPrefUtil.getSharedPrefSettings(context);
			// SharedPreferences.getInt throws ClassCastException when the value stored under this
			// key has another type; that is logged and defaultVal returned.
			return settings.getInt(getKeyName(ik), defaultVal);
		} catch (Exception e) {
			CrashUtil.log(e);
			return defaultVal;
		}
	}
	
	public static int getOtherUserId(final Activity activity) {
		return SharedPrefInt.getInt(IntKey.OTHER_USERID, activity);
	}
	
	public static int getPointsNeededForConversion(final Activity activity) {
		return SharedPrefInt.getInt(IntKey.BRANCH_POINTS_NEEDED_FOR_CONVERSION, activity);
	}
	
	public static void setInt(final IntKey ik, final int val, final Context context) {
		try {
			final SharedPreferences settings = SharedPrefUtil.getSharedPrefSettings(context);
			final SharedPreferences.Editor editor = settings.edit();
			editor.putInt(getKeyName(ik), val);
			// commit() writes synchronously, so the value is persisted when setInt returns,
			// blocking the calling thread meanwhile.
			editor.commit();
		} catch (Exception e) {
			CrashUtil.log(e);
		}
	}
	
	public static void setOtherUserId(final int userId, final Activity activity) {
		SharedPrefInt.setInt(IntKey.OTHER_USERID, userId, activity);
	}
	
	public static void setPointsNeededForConversion(final int val, final Activity activity) {
		SharedPrefInt.setInt(IntKey.BRANCH_POINTS_NEEDED_FOR_CONVERSION, val, activity);
	}
	
}
