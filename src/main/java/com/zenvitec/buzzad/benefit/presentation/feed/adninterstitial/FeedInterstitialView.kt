/*
 * Shows an exit interstitial that hands itself to a presenter and switches between an ad layout
 * and an error layout, which also serves as the loading placeholder, as the presenter calls back.
 * Callers call init with a unit id, then show, which asks the presenter to load and makes the view
 * visible. The presenter then drives showLoading, one of the two showAd variants (an SDK renderer
 * path or a native ad path), or showError. Both buttons hide the view before telling the optional
 * listener. On the native path, the call-to-action text is rebuilt from the ad's click,
 * participation and reward state.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkAdClickListener
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

import java.util.Locale

/**
 * Visibility is the only shown or dismissed state: show and dismiss set it, and isShowing reads
 * it.
 */
class FeedInterstitialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), FeedInterstitialContract.View {

    private var eventListener: FeedInterstitialEventListener? = null
    /**
     * Created eagerly with a back reference to this view, so it exists before init; onDestroy
     * forwards to it.
     */
    private val presenter = FeedInterstitialPresenter(this)

    init {
        // Inflating with this as root attaches the layout's children directly to this FrameLayout,
        // so every later findViewById resolves inside it.
        LayoutInflater.from(context).inflate(R.layout.bz_feed_exit_interstitial_dialog, this)
        findViewById<TextView>(R.id.closeButton).setOnClickListener {
            onConfirmClicked()
        }
        findViewById<TextView>(R.id.stayButton).setOnClickListener {
            onCancelClicked()
        }
    }

    /**
     * Hides first, so a listener that checks isShowing during onConfirm already sees false.
     */
    private fun onConfirmClicked() {
        dismiss()
        eventListener?.onConfirm()
    }

    /**
     * The branch order decides the text. A clicked but unparticipated action ad shows the
     * participating string before anything else. A participated ad with a reward above 0 shows the
     * done string. Otherwise the available reward is prefixed to the call to action.
     */
    private fun updateCtaText(nativeAd: NativeAd) {
        val cta = nativeAd.ad.callToAction
        val rewardCredit = nativeAd.availableReward
        val parryCredit = nativeAd.ad.reward
        val isParticipated = nativeAd.isParticipated
        val isClicked = nativeAd.isClicked
        val isActionType = nativeAd.ad.isActionType

        if (isClicked && isActionType && !isParticipated) {
            findViewById<TextView>(R.id.ctaTextView).text =
                context.getString(com.zenvitec.buzzad.benefit.nativead.R.string.bz_action_ad_participating)
        } else if (parryCredit > 0 && isParticipated) {
            findViewById<TextView>(R.id.ctaTextView).text =
                context.getString(com.zenvitec.buzzad.benefit.nativead.R.string.bz_cta_done)
        } else if (rewardCredit > 0) {
            // Locale.US fixes the grouping separator as a comma, so an available reward of 1500
            // with the call to action "Install" gives "+1,500 Install".
            findViewById<TextView>(R.id.ctaTextView).text = String.format(Locale.US, "+%,d %s", rewardCredit, cta)
        } else {
            findViewById<TextView>(R.id.ctaTextView).text = cta
        }
    }

    private fun onCancelClicked() {
        dismiss()
        eventListener?.onCancel()
    }

    /**
     * The decision comes from the presenter, not from this view's visibility.
     */
    fun canCloseDialog(): Boolean {
        return presenter.canCloseDialog()
    }

    /**
     * Only hides the view; the presenter and any loaded ad are kept until onDestroy.
     */
    fun dismiss() {
        this.visibility = View.GONE
    }

