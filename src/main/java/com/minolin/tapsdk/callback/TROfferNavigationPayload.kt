/*
 * Decodes a JSON "offer_url" string; a missing key leaves offerUrl null.
 */
package com.minolin.tapsdk.callback

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TROfferNavigationPayload(
    @SerialName("offer_url") val offerUrl: String? = null
)
