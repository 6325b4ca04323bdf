// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) default feed ad adapter: title,
// icon, description, media and call to action of each ad.
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

class DefaultAdsAdapter : AdsAdapter<AdsAdapter.NativeAdViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeAdViewHolder =
        NativeAdViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bz_view_feed_ad, parent, false))

    override fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd) {
        val nativeAdView = holder.itemView as NativeAdView
        val ad = nativeAd.ad
        val mediaView = nativeAdView.findViewById<MediaView>(R.id.mediaView)
        val ctaView = nativeAdView.findViewById<CtaView>(R.id.ctaView)
        mediaView.setCreative(ad.creative)
        nativeAdView.findViewById<TextView>(R.id.textTitle).text = ad.title
        nativeAdView.findViewById<TextView>(R.id.textDescription).text = ad.description
        BuzzAdBenefit.getInstance().imageLoader.displayImage(ad.iconUrl, nativeAdView.findViewById<ImageView>(R.id.imageIcon))
        CtaPresenter(ctaView).bind(nativeAd)
        nativeAdView.setMediaView(mediaView)
        nativeAdView.setClickableViews(listOf<View>(ctaView, mediaView))
        nativeAdView.setNativeAd(nativeAd)
        onNativeAdEventListener?.let { nativeAdView.addOnNativeAdEventListener(it) }
    }
}