    override fun hideLoading() {
        findViewById<ConstraintLayout>(R.id.errorLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.VISIBLE
    }

    /**
     * The listener is replaced on every call, so passing null drops one set earlier.
     */
    fun init(unitId: String, eventListener: FeedInterstitialEventListener? = null) {
        presenter.init(unitId)
        this.eventListener = eventListener
    }

    fun isInitialized(): Boolean = presenter.isInitialized()

    /**
     * INVISIBLE as well as GONE counts as not showing.
     */
    fun isShowing(): Boolean = visibility == View.VISIBLE

    fun onDestroy() {
        presenter.onDestroy()
    }

    fun show() {
        // Load is requested before the view becomes visible; which layout is displayed depends on
        // the presenter's later callbacks.
        presenter.load()
        this.visibility = View.VISIBLE
    }

    override fun showAd(sdkRenderer: SdkRenderer, ad: Ad) {
        // The binder maps layout views into the SDK renderer, and the click listener routes SDK
        // clicks back to presenter.onClicked with this ad.
        sdkRenderer.render(
            AdnViewBinder.Builder(
                findViewById<FrameLayout>(R.id.container),
                findViewById<TextView>(R.id.descriptionTextView),
                findViewById<FrameLayout>(R.id.mediaViewContainer)
            ).setProfileIconView(findViewById<ImageView>(R.id.iconView))
                .setProfileNameTextView(findViewById<TextView>(R.id.titleTextView))
                .setLogoIconView(findViewById<ImageView>(R.id.adTextIconView))
                .setCtaView(findViewById<FrameLayout>(R.id.ctaViewContainer))
                .setSdkAdClickListener(object : SdkAdClickListener {
                    override fun onAdClicked(view: View) {
                        presenter.onClicked(ad)
                    }
                })
                .build()
        )
        // This path sets the raw call to action, with none of the reward or participation text
        // from updateCtaText.
        findViewById<TextView>(R.id.ctaTextView).text = ad.callToAction
        findViewById<ConstraintLayout>(R.id.errorLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.VISIBLE
    }

    override fun showError() {
        // Posted, so the view changes run later from the UI thread's message queue, unlike
        // showLoading and showAd, which apply at once.
        post {
            findViewById<ImageView>(R.id.mediaImagePlaceHolder).setImageResource(R.drawable.bz_error_creative_state)
            findViewById<ConstraintLayout>(R.id.errorLayout).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.GONE
        }
    }

    override fun showLoading() {
        // Loading reuses the error layout with a placeholder image instead of the error image.
        findViewById<ImageView>(R.id.mediaImagePlaceHolder).setImageResource(R.drawable.bz_placeholder_creative_state)
        findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.errorLayout).visibility = View.VISIBLE
    }

    override fun showAd(nativeAd: NativeAd) {
        val ad = nativeAd.ad
        val mediaView = MediaView(context).apply {
            setCreative(ad.creative)
        }
        // Clearing first keeps repeated showAd calls from stacking media views in the container.
        findViewById<FrameLayout>(R.id.mediaViewContainer).removeAllViews()
        findViewById<FrameLayout>(R.id.mediaViewContainer).addView(mediaView)

        findViewById<TextView>(R.id.titleTextView).text = ad.title
        findViewById<TextView>(R.id.descriptionTextView).text = ad.description
        BuzzAdBenefit.getInstance().imageLoader.displayImage(ad.iconUrl, findViewById<ImageView>(R.id.iconView))
        updateCtaText(nativeAd)

        findViewById<NativeAdView>(R.id.nativeAdView).setMediaView(mediaView)
        findViewById<NativeAdView>(R.id.nativeAdView).setClickableViews(
            listOf(
                mediaView,
                findViewById<TextView>(R.id.titleTextView),
                findViewById<TextView>(R.id.descriptionTextView),
                findViewById<ImageView>(R.id.iconView),
                findViewById<TextView>(R.id.ctaTextView)
            )
        )
        findViewById<NativeAdView>(R.id.nativeAdView).setNativeAd(nativeAd)
        // A click or participation changes isClicked or isParticipated, so both events rerun
        // updateCtaText to refresh the call-to-action text.
        findViewById<NativeAdView>(R.id.nativeAdView).addOnNativeAdEventListener(object : NativeAdView.OnNativeAdEventListener {
            override fun onClicked(adView: NativeAdView, nativeAd: NativeAd) {
                updateCtaText(nativeAd)
            }

            override fun onImpressed(adView: NativeAdView, nativeAd: NativeAd) {
            }

            override fun onParticipated(adView: NativeAdView, nativeAd: NativeAd) {
                updateCtaText(nativeAd)
            }

            override fun onRewardRequested(adView: NativeAdView, nativeAd: NativeAd) {
            }

            override fun onRewarded(adView: NativeAdView, nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
            }
        })
        findViewById<ConstraintLayout>(R.id.errorLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.VISIBLE
    }

    override fun getView(): View = this

    /**
     * onConfirm follows the close button and onCancel follows the stay button, each after the view
     * has been hidden.
     */
    interface FeedInterstitialEventListener {
        fun onConfirm()

        fun onCancel()
    }
}
