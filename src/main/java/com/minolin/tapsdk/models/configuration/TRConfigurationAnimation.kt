/*
 * Holds an optional slide setting for the configuration's animation section.
 */
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.Serializable

@Serializable
internal data class TRConfigurationAnimation(
    val slide: TRConfigurationSlide? = null
)
