// Stands in for a missing part of the survey SDK com.minolin.tapsdk: an error as the SDK reports it (a code and a description).
package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable

@Serializable
data class TRError(
    val code: Int = 0,
    val description: String = ""
)
