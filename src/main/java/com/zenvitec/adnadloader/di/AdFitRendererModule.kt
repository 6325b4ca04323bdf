/*
 * Dagger bindings that turn AdnAdLoadData into the AdFit native loader and request that
 * AdFitAdLoader needs, and expose its renderer Single under the ADFIT name. The loader is created
 * for the placement id. The request copies the optional info-icon position and video autoplay
 * policy, and leaves an option unset on the builder when its field is null.
 */
package com.zenvitec.adnadloader.di

import android.content.Context
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.adnadloader.adfit.AdFitAdLoader
import com.kakao.adfit.ads.na.AdFitAdInfoIconPosition
import com.kakao.adfit.ads.na.AdFitNativeAdLoader
import com.kakao.adfit.ads.na.AdFitNativeAdRequest
import com.kakao.adfit.ads.na.AdFitVideoAutoPlayPolicy
import dagger.Module
import dagger.Provides
import io.reactivex.Single
import javax.inject.Named

@Module
object AdFitRendererModule {

    const val ADFIT = "ADFIT"

    @Provides
    @Named(ADFIT)
    fun provideAdFitAdRenderer(adFitAdLoader: AdFitAdLoader): Single<SdkRenderer> {
        return adFitAdLoader.createRenderer()
    }

    @Provides
    fun provideAdFitNativeAdLoader(context: Context, adnAdLoadData: AdnAdLoadData): AdFitNativeAdLoader {
        return AdFitNativeAdLoader.create(context, adnAdLoadData.placementId)
    }

    @Provides
    fun provideAdFitNativeAdRequest(adnAdLoadData: AdnAdLoadData): AdFitNativeAdRequest {
        val builder = AdFitNativeAdRequest.Builder()

        // Each position maps to the AdFit constant of the same name; a null position skips the
        // setter entirely.
        adnAdLoadData.adInfoIconPosition?.let {
            when (it) {
                AdnAdLoadData.AdInfoIconPosition.LEFT_BOTTOM -> builder.setAdInfoIconPosition(AdFitAdInfoIconPosition.LEFT_BOTTOM)
                AdnAdLoadData.AdInfoIconPosition.LEFT_TOP -> builder.setAdInfoIconPosition(AdFitAdInfoIconPosition.LEFT_TOP)
                AdnAdLoadData.AdInfoIconPosition.RIGHT_BOTTOM -> builder.setAdInfoIconPosition(AdFitAdInfoIconPosition.RIGHT_BOTTOM)
                AdnAdLoadData.AdInfoIconPosition.RIGHT_TOP -> builder.setAdInfoIconPosition(AdFitAdInfoIconPosition.RIGHT_TOP)
            }
        }

        adnAdLoadData.autoPlayPolicy?.let {
            when (it) {
                // The names differ here: DISABLED maps to NONE, ENABLED to ALWAYS, and ON_WIFI to
                // WIFI_ONLY.
                AdnAdLoadData.AutoPlayPolicy.DISABLED -> builder.setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy.NONE)
                AdnAdLoadData.AutoPlayPolicy.ENABLED -> builder.setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy.ALWAYS)
                AdnAdLoadData.AutoPlayPolicy.ON_WIFI -> builder.setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy.WIFI_ONLY)
            }
        }

        return builder.build()
    }


}
