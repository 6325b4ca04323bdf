// Stand-in for the AerServ ads SDK (com.aerserv.sdk, not served by Maven Central): no ad network is reached.
package com.aerserv.sdk;

import android.app.Activity;

public final class AerServSdk {
	static String appId;

	private AerServSdk() {
	}

	public static void init(Activity activity, String appId) {
		AerServSdk.appId = appId;
	}
}
