// Stand-in for the AppLovin ads SDK (com.applovin, not served by Maven Central): a listener interface.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
	void adClicked(AppLovinAd ad);
}
