/*
 * Wraps the callback-based AdFit native ad load in an RxJava Single. Each subscription to the
 * Single from createRenderer issues one loadAd with the injected request and loader. The listener
 * then either emits an AdFitRenderer holding the loaded binder or signals an error that carries
 * the SDK's error code.
 */
package com.zenvitec.adnadloader.adfit

import com.zenvitec.adnadloader.SdkAdLoader
import com.zenvitec.adnadloader.SdkRenderer
import com.kakao.adfit.ads.na.AdFitNativeAdBinder
import com.kakao.adfit.ads.na.AdFitNativeAdLoader
import com.kakao.adfit.ads.na.AdFitNativeAdRequest
import io.reactivex.Single
import javax.inject.Inject

class AdFitAdLoader @Inject constructor(
        private val request: AdFitNativeAdRequest,
        private val loader: AdFitNativeAdLoader) : SdkAdLoader {

    override fun createRenderer(): Single<SdkRenderer> {
        // Single.create runs this block once per subscriber, so nothing loads until someone
        // subscribes. The isDisposed checks below drop any result that arrives after the
        // subscriber has gone.
        return Single.create<SdkRenderer> {
            loader.loadAd(request, object : AdFitNativeAdLoader.AdLoadListener {

                override fun onAdLoadError(errorCode: Int) {
                    if (!it.isDisposed) {
                        // The numeric code is kept only in the message text; unlike the banner
                        // provider, no code is mapped to its own exception type here.
                        it.onError(IllegalStateException("Failure to load AdFit Ad, errorCode: $errorCode"))
                    }
                }

                override fun onAdLoaded(binder: AdFitNativeAdBinder) {
                    if (!it.isDisposed) {
                        it.onSuccess(AdFitRenderer(binder))
                    }

                }
            })
        }
    }
}
