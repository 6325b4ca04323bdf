/*
 * Web view settings decoded with kotlinx.serialization; each absent key leaves its field null.
 */
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.Serializable

@Serializable
data class TRConfigurationWebView(
    val frame: Frame? = null,
    val layer: Layer? = null,
    val scrolling: Int? = null,
)
