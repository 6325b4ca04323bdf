/*
 * Defines the view and presenter pair for the feed interstitial. The presenter is set up with a
 * unit id, then loads an ad and handles clicks and teardown. The view shows loading, an error, or
 * an ad drawn either by an SdkRenderer with its Ad or from a NativeAd.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial

import android.content.Context

import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

interface FeedInterstitialContract {

    interface View {

        fun getView(): android.view.View

        fun getContext(): Context

        fun showLoading()

        fun hideLoading()

        fun showAd(sdkRenderer: SdkRenderer, ad: Ad)

        fun showAd(nativeAd: NativeAd)

        fun showError()
    }

    interface Presenter {

        fun init(unitId: String)

        fun isInitialized(): Boolean

        fun canCloseDialog(): Boolean

        fun load()

        fun onClicked(ad: Ad)

        fun onDestroy()
    }
}
