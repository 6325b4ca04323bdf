/*
 * Gson-mapped banner creative that names an ad network and a placement. Its adnNetwork property
 * turns the network string into an AdnAdLoadData.AdnNetwork value.
 */
package com.zenvitec.buzzad.benefit.core.models

import com.zenvitec.adnadloader.AdnAdLoadData
import com.google.gson.annotations.SerializedName

data class CreativeBannerSdk(
    @SerializedName("network")
    var network: String,
    @SerializedName("bg_url")
    val background: String? = null,
    @SerializedName("placement_id")
    val placementId: String,
    @SerializedName("publisher_id")
    val publisherId: String? = null,
    @SerializedName("referrer_url")
    val referrerUrl: String? = null
) : Creative() {
    val adnNetwork: AdnAdLoadData.AdnNetwork
        get() {
            // ADFIT and FIVE map to their banner-specific constants. Any other string must exactly
            // match a constant name, or valueOf throws IllegalArgumentException on every read.
            return when (network) {
                "ADFIT" -> AdnAdLoadData.AdnNetwork.ADFIT_BANNER
                "FIVE" -> AdnAdLoadData.AdnNetwork.FIVE_BANNER
                else -> AdnAdLoadData.AdnNetwork.valueOf(network)
            }
        }
}
