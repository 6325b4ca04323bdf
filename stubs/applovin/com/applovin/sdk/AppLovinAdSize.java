// Stand-in for the AppLovin ads SDK (com.applovin, not served by Maven Central): an ad size.
package com.applovin.sdk;

public class AppLovinAdSize {
	public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();
}
