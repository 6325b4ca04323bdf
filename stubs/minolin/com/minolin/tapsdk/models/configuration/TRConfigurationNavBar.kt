// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the navigation bar of the survey wall (title, colour, the
// abandon item and whether it is shown).
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TRConfigurationNavBar(
    val title: String? = null,
    @SerialName("background_color") val backgroundColor: String? = null,
    @SerialName("abandon_nav_item") val abandonNavItem: AbandonNavItem? = null,
    val show: Int? = null,
)
