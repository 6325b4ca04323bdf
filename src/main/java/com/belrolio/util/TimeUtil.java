package com.belrolio.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time related helper functions.
 * Timestamp strings are parsed as UTC.
 */

public class TimeUtil {
	private TimeUtil() {
		
	}

	public static long getCurrentTimeMs() {
		return new Date().getTime();
	}

	/**
	 * Converts ms to seconds and returns a double rounded to two decimal places.
	 * 
	 * @param value in ms
	 * @return value in seconds
	 */
	public static double convertToSeconds(double value) {
		double p = 100.0;
			
		// Worked example: 1234 ms gives 1234/1000*100 = 123.4, rounded to 123, then 123/100 = 1.23
		// seconds.
		return Math.round(value/1000*p)/p;
	}
	
	public static long getCurLongTS() {
		return new Date().getTime();
	}
	
	public static Date convertUpdated(String updated, SimpleDateFormat formatter1) {
		Date upDate =  null;
		try {
			// Returns null when parsing fails; the caller's formatter decides the pattern and time
			// zone.
			upDate = formatter1.parse(updated);
		} catch(Exception e) {
		}
		
		return upDate;
	}
	
	public static long convertToLongTS(String timestamp) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe to share.
		SimpleDateFormat simpleFormat = initSimpleFormat();
		// Unparseable or null input yields 0, which callers cannot tell apart from the epoch.
		long val = 0;
		try {
			Date d = simpleFormat.parse(timestamp);
			val = d.getTime();
		} catch(Exception e) {}
		
		return val;
	}
	
	public static String convertToStringDateTimePlain(String timestamp) {
		return reformatDate(timestamp, "HH:mm:ss");
	}
	
	public static String convertToStringDateTimeAM_PM(String timestamp) {
		return reformatDate(timestamp, "hh:mm:ss a");
	}
	
	public static String convertToStringDateCalendarFull(String timestamp) {
		return reformatDate(timestamp, "MM/dd/yyyy");
	}
	
	public static String convertToStringDateCalendarShort(String timestamp) {
		return reformatDate(timestamp, "MM/dd/yy");
	}
	
	public static String convertToStringDateFull(String timestamp) {
		return reformatDate(timestamp, "MM/dd/yy   hh:mm a");
	}
	
	public static String convertLongToCalendarShort(long timeMS) {
		return formatMillis(timeMS, "MM/dd/yy");
	}
	
	@SuppressLint("SimpleDateFormat")
	private static String reformatDate(String timestamp, String format) {
		SimpleDateFormat simpleFormat = initSimpleFormat();
		// Returned when the timestamp is null or does not parse.
		String calendarStr = "Unknown";
		try {
			Date d = simpleFormat.parse(timestamp);
			// Output is formatted in the device's default time zone, so a UTC midnight timestamp
			// can show as the previous day.
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			calendarStr = dateFormat.format(d);
		} catch(Exception e) { e.printStackTrace();}
		
		return calendarStr;
	}
	
	@SuppressLint("SimpleDateFormat")
	private static String formatMillis(long millis, String format) {
		String calendarStr = "Unknown";
		try {
			Date d = new Date(millis);
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			calendarStr = dateFormat.format(d);
		} catch(Exception e) { e.printStackTrace();}
		
		return calendarStr;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat initSimpleFormat() {
		// Input timestamps must match this exact pattern with milliseconds, read in UTC with US
		// locale so parsing does not depend on device settings.
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
		simpleFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return simpleFormat;
	}
	
	/**
	 * Determines whether a timestamp has surpassed the input ms
	 * @param timeMS the age, in milliseconds, at which a timestamp is deemed outdated
	 * @param timestamp time in ms
	 * @return true if the timestamp is outdated or lies in the future
	 */
	public static boolean timeStampIsOutdated(long timeMS, long timestamp) {
		long currentTime =  new Date().getTime();
		long diff = currentTime - timestamp;
		// A future timestamp counts as outdated, so clock skew forces a refresh rather than
		// trusting it.
		if(diff < 0) {
			return true; // timestamp is in the future
		} else										
			return diff >= timeMS;
	}

	/**
	 * Seconds between two times in ms, rounded to two decimal places.
	 */
	public static double findTimeElapsed(long startTimeMs, long endTimeMs) {
		return convertToSeconds(endTimeMs - startTimeMs);
	}

	/**
	 * Fills a format with the hours, minutes and seconds of a duration, e.g. 3725000 ms and
	 * "%02d:%02d:%02d" give "01:02:05". Hours are not wrapped at a day.
	 */
	public static String determinieDurationStr(long durationMs, String format) {
		long totalSeconds = durationMs / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds / 60) % 60;
		long seconds = totalSeconds % 60;
		return String.format(Locale.US, format, hours, minutes, seconds);
	}

	/**
	 * The date as a UTC timestamp string in the pattern that convertToLongTS reads.
	 */
	public static String returnDateStringUTC(Date date) {
		return initSimpleFormat().format(date);
	}
}
