/*
 * Serializable slide settings; every field is nullable and defaults to null, so JSON missing any
 * key still decodes.
 */
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TRConfigurationSlide(
    @SerialName("offset_y") val offsetY: Double? = null,
    @SerialName("time_interval") val timeInterval: Double? = null,
    val direction: Int? = null,
)
