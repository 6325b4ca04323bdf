/*
 * Groups the views an ad renderer fills in: a container, a title and a media frame are required,
 * and the other views and a click listener are optional and default to null. The private
 * constructor leaves Builder as the only way to make one, and build() takes the values set at that
 * moment, so setter calls made afterwards don't change binders already built.
 */
package com.zenvitec.adnadloader

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * All fields are read-only vals, so a binder never changes after build().
 */
class AdnViewBinder private constructor(
    val containerView: FrameLayout,
    val titleTextView: TextView,
    val bodyTextView: TextView?,
    val profileIconView: ImageView?,
    val profileNameTextView: TextView?,
    val mediaView: FrameLayout,
    val ctaView: FrameLayout?,
    val sdkAdClickListener: SdkAdClickListener?,
    val logoIconView: ImageView?,
    val recommendationTextViewHolder: FrameLayout?
) {

    /**
     * As a data class, Builder compares and prints by the three required views only; the optional
     * views held in private vars take no part in equals or hashCode.
     */
    data class Builder(
        val containerView: FrameLayout,
        val titleTextView: TextView,
        val mediaView: FrameLayout
    ) {
        private var bodyTextView: TextView? = null
        private var profileIconView: ImageView? = null
        private var profileNameTextView: TextView? = null
        private var ctaView: FrameLayout? = null
        private var sdkAdClickListener: SdkAdClickListener? = null
        private var logoIconView: ImageView? = null
        private var recommendationTextViewHolder: FrameLayout? = null

        /**
         * Each call makes a new binder from the current values, so one builder can produce several
         * binders that share the same required views.
         */
        fun build(): AdnViewBinder {
            return AdnViewBinder(
                containerView,
                titleTextView,
                bodyTextView,
                profileIconView,
                profileNameTextView,
                mediaView,
                ctaView,
                sdkAdClickListener,
                logoIconView,
                recommendationTextViewHolder
            )
        }

        fun setBodyTextView(bodyTextView: TextView?): Builder {
            this.bodyTextView = bodyTextView
            return this
        }

        fun setCtaView(ctaView: FrameLayout?): Builder {
            this.ctaView = ctaView
            return this
        }

        fun setLogoIconView(logoIconView: ImageView?): Builder {
            this.logoIconView = logoIconView
            return this
        }

        fun setProfileIconView(profileIconView: ImageView?): Builder {
            this.profileIconView = profileIconView
            return this
        }

        fun setProfileNameTextView(profileNameTextView: TextView?): Builder {
            this.profileNameTextView = profileNameTextView
            return this
        }


        fun setRecommendationTextViewHolder(recommendationTextViewHolder: FrameLayout?): Builder {
            this.recommendationTextViewHolder = recommendationTextViewHolder
            return this
        }

        fun setSdkAdClickListener(sdkAdClickListener: SdkAdClickListener?): Builder {
            this.sdkAdClickListener = sdkAdClickListener
            return this
        }

    }
}
