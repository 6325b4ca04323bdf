/*
 * Serializable reward payout record in which every field is nullable and defaults to null.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable

/**
 * The payoutEventType field is encoded through PayoutEventTypeSerializer rather than the default
 * String serializer.
 */
@Serializable
data class TRReward (
    val transactionIdentifier: String? = null,
    val placementIdentifier: String? = null,
    val currencyName: String? = null,
    val rewardAmount: Float? = null,
    @Serializable(with = PayoutEventTypeSerializer::class) val payoutEventType: String? = null,
    val placementTag: String? = null
)
