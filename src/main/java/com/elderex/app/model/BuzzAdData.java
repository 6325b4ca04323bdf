/*
 * Wraps a NativeAd and decides whether its offer should be shown: only when the reward isn't yet
 * received, the ad isn't marked participated, and the reward is positive.
 */
package com.elderex.app.model;

import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

public class BuzzAdData {

	public final NativeAd nativeAd;
	
	public BuzzAdData(final NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}
	
	public boolean shouldShowOffer() {
        final Ad ad = nativeAd.getAd();
        final boolean notRewarded = (ad.getRewardStatus() != Ad.RewardStatus.RECEIVED);
        final boolean notParticipated = !nativeAd.isParticipated();
        final boolean hasReward = (ad.getReward() > 0);
        return (notRewarded && notParticipated && hasReward);
    }
}
