// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) feed banner: loads one native ad of
// the banner unit and shows it; with no ad the listener gets the load error.
package com.zenvitec.buzzad.benefit.presentation.feed.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader

interface FeedBannerAdEventListener {
    fun onAdLoaded()
    fun onAdLoadFailed(throwable: Throwable)
    fun onImpressed()
    fun onClicked()
}

class FeedBannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var destroyed = false

    fun load(unitId: String, listener: FeedBannerAdEventListener) {
        NativeAdLoader(unitId).loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                if (destroyed) return
                val adapter = DefaultAdsAdapter()
                val holder = adapter.onCreateViewHolder(this@FeedBannerAdView, 0)
                adapter.onBindViewHolder(holder, nativeAd)
                removeAllViews()
                addView(holder.itemView)
                listener.onAdLoaded()
            }

            override fun onLoadError(error: AdError) {
                if (!destroyed) listener.onAdLoadFailed(error)
            }
        })
    }

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() {
        destroyed = true
        removeAllViews()
    }
}
