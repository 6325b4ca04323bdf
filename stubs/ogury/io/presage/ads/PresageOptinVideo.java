// Stand-in for the Ogury (Presage) rewarded video ad (io.presage.ads, not served by Maven Central): no ad is
// available, so a load reports that and the video can never be shown.
package io.presage.ads;

import android.content.Context;

import io.presage.ads.optinvideo.RewardItem;

public class PresageOptinVideo {
	public interface PresageOptinVideoCallback {
		void onAdAvailable();

		void onAdNotAvailable();

		void onAdLoaded();

		void onAdDisplayed();

		void onAdClosed();

		void onAdError(int errCode);

		void onAdRewarded(RewardItem rewardItem);
	}

	private PresageOptinVideoCallback callback;

	public PresageOptinVideo(Context context, String adUnitId) {
	}

	public void setUserId(String userId) {
	}

	public void setPresageOptinVideoCallback(PresageOptinVideoCallback callback) {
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
