/*
 * Describes one row of a CPS feed list and turns it into an integer view type, taken from the Type
 * enum's ordinal. Items are made either directly or through Builder. Each Builder setter wipes
 * earlier choices, so a built item carries exactly one kind of data.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

class FeedCpsListItem(
    val nativeAd: NativeAd? = null,
    val categories: List<String>? = null,
    val showSpotlighted: Boolean? = null,
    val sort: Boolean? = null,
    val showPrivacyPolicy: Boolean = false
) {
    /**
     * Fields are checked in a fixed order and the first match wins: nativeAd, then categories,
     * spotlight, sort, privacy policy, and otherwise AD. Because ordinals are returned (AD=0,
     * SPOTLIGHTED=1, FILTER=2, SORT=3, PRIVACY_POLICY=4), reordering Type changes every number.
     */
    val viewType: Int get() =
        if (nativeAd != null) {
            if (AdRevenueType.CPS == AdRevenueType.getAdRevenueTypeFromName(nativeAd.ad.revenueType)) {
                Type.AD.ordinal
            } else if (nativeAd.ad.creative is CreativeSdk) {
                Type.AD.ordinal
            } else {
                Type.AD.ordinal
            }
        } else if (categories != null) {
            Type.FILTER.ordinal
        } else if (showSpotlighted == true) {
            Type.SPOTLIGHTED.ordinal
        } else if (sort == true) {
            Type.SORT.ordinal
        } else if (showPrivacyPolicy) {
            Type.PRIVACY_POLICY.ordinal
        } else {
            Type.AD.ordinal
        }

    enum class Type {
        AD, SPOTLIGHTED, FILTER, SORT, PRIVACY_POLICY
    }

    /**
     * Every setter calls clear() first, so only the last call counts:
     * categories(listOf("a")).sort().build() keeps just sort=true, giving viewType 3.
     * showPrivacyPolicy is never set here, so built items keep false.
     */
    internal class Builder {
        private var nativeAd: NativeAd? = null
        private var categories: List<String>? = null
        private var showSpotlighted: Boolean? = null
        private var sort: Boolean? = null

        private fun clear() {
            this.nativeAd = null
            this.categories = null
            this.showSpotlighted = null
            this.sort = null
        }

        fun build(): FeedCpsListItem {
            // Passing null to categories() or nativeAd() leaves every field null, so build() then
            // throws.
            if (nativeAd == null && categories == null && showSpotlighted == null && sort == null) {
                throw IllegalArgumentException("cannot build without any data")
            }

            return FeedCpsListItem(nativeAd, categories, showSpotlighted, sort)
        }

        fun categories(categories: List<String>?): Builder {
            clear()
            this.categories = categories
            return this
        }

        fun nativeAd(nativeAd: NativeAd?): Builder {
            clear()
            this.nativeAd = nativeAd
            return this
        }

        fun showSpotlighted(): Builder {
            clear()
            this.showSpotlighted = true
            return this
        }

        fun sort(): Builder {
            clear()
            this.sort = true
            return this
        }
    }
}
