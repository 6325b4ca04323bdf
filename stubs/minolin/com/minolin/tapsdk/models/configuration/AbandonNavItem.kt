// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the abandon item of the navigation bar.
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AbandonNavItem(
    val title: String? = null,
    @SerialName("abandon_modal") val abandonModal: AbandonModal? = null,
)
