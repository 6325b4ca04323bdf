/*
 * Holds an optional image string that stays null when absent from serialized input.
 */
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.Serializable

@Serializable
data class RefreshNavItem(
    val image: String? = null,
)
