/*
 * Contract for a banner source that supplies a View, reports load, click and failure events, and
 * follows lifecycle calls.
 */
package com.zenvitec.adnadloader

import android.content.Context
import android.view.View

interface SdkBannerProvider {
    fun getBannerView(context: Context, eventListener: BannerAdEventListener? = null): View

    fun onResume()

    fun onPause()

    fun onDestroy()

    interface BannerAdEventListener {
        fun onAdLoaded()

        fun onAdClicked()

        fun onAdFailed(throwable: Throwable)
    }
}
