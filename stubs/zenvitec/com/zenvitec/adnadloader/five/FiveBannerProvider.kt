// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) FiveAd banner provider: the FiveAd
// stand-in has no ad, so the banner reports "no fill".
package com.zenvitec.adnadloader.five

import android.content.Context
import android.view.View
import com.five_corp.ad.FiveAdCustomLayout
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.SdkBannerProvider

internal class FiveBannerProvider(private val adData: AdnAdLoadData) : SdkBannerProvider {
    override fun getBannerView(context: Context, eventListener: SdkBannerProvider.BannerAdEventListener?): View {
        val view = FiveAdCustomLayout(context, adData.placementId)
        eventListener?.onAdFailed(IllegalStateException("No Fill"))
        return view
    }

    override fun onResume() {}

    override fun onPause() {}

    override fun onDestroy() {}
}
