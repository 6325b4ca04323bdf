/*
 * Describes one row of the general feed list, which may hold an article, an ad, a category filter
 * or a privacy-policy flag. It turns that row into an integer view type taken from the Type enum's
 * ordinal.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.models.CreativeBannerSdk
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

class FeedListItem(
    val nativeAd: NativeAd? = null,
    val nativeArticle: NativeArticle? = null,
    val categories: List<String>? = null,
    val showPrivacyPolicy: Boolean = false
) {
    /**
     * An article wins over an ad, and an ad's CPS revenue type is checked before its creative. So
     * a CPS ad with a CreativeSdk creative gives CPS (1), not SDK (3).
     */
    val viewType: Int get() =
        if (nativeArticle != null) {
            Type.ARTICLE.ordinal
        } else if (nativeAd != null) {
            if (AdRevenueType.CPS == AdRevenueType.getAdRevenueTypeFromName(nativeAd.ad.revenueType)) {
                Type.CPS.ordinal
            } else if (nativeAd.ad.creative is CreativeSdk) {
                Type.SDK.ordinal
            } else if (nativeAd.ad.creative is CreativeBannerSdk) {
                Type.SDK_BANNER.ordinal
            } else {
                Type.AD.ordinal
            }
        } else if (categories != null) {
            Type.FILTER.ordinal
        } else if (showPrivacyPolicy) {
            Type.PRIVACY_POLICY.ordinal
        } else {
            Type.AD.ordinal
        }

    enum class Type {
        AD, CPS, ARTICLE, SDK, SDK_BANNER, FILTER, PRIVACY_POLICY
    }
}
