// Stand-in for the AppLovin ads SDK (com.applovin, not served by Maven Central): a listener interface.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
	void adReceived(AppLovinAd ad);
	void failedToReceiveAd(int errorCode);
}
