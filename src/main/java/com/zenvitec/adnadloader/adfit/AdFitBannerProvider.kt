/*
 * Supplies an AdFit banner view for a placement and forwards lifecycle calls to it. getBannerView
 * inflates the banner layout and routes SDK ad events to the optional listener, turning error
 * codes into exceptions. It then sets the client id and starts loading. onPause, onResume and
 * onDestroy act on the most recently created view through a weak reference, so they do nothing
 * before getBannerView runs or once that view has been collected.
 */
package com.zenvitec.adnadloader.adfit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.R
import com.zenvitec.adnadloader.SdkBannerProvider
import com.kakao.adfit.ads.AdListener
import com.kakao.adfit.ads.ba.BannerAdView
import java.io.IOException
import java.lang.ref.WeakReference

internal class AdFitBannerProvider(private val adData: AdnAdLoadData) : SdkBannerProvider {
    /**
     * Starts out empty so lifecycle calls made before getBannerView do nothing. Each getBannerView
     * call replaces it, so only the latest banner receives pause, resume and destroy.
     */
    private var bannerView: WeakReference<BannerAdView> = WeakReference(null)

    /**
     * Maps the SDK error code to an exception type: 202 becomes an IOException, 301, 302, 501 and
     * 601 become IllegalStateException, and any other code becomes a plain Exception. For example,
     * 999 gives "Unknown Error: 999".
     */
    private fun createException(errorCode: Int): Exception {
        return when (errorCode) {
            501 -> IllegalStateException("Failed to load ads: $errorCode")
            302 -> IllegalStateException("No Fill: $errorCode")
            202 -> IOException("Failed to request ad due to network problem: $errorCode")
            301 -> IllegalStateException("Received invalid data type: $errorCode")
            601 -> IllegalStateException("Unknown error has occurred in the SDK: $errorCode")
            else -> Exception("Unknown Error: $errorCode")
        }
    }

    override fun getBannerView(context: Context, listener: SdkBannerProvider.BannerAdEventListener?): View {
        // The cast assumes the layout's root view is a BannerAdView; the view is inflated without
        // a parent, and the caller is left to attach it.
        val adView = LayoutInflater.from(context).inflate(R.layout.view_adfit_banner, null, false) as BannerAdView
        bannerView = WeakReference(adView)

        adView.setAdListener(object : AdListener {
            override fun onAdClicked() {
                if (listener != null) {
                    listener?.onAdClicked()
                }
            }

            override fun onAdFailed(errorCode: Int) {
                if (listener != null) {
                    listener?.onAdFailed(createException(errorCode))
                }
            }

            override fun onAdLoaded() {
                if (listener != null) {
                    listener?.onAdLoaded()
                }
            }
        })
        adView.setTestMode(false)
        // The placement id from the load data serves as the banner's client id and is set before
        // loadAd is called on the next line.
        adView.setClientId(adData.placementId)
        adView.loadAd()
        return adView

    }

    override fun onDestroy() {
        bannerView.get()?.destroy()
    }

    override fun onPause() {
        bannerView.get()?.pause()
    }

    override fun onResume() {
        bannerView.get()?.resume()
    }
}
