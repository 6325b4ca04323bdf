// Stand-in for Google Play services / Firebase (not served by any registry here): a plain device-side stand-in
// that lets the app run under Robolectric. Only the members the app calls.
// Crash reports go to the log instead of a crash-reporting service, and are kept in memory with the keys and
// the user id they were given.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
	private static final String TAG = "Crashlytics";
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	final List<Throwable> recorded = new ArrayList<>();
	final Map<String, String> customKeys = new HashMap<>();
	String userId;

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	/**
	 * Null is kept here; Crashlytics ignores a null throwable.
	 */
	public void recordException(Throwable throwable) {
		Log.w(TAG, "recorded", throwable);
		recorded.add(throwable);
	}

	public void setCustomKey(String key, String value) {
		Log.d(TAG, key + "=" + value);
		customKeys.put(key, value);
	}

	public void setUserId(String userId) {
		Log.d(TAG, "user " + userId);
		this.userId = userId;
	}
}
