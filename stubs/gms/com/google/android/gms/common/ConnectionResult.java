// Stand-in for Google Play services / Firebase (not served by any registry here): a plain device-side stand-in
// that lets the app run under Robolectric. Only the members the app calls.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
