/*
 * Bottom sheet content that shows a browser fragment for a URL, with a feed banner ad for a unit
 * id below it. The setters can run before the view exists. Each setter, and onViewCreated, tries
 * the same show or load step, and that step does nothing until the fragment is added. So whichever
 * of them runs last does the work. bannerRequested stops a second load while one is in flight. It
 * is cleared when the load succeeds or fails, and when the view is destroyed. Pause, resume and
 * destroy are passed on to the banner view.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zenvitec.buzzad.benefit.presentation.feed.banner.FeedBannerAdEventListener
import com.zenvitec.buzzad.benefit.presentation.feed.banner.FeedBannerAdView
import com.zenvitec.buzzad.browser.BuzzAdBrowser

internal class FeedBottomSheetFragment : Fragment() {
    private var url: String? = null
    private var unitId: String? = null
    private var bannerRequested: Boolean = false

    private fun loadBannerAd() {
        val unitId = this.unitId
        // The local copy lets the null check cover a field that could otherwise change.
        if (isAdded && unitId != null && !bannerRequested) {
            bannerRequested = true
            view?.findViewById<FeedBannerAdView?>(R.id.feedBannerAdView)?.load(
                unitId,
                object : FeedBannerAdEventListener {
                    override fun onAdLoaded() {
                        // Clearing the flag lets a later setUnitId call load a new banner.
                        bannerRequested = false
                    }

                    override fun onAdLoadFailed(throwable: Throwable) {
                        bannerRequested = false
                    }

                    override fun onImpressed() {

                    }

                    override fun onClicked() {

                    }
                }
            )
        }
    }

    private fun showBrowserFragment() {
        val url = this.url
        if (isAdded && url != null) {
            // replace, not add, so a second URL swaps the page instead of stacking another
            // browser.
            childFragmentManager.beginTransaction().replace(R.id.fragmentContainer, BuzzAdBrowser.getInstance(context).getFragment(url)).commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bz_fragment_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        view?.findViewById<FeedBannerAdView?>(R.id.feedBannerAdView)?.onDestroy()
        // When the view is recreated, onViewCreated can then load the banner again.
        bannerRequested = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<FeedBannerAdView?>(R.id.feedBannerAdView)?.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showBrowserFragment()
        loadBannerAd()
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<FeedBannerAdView?>(R.id.feedBannerAdView)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<FeedBannerAdView?>(R.id.feedBannerAdView)?.onResume()
    }

    fun setUrl(url: String?) {
        this.url = url
        showBrowserFragment()
    }

    fun setUnitId(unitId: String?) {
        this.unitId = unitId
        loadBannerAd()
    }
}
