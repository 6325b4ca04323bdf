/*
 * Pairs an optional offer event with an optional survey list for kotlinx.serialization.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Null defaults let either key be missing when decoding.
 */
@Serializable
data class TROffer(
    @SerialName("offer_event")
    val offerEvent: TROfferEvent? = null,
    var surveys : List<TRSurvey>? = null
)
