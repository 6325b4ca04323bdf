/*
 * Renders native ads that come from an external ad network SDK into feed rows. onBindViewHolder
 * asks getSdkRendererFromNativeAd for a renderer. When one exists, it builds an AdnViewBinder over
 * the row's container, text, media, icon, title, CTA and logo views, lets the renderer draw into
 * them, attaches the NativeAd and shows the row. When none exists, it collapses the row to zero
 * size. SDK clicks are passed to the NativeAdView through onSdkAdClicked, and the CTA presenter is
 * bound again after click and participation events.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkAdClickListener
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

class DefaultSdkAdsAdapter : SdkAdsAdapter<SdkAdsAdapter.NativeAdViewHolder>() {

    override fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd) {
        val nativeAdView = holder.itemView as NativeAdView
        val sdkRenderer = getSdkRendererFromNativeAd(nativeAd)
        // Without a renderer nothing is drawn, and the row is collapsed instead of being laid out
        // empty.
        if (sdkRenderer != null) {
            val nativeAdContainer = nativeAdView.findViewById<FrameLayout>(R.id.nativeAdContainerView)
            val textDescription = nativeAdView.findViewById<TextView>(R.id.textDescription)
            val mediaView = nativeAdView.findViewById<FrameLayout>(R.id.mediaView)
            val binder = AdnViewBinder.Builder(
                nativeAdContainer,
                textDescription,
                mediaView
            )
                .setProfileIconView(nativeAdView.findViewById(R.id.imageIcon))
                .setProfileNameTextView(nativeAdView.findViewById(R.id.textTitle))
                .setCtaView(nativeAdView.findViewById(R.id.ctaView))
                .setSdkAdClickListener(object : SdkAdClickListener {
                    override fun onAdClicked(v: View) {
                        nativeAdView.onSdkAdClicked()
                    }
                })
                .setLogoIconView(nativeAdView.findViewById(R.id.adTextIcon))
                .build()
            // The renderer draws into the bound views first; then the NativeAd is attached, and
            // only then is the row made visible.
            sdkRenderer.render(binder)
            setSdkNativeAd(nativeAdView, nativeAd)
            setViewVisibility(nativeAdView, true)
        } else {
            setViewVisibility(nativeAdView, false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeAdViewHolder {
        val nativeAdView = LayoutInflater.from(parent.context)
            .inflate(R.layout.bz_view_feed_ad, parent, false) as NativeAdView
        val mediaViewPlaceHolder = nativeAdView.findViewById<View>(R.id.mediaViewPlaceHolder)
        // The placeholder is switched on at creation, so every row inflated here shows it,
        // whatever ad is bound later.
        mediaViewPlaceHolder.visibility = View.VISIBLE
        return NativeAdViewHolder(nativeAdView)
    }

    /**
     * layoutParams is non-null because onCreateViewHolder inflates with the parent, which supplies
     * them. Collapsing sets GONE and a 0 by 0 size, while enabling restores full width and content
     * height. Reassigning layoutParams at the end makes the view request a new layout with the
     * changed size.
     */
    private fun setViewVisibility(view: View, enabled: Boolean) {
        val layoutParams = view.layoutParams
        if (enabled) {
            view.visibility = View.VISIBLE
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            view.visibility = View.GONE
            layoutParams.width = 0
            layoutParams.height = 0
        }
        view.layoutParams = layoutParams
    }

    /**
     * The CTA is bound once now and again after click or participation events, so it is redrawn
     * from the ad. The media view registered here is the FrameLayout with id mediaView that the
     * binder also received.
     */
    private fun setSdkNativeAd(nativeAdView: NativeAdView, nativeAd: NativeAd) {
        val ctaView = nativeAdView.findViewById<CtaView>(R.id.ctaView)
        val ctaPresenter = CtaPresenter(ctaView)
        ctaPresenter.bind(nativeAd)
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.mediaView))
        nativeAdView.setNativeAd(nativeAd)
        nativeAdView.addOnNativeAdEventListener(object : NativeAdView.OnNativeAdEventListener {
            override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) {}
            override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {
                ctaPresenter.bind(nativeAd)
            }
            override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
                ctaPresenter.bind(nativeAd)
            }
            override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {}
            override fun onRewarded(view: NativeAdView, nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {}
        })
    }
}
