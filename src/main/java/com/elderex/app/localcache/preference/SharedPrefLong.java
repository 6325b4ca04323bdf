/*
 * Stores long settings in SharedPreferences under fixed string keys mapped from the LongKey enum
 * through an EnumMap built at class load, following the same pattern as the integer store.
 */
package com.elderex.app.localcache.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.elderex.app.sdk.CrashUtil;

import java.util.EnumMap;

public class SharedPrefLong {

	public static enum LongKey {
		REFRESH_WAIT_DURATION_HOME;
	}
	
	private static final EnumMap<LongKey, String> keyNames = buildKeyNames();
	
	/**
	 * If the static map is null, logs and rebuilds a throwaway map so this lookup still resolves.
	 */
	private static String getKeyName(final LongKey ik) {
		if (keyNames != null) {
			return keyNames.get(ik);
		} else {
			CrashUtil.log(new Exception("null kMapInt!"));
			return buildKeyNames().get(ik);
		}
	}
	
	private static EnumMap<LongKey, String> buildKeyNames() {
		final EnumMap<LongKey, String> enumMap = new EnumMap<LongKey, String>(LongKey.class);
		
		// The only key; a new LongKey needs its own put here or its name resolves to null.
		enumMap.put(LongKey.REFRESH_WAIT_DURATION_HOME, "long_refresh_wait_duration_home");
		
		return enumMap;
	}
	
	
	public static void deleteEntry(final LongKey lk, final Context context) {
		SharedPrefUtil.deleteEntry(getKeyName(lk), context);
	}
	
	public static long getLongWithDefault(final LongKey lk, final long defaultVal, final Context context) {
		long result = defaultVal;
		try {
			final SharedPreferences settings = SharedPrefUtil.getSharedPrefSettings(context);
			result = settings.getLong(getKeyName(lk), result);
		} catch (Exception e) {}
		return result;
	}
	
	public static void setLong(final LongKey lk, final long val, final Context context) {
		try {
			final SharedPreferences settings = SharedPrefUtil.getSharedPrefSettings(context);
			final SharedPreferences.Editor editor = settings.edit();
			editor.putLong(getKeyName(lk), val);
			editor.commit();
		} catch (Exception e) {
			CrashUtil.log(e);
		}
	}
	
}
