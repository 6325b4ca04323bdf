// Stand-in for Google Play services / Firebase (not served by any registry here): a plain device-side stand-in
// that lets the app run under Robolectric. Only the members the app calls.
// Crash reports go to the log instead of a crash-reporting service.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
	private static final String TAG = "Crashlytics";
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public void recordException(Throwable throwable) {
		Log.w(TAG, "recorded", throwable);
	}

	public void setCustomKey(String key, String value) {
		Log.d(TAG, key + "=" + value);
	}

	public void setUserId(String userId) {
		Log.d(TAG, "user " + userId);
	}
}
