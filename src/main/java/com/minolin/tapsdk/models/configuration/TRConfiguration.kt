/*
 * Models a serializable configuration with optional navigation bar, web view, view, animation and
 * error sections.
 */
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys missing from the input decode to the null defaults.
 */
@Serializable
internal data class TRConfiguration(
    @SerialName("navigation_bar") val navigationBar: TRConfigurationNavBar? = null,
    val webview: TRConfigurationWebView? = null,
    val view: TRConfigurationView? = null,
    val error: String? = null,
    val animation: TRConfigurationAnimation? = null,
)
