// Stand-in for the AppLovin ads SDK (com.applovin, not served by Maven Central): the dialog of an interstitial ad; with no ad loaded it has nothing to render.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
	private AppLovinAdDisplayListener displayListener;

	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		this.displayListener = listener;
	}

	public void showAndRender(AppLovinAd ad) {
	}
}
