// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the security token the orchestrator page stores for a placement.
package com.minolin.tapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class SecurityHash(
    @SerialName("placement_tag") val placementTag: String? = null,
    val token: String? = null,
    val timestamp: String? = null
)
