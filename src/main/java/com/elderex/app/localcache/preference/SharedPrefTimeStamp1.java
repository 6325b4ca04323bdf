/*
 * Records millisecond timestamps in SharedPreferences and tells whether they have expired. Each
 * TimeStampKey1 maps through an EnumMap to a spec holding a key prefix and a validity window; an
 * optional suffix appended to the prefix lets one key hold many timestamps. Values are written
 * with the set methods and checked with timeStampIsOutdated1 or 2, which read the stored value and
 * pass it with the window to TimeUtil.
 */
package com.elderex.app.localcache.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elderex.app.sdk.CrashUtil;
import com.belrolio.util.TimeUtil;

import java.util.EnumMap;

public class SharedPrefTimeStamp1 {

	public static enum TimeStampKey1 {
		CLICKED_HOME_FAB_TS,
		PREFIX_VIEWED_SCRATCHER_PAGE_TS,
		CURRENT_TS,
		FEED_IMAGE_TS,
		GLOBAL_FEED_TS;
	}

	private static final EnumMap<TimeStampKey1, TimeStampSpec> specs = buildSpecs();
	
	private static TimeStampSpec getSpec(final TimeStampKey1 ik) {
		if (specs != null) {
			return specs.get(ik);
		} else {
			CrashUtil.log(new Exception("null kMapLong!"));
			return buildSpecs().get(ik);
		}
	}
	
	private static EnumMap<TimeStampKey1, TimeStampSpec> buildSpecs() {
		final EnumMap<TimeStampKey1, TimeStampSpec> enumMap = new EnumMap<TimeStampKey1, TimeStampSpec>(TimeStampKey1.class);
		
		// 86400000 ms is 24 × 60 × 60 × 1000, a one-day window, and every key here uses it.
		enumMap.put(TimeStampKey1.CLICKED_HOME_FAB_TS, new TimeStampSpec("long_clicked_home_fab_ts", 86400000L));
		enumMap.put(TimeStampKey1.PREFIX_VIEWED_SCRATCHER_PAGE_TS, new TimeStampSpec("long_prefix_viewed_scratcher_page_", 86400000L));
		enumMap.put(TimeStampKey1.CURRENT_TS, new TimeStampSpec("long_current_ts", 86400000L));
		enumMap.put(TimeStampKey1.FEED_IMAGE_TS, new TimeStampSpec("long_feed_image_ts", 86400000L));
		enumMap.put(TimeStampKey1.GLOBAL_FEED_TS, new TimeStampSpec("long_global_feed_ts", 86400000L));
		
		return enumMap;
	}

	/**
	 * Pairs the stored key name, or its prefix when a suffix is added, with how long a stored
	 * timestamp counts as current.
	 */
	private static class TimeStampSpec {

		public final String prefix;
		public final long durationMillis;

		public TimeStampSpec(final String prefix, final long durationMillis) {
			this.prefix = prefix;
			this.durationMillis = durationMillis;
		}
		
	}
	
	/**
	 * @param suffix - can be null
	 */
	private static long getTimeStamp(final TimeStampKey1 ik, final String suffix, final long defaultVal, final Context context) {
		final SharedPreferences settings = SharedPrefUtil.getSharedPrefSettings(context);
		// The key is the prefix alone when suffix is null, else the two joined, e.g.
		// PREFIX_VIEWED_SCRATCHER_PAGE_TS with suffix "42" reads
		// "long_prefix_viewed_scratcher_page_42"; there is no catch here, so errors reach the
		// caller.
		return settings.getLong((suffix != null ? (getSpec(ik).prefix + suffix) : getSpec(ik).prefix), defaultVal);
	}
	
	/**
	 * @param suffix - can be null
	 */
	private static void setTimeStamp(final TimeStampKey1 ik, final String suffix, final long val, final Activity activity) {
		final SharedPreferences settings = SharedPrefUtil.getSharedPrefSettings(activity);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putLong((suffix != null ? (getSpec(ik).prefix + suffix) : getSpec(ik).prefix), val);
		editor.commit();
	}	
	
	/**
	 * @param suffix - can't be null
	 */
	public static void deleteEntry2(final TimeStampKey1 ik, final String suffix, final Context context) {
		// A null suffix here would concatenate to the prefix followed by "null", not the bare
		// prefix key.
		SharedPrefUtil.deleteEntry(getSpec(ik).prefix + suffix, context);
	}
	
	public static void setLongTimeValue1(final TimeStampKey1 ik, final long val, final Activity activity) {
		setTimeStamp(ik, null, val, activity);
	}
	
	public static void setLongTimeValue2(final TimeStampKey1 ik, final String suffix, final long val, final Activity activity) {
		setTimeStamp(ik, suffix, val, activity);
	}
	
	public static boolean timeStampIsOutdated1(final TimeStampKey1 ik, final Context context) {
		return timeStampIsOutdated2(ik, null, context);
	}
	
	public static boolean timeStampIsOutdated2(final TimeStampKey1 ik, final String suffix, final Context context) {
		final TimeStampSpec spec = getSpec(ik);
		// A timestamp never stored is read as 0L before TimeUtil compares it with the window.
		final long timeStamp = getTimeStamp(ik, suffix, 0L, context);
		return TimeUtil.timeStampIsOutdated(spec.durationMillis, timeStamp);
	}
	

	public static void initLongTimeValue(final TimeStampKey1 ik, final long val, final Activity activity) {
		// Same write as setLongTimeValue1, under the bare prefix key.
		setLongTimeValue1(ik, val, activity);
	}

	/**
	 * 0 when nothing is stored.
	 */
	public static long getLongTime(final TimeStampKey1 ik, final Context context) {
		return getTimeStamp(ik, null, 0L, context);
	}
}
