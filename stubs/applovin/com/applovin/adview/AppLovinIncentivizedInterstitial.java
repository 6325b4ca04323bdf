// Stand-in for the AppLovin ads SDK (com.applovin, not served by Maven Central): no ad network is reached, so a rewarded
// video never loads: preload answers no fill and the ad is never ready to display.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {
	private String userIdentifier;

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial();
	}

	/**
	 * Fails before preload returns; AppLovin reports the load result later, asynchronously.
	 */
	public void preload(AppLovinAdLoadListener listener) {
		listener.failedToReceiveAd(AppLovinSdk.NO_FILL);
	}

	public void setUserIdentifier(String userIdentifier) {
		this.userIdentifier = userIdentifier;
	}

	public boolean isAdReadyToDisplay() {
		return false;
	}

	public void show(Activity activity, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
					 AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
	}
}
