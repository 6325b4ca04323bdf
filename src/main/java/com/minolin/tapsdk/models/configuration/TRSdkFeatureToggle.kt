/*
 * Serializable feature toggle with a nullable name.
 */
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing is_enabled key decodes as true, and isEnabled stays writable afterward.
 */
@Serializable
data class TRSdkFeatureToggle(
    val name: String? = null,
    @SerialName("is_enabled")
    var isEnabled: Boolean = true
)
