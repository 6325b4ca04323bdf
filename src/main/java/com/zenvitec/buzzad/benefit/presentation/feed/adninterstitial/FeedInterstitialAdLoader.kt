/*
 * Turns callback-based ad loading into RxJava Singles for the feed interstitial. SDK creatives,
 * and single SDK-type ads from AdsLoader, fail after 5000 ms and are delivered on the main thread.
 * Native ads from NativeAdLoader get no timeout or scheduler, so they arrive on whatever thread
 * the listener uses. Each subscription starts a new load, and callbacks that arrive after disposal
 * are dropped.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial

import android.content.Context

import com.zenvitec.adnadloader.SdkIntegrationChecker
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

internal object FeedInterstitialAdLoader {

    /**
     * @param creative a creative of sdk ad
     */
    fun loadAdFromSdk(
        context: Context,
        creative: CreativeSdk
    ): Single<SdkRenderer> {
        // If the creative's load takes longer than 5 seconds, the Single fails with a timeout
        // error instead of emitting.
        return creative
            .loadSdkAd(context)
            .timeout(5000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadNativeAd(unitId: String): Single<NativeAd> {
        // A new NativeAdLoader is made for each subscription.
        return Single.create<NativeAd> { emitter ->
            NativeAdLoader(unitId).loadAd(
                object : NativeAdLoader.OnAdLoadedListener {
                    override fun onAdLoaded(nativeAd: NativeAd) {
                        // Emitting after disposal would reach a subscriber that is gone, so such
                        // results are skipped.
                        if (!emitter.isDisposed)
                            emitter.onSuccess(nativeAd)
                    }

                    override fun onLoadError(error: AdError) {
                        if (!emitter.isDisposed)
                            emitter.onError(error)
                    }
                }
            )
        }
    }

    fun loadSdkAd(unitId: String): Single<Ad> {
        // Asks for exactly one ad, of SDK type only.
        val requestConfig = AdRequestConfig.Builder()
            .supportedTypes(listOf(AdType.SDK))
            .count(1)
            .build()
        return loadAdWithTimeout(unitId, requestConfig)
    }

    private fun loadAdWithTimeout(
        unitId: String,
        adRequestConfig: AdRequestConfig
    ): Single<Ad> {
        return Single.create<Ad> { emitter ->
            AdsLoader(unitId).load(
                object : AdsLoader.OnAdsLoadedListener {
                    override fun onAdsLoaded(ads: Collection<Ad>) {
                        if (emitter.isDisposed) {
                            return
                        }
                        // An empty result becomes an AdError of type EMPTY_RESPONSE, so
                        // subscribers get a failure rather than no value.
                        if (ads.isEmpty()) {
                            emitter.onError(AdError(ApiException.ErrorType.EMPTY_RESPONSE))
                        } else {
                            // Only the first ad in the collection is emitted; any others are
                            // ignored.
                            emitter.onSuccess(ads.elementAt(0))
                        }
                    }

                    override fun onError(exception: AdError) {
                        if (!emitter.isDisposed) {
                            emitter.onError(exception)
                        }
                    }
                },
                adRequestConfig
            )
        }
            .timeout(5000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun canLoadAdnAds(): Boolean {
        val sdkIntegrationChecker = SdkIntegrationChecker()
        // True if either of the two SDK integration checks passes.
        return sdkIntegrationChecker.let { it.hasAdFitIntegrated() || it.hasOutbrainIntegrated() }
    }
}
