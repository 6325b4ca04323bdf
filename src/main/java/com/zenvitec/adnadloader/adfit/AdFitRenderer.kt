/*
 * Renders a loaded AdFit native ad into the app's own views, as described by an AdnViewBinder.
 * render first hooks the optional click listener to the binder. createAdLayout then rewraps the
 * container and media FrameLayouts in AdFit view types and registers whichever optional text and
 * icon views are present. binder.bind attaches the ad to that layout, and destroy unbinds it.
 */
package com.zenvitec.adnadloader.adfit

import android.view.View
import android.widget.FrameLayout
import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.R
import com.zenvitec.adnadloader.SdkAdClickListener
import com.zenvitec.adnadloader.SdkRenderer
import com.kakao.adfit.ads.na.AdFitMediaView
import com.kakao.adfit.ads.na.AdFitNativeAdBinder
import com.kakao.adfit.ads.na.AdFitNativeAdLayout
import com.kakao.adfit.ads.na.AdFitNativeAdView

internal class AdFitRenderer(private val binder: AdFitNativeAdBinder) : SdkRenderer {

    // Moves the media view's children into a new AdFitMediaView placed inside it
    private fun createMediaView(mediaView: FrameLayout): AdFitMediaView {
        val adFitMediaView = AdFitMediaView(mediaView.context)
        moveChildren(mediaView, adFitMediaView)
        return adFitMediaView
    }


    // Builds the AdFit layout from the binder's views; a logo icon view is required
    private fun createAdLayout(adnViewBinder: AdnViewBinder): AdFitNativeAdLayout {
        // Building the container and media views here moves their children at once, before any of
        // the optional views or the logo check below are handled.
        val layout = AdFitNativeAdLayout.Builder(
                containerView = createContainerView(adnViewBinder.containerView))
                .setTitleView(adnViewBinder.titleTextView)
                .setMediaView(createMediaView(adnViewBinder.mediaView))

        if (adnViewBinder.bodyTextView != null) {
            layout.setBodyView(adnViewBinder.bodyTextView)
        }

        if (adnViewBinder.profileIconView != null) {
            layout.setProfileIconView(adnViewBinder.profileIconView)
        }

        if (adnViewBinder.profileNameTextView != null) {
            layout.setProfileNameView(adnViewBinder.profileNameTextView)
        }

        // The CTA view is not registered with the AdFit layout; it gets its own CtaClickListener,
        // built from the whole binder.
        if (adnViewBinder.ctaView != null) {
            adnViewBinder.ctaView.setOnClickListener(CtaClickListener(adnViewBinder))
        }

        // Without a logo icon view this method throws, so render fails before binder.bind is ever
        // reached.
        if (adnViewBinder.logoIconView != null) {
            adnViewBinder.logoIconView.setImageResource(R.drawable.bz_ic_sdk_ad)
        } else {
            throw RuntimeException("adTextIconView required for AdFit Native Ad")
        }

        return layout.build()
    }

    /**
     * Copies parent's layout params to child, moves every child of parent into child in the same
     * order, then adds child as parent's only child. For example, a container holding a title and
     * an image ends up holding one wrapper, which holds the title and the image.
     */
    private fun moveChildren(parent: FrameLayout, child: FrameLayout) {
        child.layoutParams = FrameLayout.LayoutParams(parent.layoutParams)
        // The children are collected into a list first because removeAllViews on the next line
        // would otherwise leave nothing to iterate.
        val children = (0 until parent.childCount).map { parent.getChildAt(it) }
        parent.removeAllViews()
        children.forEach {
            child.addView(it)
        }

        parent.addView(child)
    }

    private fun bindClickListener(listener: SdkAdClickListener) {
        binder.setOnAdClickListener(object : AdFitNativeAdBinder.OnAdClickListener {
            override fun onAdClicked(view: View) {
                listener.onAdClicked(view)
            }
        })
    }

    // Moves the container's children into a new AdFitNativeAdView placed inside it
    private fun createContainerView(layout: FrameLayout): AdFitNativeAdView {
        val adFitContainerView = AdFitNativeAdView(layout.context)
        moveChildren(layout, adFitContainerView)
        return adFitContainerView
    }

    override fun destroy() {
        binder.unbind()
    }

    override fun render(adnViewBinder: AdnViewBinder) {
        // The click listener is attached before binding. When none is given, this class registers
        // no AdFit click callback.
        if (adnViewBinder.sdkAdClickListener != null) {
            bindClickListener(adnViewBinder.sdkAdClickListener)
        }
        val layout = createAdLayout(adnViewBinder)
        binder.bind(layout)
    }
}
