// Stand-in for the OneSignal push notification SDK (com.onesignal, not served by Maven Central): no push
// service reaches this device, so it never gets a push token. The app id and the user id it is given are
// kept locally.
package com.onesignal;

import android.content.Context;

public final class OneSignal {
	private static Context appContext;
	private static String appId;
	private static String externalUserId;

	private OneSignal() {
	}

	public static void initWithContext(Context context, String oneSignalAppId) {
		appContext = context.getApplicationContext();
		appId = oneSignalAppId;
	}

	public static void setExternalUserId(String userId) {
		externalUserId = userId;
	}

	/**
	 * The device's push token, null while the device is not registered for push.
	 */
	public static String getPushToken() {
		return null;
	}
}
