/*
 * Serializable view settings decoded from JSON; every field is nullable and stays null when its
 * key is absent, with snake_case keys mapped by SerialName.
 */
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TRConfigurationView(
    val white: Float? = null,
    val alpha: Float? = null,
    @SerialName("allows_touch_passthrough") val allowsTouchPassthrough: Int? = null,
    @SerialName("presentation_style") val presentationStyle: String? = null,
    @SerialName("animate_modal_presentation") val animateModalPresentation: Int? = null,
)
