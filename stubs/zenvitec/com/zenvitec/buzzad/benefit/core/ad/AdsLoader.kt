// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) ad loader. Ad serving is a plain
// stand-in here: the ad server has no ads for any unit, so every load answers with an empty list.
package com.zenvitec.buzzad.benefit.core.ad

import android.os.Handler
import android.os.Looper
import com.zenvitec.buzzad.benefit.core.models.Ad

class AdsLoader(private val unitId: String) {
    interface OnAdsLoadedListener {
        fun onAdsLoaded(ads: Collection<Ad>)
        fun onError(exception: AdError)
    }

    fun load(listener: OnAdsLoadedListener, adRequestConfig: AdRequestConfig) {
        Handler(Looper.getMainLooper()).post { listener.onAdsLoaded(emptyList()) }
    }
}
