/*
 * Serializable placement holding an optional tag, error and offer, each defaulting to null.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable

@Serializable
data class TRPlacement (@JvmField val tag: String? = null, @JvmField val error: TRError? = null, @JvmField val offer: TROffer? = null)
