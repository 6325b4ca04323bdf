/*
 * Loads one ad for a unit and shows it in a feed interstitial view, either through an SDK renderer
 * or as a native ad, with each path able to hand off to the other. init stores the unit id, builds
 * a CampaignInteractor and picks a load path. SDK ads are stored in the ad field and re-enter
 * load(), which reuses a cached renderer or fetches one. The adRequested flag blocks overlapping
 * requests, errorShown and impression state decide whether the dialog may close, and every
 * subscription is kept so onDestroy can dispose it along with the tracker and renderer.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial

import android.annotation.SuppressLint
import android.view.View
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog

class FeedInterstitialPresenter(
    private val view: FeedInterstitialContract.View
) :
    FeedInterstitialContract.Presenter {
    private var ad: Ad? = null
    private var sdkRenderer: SdkRenderer? = null
    private var nativeAd: NativeAd? = null
    private var campaignInteractor: CampaignInteractor? = null
    private var impressionTracker: ImpressionTracker? = null
    private var unitId: String? = null
    /**
     * Set only by showError and cleared whenever an ad is shown, so it reflects the latest outcome
     * for canCloseDialog.
     */
    private var errorShown = false
    /**
     * Shared by the SDK and native paths, so while either request is in flight the other returns
     * without requesting.
     */
    private var adRequested = false
    /**
     * Each entry disposes one load subscription when onDestroy runs it.
     */
    private val disposables = mutableListOf<() -> Unit>()

    private fun setupImpressionTracker() {
        // Tracks the SDK ad's view and, on impression, reports the ad's impression URLs (an empty
        // list if no ad is stored).
        impressionTracker = ImpressionTracker(view.getView(), object : ImpressionTracker.OnImpressListener {
            override fun onImpress(view: View) {
                campaignInteractor?.impress(ad?.impressionUrls ?: emptyList())
            }
        })
    }

    private fun showSdkAd(sdkRenderer: SdkRenderer, ad: Ad) {
        errorShown = false
        view.showAd(sdkRenderer, ad)
        setupImpressionTracker()
    }

    @SuppressLint("CheckResult")
    private fun loadSdkAdRenderer(ad: Ad) {
        if (ad.creative is CreativeSdk) {
            val creativeSdk = ad.creative as CreativeSdk
            view.showLoading()
            // On failure, falls back to a native ad when the unit id is known and shows the error
            // otherwise.
            val disposable = FeedInterstitialAdLoader.loadAdFromSdk(view.getContext(), creativeSdk).subscribe({ sdkRenderer ->
                this.sdkRenderer = sdkRenderer
                showSdkAd(sdkRenderer, ad)
                view.hideLoading()
            }) { throwable ->
                BuzzLog.e(TAG, "Failed to load ADN ads.", throwable)
                unitId?.let {
                    loadNativeAd(it)
                } ?: run {
                    showError()
                }
            }
            disposables.add { disposable.dispose() }
        }
    }

    private fun showNativeAd(nativeAd: NativeAd) {
        errorShown = false
        view.showAd(nativeAd)
    }

    private fun initCampaignInteractor(unitId: String) {
        campaignInteractor =
            CampaignInteractor(
                view.getContext(),
                BuzzAdBenefit.getInstance().core.campaignEventDispatcher,
                BuzzAdBenefit.getInstance().getLauncher(unitId)
            )
    }

    private fun showError() {
        errorShown = true
        view.showError()
    }

    @SuppressLint("CheckResult")
    private fun loadAd(unitId: String) {
        if (FeedInterstitialAdLoader.canLoadAdnAds()) {
            loadSdkAd(unitId)
        } else {
            loadNativeAd(unitId)
        }
    }

    @SuppressLint("CheckResult")
    private fun loadSdkAd(unitId: String) {
        // A stored SDK ad is re-rendered through load() rather than requested again.
        if (adRequested || ad != null)
            return

        adRequested = true
        val disposable = FeedInterstitialAdLoader.loadSdkAd(unitId).subscribe({ loadedAd ->
            adRequested = false
            // Only SDK creatives are kept from this path; any other creative ends in the error
            // state.
            if (loadedAd.creative is CreativeSdk) {
                ad = loadedAd
                load()
            } else {
                BuzzLog.e(TAG, "Invalid Error Type loaded. Showing error.")
                showError()
            }
        }) { throwable ->
            BuzzLog.e(TAG, "", throwable)
            adRequested = false
            showError()
        }
        disposables.add { disposable.dispose() }
    }

    @SuppressLint("CheckResult")
    private fun loadNativeAd(unitId: String) {
        // Returns once a native ad exists, so repeated load() calls do not replace the shown
        // native ad.
        if (adRequested || nativeAd != null)
            return

        adRequested = true
        val disposable = FeedInterstitialAdLoader.loadNativeAd(unitId).subscribe({ loadedAd ->
            adRequested = false
            val ad = loadedAd.ad
            // A native response can still carry an SDK creative; unless a stored SDK ad already
            // failed to render, it is stored as the SDK ad and rendered through load() instead of as a native ad.
            if (ad.creative is CreativeSdk && this.ad != null) {
                showError()
            } else if (ad.creative is CreativeSdk) {
                this.ad = loadedAd.ad
                load()
            } else {
                this.nativeAd = loadedAd
                showNativeAd(loadedAd)
            }
        }) { throwable ->
            BuzzLog.e(TAG, "", throwable)
            adRequested = false
            showError()
        }
        disposables.add { disposable.dispose() }
    }

    /**
     * False while loading; true once an error is shown or either the SDK tracker or the native ad
     * has recorded an impression.
     */
    override fun canCloseDialog(): Boolean {
        return errorShown || (impressionTracker?.isImpressed ?: false) || (nativeAd?.isImpressed
            ?: false)
    }

    override fun init(unitId: String) {
        this.unitId = unitId
        initCampaignInteractor(unitId)
        loadAd(unitId)
    }

    override fun isInitialized(): Boolean {
        return unitId != null
    }

    /**
     * With an ad and a cached renderer, the ad is shown again; with an ad but no renderer, one is
     * fetched; with no ad, loading restarts from the unit id, and before init nothing happens.
     */
    override fun load() {
        ad?.let { ad ->
            sdkRenderer?.let { sdkRenderer ->
                showSdkAd(sdkRenderer, ad)
            } ?: run {
                loadSdkAdRenderer(ad)
            }
        } ?: run {
            unitId?.let { loadAd(it) }
        }
    }

    /**
     * Only SDK creatives fire click beacons here.
     */
    override fun onClicked(ad: Ad) {
        if (ad.creative is CreativeSdk) {
            campaignInteractor?.callClickBeacons(ad.clickBeacons)
        }
    }

    override fun onDestroy() {
        impressionTracker?.destroy()
        sdkRenderer?.destroy()
        // Disposing stops delivery from loads still in flight; clearing keeps a repeated onDestroy
        // from running them again.
        disposables.forEach { it() }
        disposables.clear()
    }

    companion object {
        private const val TAG = "FeedInterstitialPresenter"
    }
}
