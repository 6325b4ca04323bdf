// Stand-in for the Kakao AdFit SDK (not served by Maven Central): native ads. The loader never has an ad, so
// it reports "no fill" (302) to its listener.
package com.kakao.adfit.ads.na

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * AdFitNativeAdLoader.loadAd always answers onAdLoadError(302), never onAdLoaded, while the real
 * AdFit loader requests an ad from its servers; the layout builder drops the views it is given,
 * and the binder's bind, unbind and click listener do nothing.
 */
enum class AdFitAdInfoIconPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

enum class AdFitVideoAutoPlayPolicy { NONE, ALWAYS, WIFI_ONLY }

class AdFitNativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class AdFitMediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class AdFitNativeAdRequest private constructor(
    val adInfoIconPosition: AdFitAdInfoIconPosition?,
    val videoAutoPlayPolicy: AdFitVideoAutoPlayPolicy?
) {
    class Builder {
        private var adInfoIconPosition: AdFitAdInfoIconPosition? = null
        private var videoAutoPlayPolicy: AdFitVideoAutoPlayPolicy? = null

        fun setAdInfoIconPosition(position: AdFitAdInfoIconPosition) = apply { adInfoIconPosition = position }
        fun setVideoAutoPlayPolicy(policy: AdFitVideoAutoPlayPolicy) = apply { videoAutoPlayPolicy = policy }
        fun build() = AdFitNativeAdRequest(adInfoIconPosition, videoAutoPlayPolicy)
    }
}

class AdFitNativeAdLayout private constructor(val containerView: AdFitNativeAdView) {
    class Builder(private val containerView: AdFitNativeAdView) {
        fun setTitleView(view: TextView) = this
        fun setBodyView(view: TextView) = this
        fun setProfileIconView(view: ImageView) = this
        fun setProfileNameView(view: TextView) = this
        fun setMediaView(view: AdFitMediaView) = this
        fun build() = AdFitNativeAdLayout(containerView)
    }
}

class AdFitNativeAdBinder {
    interface OnAdClickListener {
        fun onAdClicked(view: View)
    }

    fun setOnAdClickListener(listener: OnAdClickListener?) {}
    fun bind(layout: AdFitNativeAdLayout) {}
    fun unbind() {}
}

class AdFitNativeAdLoader private constructor(val clientId: String) {
    interface AdLoadListener {
        fun onAdLoaded(binder: AdFitNativeAdBinder)
        fun onAdLoadError(errorCode: Int)
    }

    fun loadAd(request: AdFitNativeAdRequest, listener: AdLoadListener) {
        listener.onAdLoadError(302)
    }

    companion object {
        @JvmStatic
        fun create(context: Context, clientId: String) = AdFitNativeAdLoader(clientId)
    }
}
