// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) feed loader: loads a page of the
// unit's ads (the ad loader stand-in has none) and no articles (there is no article server here).
package com.zenvitec.buzzad.benefit.presentation.feed

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

class FeedObjectsLoader(private val config: FeedConfig) {
    interface OnFeedObjectsLoadedListener {
        fun onFeedObjectsLoaded(ads: List<NativeAd>, articles: List<NativeArticle>)
        fun onError(error: AdError)
    }

    private var listener: OnFeedObjectsLoadedListener? = null

    fun setOnFeedObjectsLoadedListener(listener: OnFeedObjectsLoadedListener) {
        this.listener = listener
    }

    fun load(isManualRefresh: Boolean, revenueTypes: String?, category: String?) {
        AdsLoader(config.unitId).load(object : AdsLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(ads: Collection<Ad>) {
                listener?.onFeedObjectsLoaded(ads.map { NativeAd(config.unitId, it) }, emptyList())
            }

            override fun onError(exception: AdError) {
                listener?.onError(exception)
            }
        }, AdRequestConfig.Builder().count(PAGE_SIZE).build())
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
