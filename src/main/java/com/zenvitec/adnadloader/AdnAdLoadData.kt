/*
 * Carries the settings needed to load one ad from a network: the network type and placement id are
 * required, and the rest stay null unless set. Instances come only from the nested Builder, whose
 * setters each store one value and return the same builder for chaining, and build() copies
 * whatever values are current into a new object.
 */
package com.zenvitec.adnadloader

import com.zenvitec.imageloader.ImageLoader

class AdnAdLoadData private constructor(
    val type: AdnNetwork,
    val placementId: String,
    val adInfoIconPosition: AdInfoIconPosition?,
    val autoPlayPolicy: AutoPlayPolicy?,
    val publisherId: String?,
    val referralUrl: String?,
    val imageLoader: ImageLoader?
) {

    /**
     * Because Builder is a data class, its equals, hashCode and toString use only type and
     * placementId, not the optional values set later.
     */
    data class Builder(
        val type: AdnNetwork,
        val placementId: String
    ) {
        private var adInfoIconPosition: AdInfoIconPosition? = null
        private var autoPlayPolicy: AutoPlayPolicy? = null
        private var publisherId: String? = null
        private var referralUrl: String? = null
        private var imageLoader: ImageLoader? = null

        fun build(): AdnAdLoadData {
            return AdnAdLoadData(
                type,
                placementId,
                adInfoIconPosition,
                autoPlayPolicy,
                publisherId,
                referralUrl,
                imageLoader
            )
        }

        fun setAdInfoIconPosition(adInfoIconPosition: AdInfoIconPosition?): Builder {
            this.adInfoIconPosition = adInfoIconPosition
            return this
        }

        fun setAutoPlayPolicy(autoPlayPolicy: AutoPlayPolicy?): Builder {
            this.autoPlayPolicy = autoPlayPolicy
            return this
        }

        /**
         * Unlike the other setters, this one takes a non-null loader, so it cannot put the field
         * back to null.
         */
        fun setImageLoader(imageLoader: ImageLoader): Builder {
            this.imageLoader = imageLoader
            return this
        }

        fun setPublisherId(publisherId: String?): Builder {
            this.publisherId = publisherId
            return this
        }

        fun setReferralUrl(referralUrl: String?): Builder {
            this.referralUrl = referralUrl
            return this
        }
    }

    enum class AdnNetwork {
        ADFIT_BANNER,
        ADFIT_NATIVE,
        FIVE_BANNER,
        OUTBRAIN
    }

    enum class AdInfoIconPosition {
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM
    }

    enum class AutoPlayPolicy {
        DISABLED, ENABLED, ON_WIFI
    }
}
