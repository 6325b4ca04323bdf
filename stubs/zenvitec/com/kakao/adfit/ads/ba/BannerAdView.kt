// Stand-in for the Kakao AdFit SDK (not served by Maven Central): a banner view that never has an ad, so
// loadAd() reports "no fill" (302) to its listener.
package com.kakao.adfit.ads.ba

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.kakao.adfit.ads.AdListener

class BannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var adListener: AdListener? = null
    private var clientId: String? = null

    fun setAdListener(listener: AdListener?) {
        adListener = listener
    }

    fun setTestMode(testMode: Boolean) {}

    fun setClientId(clientId: String) {
        this.clientId = clientId
    }

    fun loadAd() {
        // Called inside loadAd(); the real view calls back after its request.
        adListener?.onAdFailed(302)
    }

    fun pause() {}

    fun resume() {}

    fun destroy() {
        adListener = null
    }
}
