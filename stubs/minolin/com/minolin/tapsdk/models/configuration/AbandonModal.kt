// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the texts of the abandon-survey dialog.
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AbandonModal(
    val message: String? = null,
    @SerialName("action_title") val actionTitle: String? = null,
    @SerialName("dismiss_title") val dismissTitle: String? = null,
)
