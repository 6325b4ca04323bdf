// Stand-in for the AppLovin ads SDK (com.applovin, not served by Maven Central): no ad network is reached, so every ad
// request fails with no fill and no ad is ever shown or rewarded.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	public static final int NO_FILL = 204;
	private static AppLovinSdk instance;
	private final AppLovinAdService adService = new AppLovinAdService();

	public static void initializeSdk(Context context) {
		getInstance(context);
	}

	public static synchronized AppLovinSdk getInstance(Context context) {
		if (instance == null) {
			instance = new AppLovinSdk();
		}
		return instance;
	}

	public AppLovinAdService getAdService() {
		return adService;
	}
}
