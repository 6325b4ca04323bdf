// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the dialog height the orchestrator page asks for.
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.Serializable

@Serializable
internal data class DialogDimensions(
    val height: Float? = null
)
