// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) call-to-action presenter: shows on a
// CtaView whether the ad is being joined, done, or how much it pays.
package com.zenvitec.buzzad.benefit.presentation.media

import com.zenvitec.buzzad.benefit.nativead.R
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import java.util.Locale

class CtaPresenter(private val ctaView: CtaView) {
    fun bind(nativeAd: NativeAd) {
        val ad = nativeAd.ad
        when {
            nativeAd.isClicked && ad.isActionType && !nativeAd.isParticipated -> {
                ctaView.showRewardImage(null)
                ctaView.setRewardText(null)
                ctaView.setCallToActionText(ctaView.context.getString(R.string.bz_action_ad_participating))
            }
            ad.reward > 0 && nativeAd.isParticipated -> {
                ctaView.showRewardImage(CtaView.ImageType.Participated)
                ctaView.setRewardText(null)
                ctaView.setCallToActionText(ctaView.context.getString(R.string.bz_cta_done))
            }
            nativeAd.availableReward > 0 -> {
                ctaView.showRewardImage(CtaView.ImageType.Default)
                ctaView.setRewardText(String.format(Locale.US, "+%,d", nativeAd.availableReward))
                ctaView.setCallToActionText(ad.callToAction)
            }
            else -> {
                ctaView.showRewardImage(null)
                ctaView.setRewardText(null)
                ctaView.setCallToActionText(ad.callToAction)
            }
        }
    }
}
