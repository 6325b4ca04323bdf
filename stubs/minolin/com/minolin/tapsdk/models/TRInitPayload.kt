// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the payload the orchestrator page sends when the SDK is initialized.
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class TRInitPayload(
    @SerialName("user_identifier") val userIdentifier: String? = null,
    @SerialName("log_level") val logLevel: Int? = null
)
