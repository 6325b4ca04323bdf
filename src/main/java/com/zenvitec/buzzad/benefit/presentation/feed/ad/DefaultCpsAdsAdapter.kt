/*
 * Binds shopping-style native ads into feed rows. onCreateViewHolder inflates a NativeAdView
 * layout, and onBindViewHolder fills its media, description, price, discount and category views
 * from the ad and its product. Prices are shown in won with grouping separators. A struck-through
 * original price and a percentage appear only when the discount rounds to at least one percent. A
 * CtaPresenter is bound to the call-to-action view on every bind and is bound again when the
 * NativeAdView reports a click or participation. The clickable views and the NativeAd are then
 * handed to the NativeAdView.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener

import kotlin.math.roundToLong

class DefaultCpsAdsAdapter : AdsAdapter<AdsAdapter.NativeAdViewHolder>() {

    /**
     * Views are looked up by id on every bind and are not cached in the holder.
     */
    override fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd) {
        val nativeAdView = holder.itemView as NativeAdView
        val ad = nativeAd.ad

        val mediaView = nativeAdView.findViewById<MediaView>(R.id.mediaView)
        val textDescriptionView = nativeAdView.findViewById<TextView>(R.id.textDescription)
        val discountedPriceText = nativeAdView.findViewById<TextView>(R.id.discountedPriceText)
        val originalPriceText = nativeAdView.findViewById<TextView>(R.id.originalPriceText)
        val discountPercentageText =
            nativeAdView.findViewById<TextView>(R.id.discountPercentageText)
        val categoryText = nativeAdView.findViewById<TextView>(R.id.categoryText)
        val ctaView = nativeAdView.findViewById<CtaView>(R.id.ctaView)

        mediaView.setCreative(ad.creative)
        mediaView.setVideoEventListener(object : VideoEventListener {
            override fun onResume() {}
            override fun onVideoStarted() {}
            override fun onVideoEnded() {}
            override fun onLanding() {}
            override fun onPause() {}
            override fun onReplay() {}

            // Only errors that carry a message reach the user, as a short toast; every other video
            // event is ignored.
            override fun onError(videoErrorStatus: VideoErrorStatus, errorMessage: String?) {
                if (errorMessage != null) {
                    Toast.makeText(mediaView.context, errorMessage, Toast.LENGTH_SHORT).show()
                }
            }
        })

        textDescriptionView.text = ad.description

        // Set product information
        val product = ad.product
        if (product != null) {
            val actualDiscountedPrice = product.discountedPrice
            if (actualDiscountedPrice != null) {
                val discountedPrice = actualDiscountedPrice.toFloat()
                // OR-ing the flag keeps the view's other paint flags intact.
                originalPriceText.paintFlags = originalPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                // A discounted price at or above the list price counts as no discount, so the
                // percentage is never negative. With a list price of 0 and a discounted price of 0
                // or more, this branch also keeps the division from running. Otherwise, e.g. price
                // 20000 and discounted 15000 gives 5000 / 20000 * 100 = 25.0, which rounds to 25.
                val discountPercentage = if (product.price <= discountedPrice) {
                    0L
                } else {
                    ((product.price - discountedPrice) / product.price * 100).roundToLong()
                }

                // A small discount that rounds to zero, such as 9960 against 10000 (0.4%), takes
                // the else branch, which shows only the list price.
                if (discountPercentage > 0) {
                    discountedPriceText.text = formatPrice(discountedPrice.toLong())
                    originalPriceText.text = formatPrice(product.price.toLong())
                    discountPercentageText.text = "$discountPercentage%"
                    discountPercentageText.visibility = View.VISIBLE
                } else {
                    discountedPriceText.text = formatPrice(product.price.toLong())
                    // Clearing the original price leaves only one price visible when no discount
                    // is shown.
                    originalPriceText.text = ""
                    discountPercentageText.visibility = View.GONE
                }
            } else {
                discountedPriceText.text = formatPrice(product.price.toLong())
                originalPriceText.text = ""
                discountPercentageText.visibility = View.GONE
            }

            categoryText.text = product.category
            // Visibility is only ever set to VISIBLE here, so an empty category keeps whatever
            // visibility the view already had.
            if (!TextUtils.isEmpty(product.category)) {
                categoryText.visibility = View.VISIBLE
            }
        }

        val ctaPresenter = CtaPresenter(ctaView)
        ctaPresenter.bind(nativeAd)

        // Only these six views forward taps to the ad; categoryText is not among them.
        val viewList = ArrayList<View>().apply {
            add(ctaView)
            add(mediaView)
            add(textDescriptionView)
            add(discountedPriceText)
            add(originalPriceText)
            add(discountPercentageText)
        }

        nativeAdView.setMediaView(mediaView)
        nativeAdView.setClickableViews(viewList)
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeAdViewHolder {
        val context = parent.context
        // This does the same as LayoutInflater.from(context). The cast requires the layout's root
        // to be a NativeAdView.
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val nativeAdView =
            layoutInflater.inflate(R.layout.bz_view_feed_shopping_ad, parent, false) as NativeAdView
        return NativeAdViewHolder(nativeAdView)
    }

    private fun formatPrice(price: Long): String {
        // %,d inserts the default locale's grouping separator, e.g. 1234567 becomes ₩1,234,567
        // where commas group digits.
        return "₩%,d".format(price)
    }
}
