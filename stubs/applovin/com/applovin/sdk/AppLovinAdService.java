// Stand-in for the AppLovin ads SDK (com.applovin, not served by Maven Central): no ad network is reached, so a request
// for the next ad answers no fill.
package com.applovin.sdk;

public class AppLovinAdService {
	public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
		listener.failedToReceiveAd(AppLovinSdk.NO_FILL);
	}
}
