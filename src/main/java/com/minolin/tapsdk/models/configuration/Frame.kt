/*
 * Holds optional height, width, x and y, each null when missing from serialized input.
 */
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.Serializable

@Serializable
data class Frame(
    val height: Float? = null,
    val width: Float? = null,
    val x: Float? = null,
    val y: Float? = null
)
