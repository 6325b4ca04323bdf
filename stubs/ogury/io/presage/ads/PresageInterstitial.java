// Stand-in for the Ogury (Presage) interstitial ad (io.presage.ads, not served by Maven Central): no ad is
// available, so a load reports that and the ad can never be shown.
package io.presage.ads;

import android.content.Context;

public class PresageInterstitial {
	public interface PresageInterstitialCallback {
		void onAdAvailable();

		void onAdNotAvailable();

		void onAdLoaded();

		void onAdDisplayed();

		void onAdClosed();

		void onAdError(int errCode);
	}

	private PresageInterstitialCallback callback;

	public PresageInterstitial(Context context, String adUnitId) {
	}

	public void setPresageInterstitialCallback(PresageInterstitialCallback callback) {
		this.callback = callback;
	}

	public void load() {
		if (callback != null) {
			callback.onAdNotAvailable();
		}
	}

	public boolean canShow() {
		return false;
	}

	public void show() {
		if (callback != null) {
			callback.onAdNotAvailable();
		}
	}
}
