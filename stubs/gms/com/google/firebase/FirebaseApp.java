// Stand-in for Google Play services / Firebase (not served by any registry here): a plain device-side stand-in
// that lets the app run under Robolectric. Only the members the app calls.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static FirebaseApp instance;

	/**
	 * Never null, unlike Firebase.
	 */
	public static synchronized FirebaseApp initializeApp(Context context) {
		if (instance == null) instance = new FirebaseApp();
		return instance;
	}
}
