// Stands in for a missing part of the survey SDK com.minolin.tapsdk: a quick-questions data message (its type and its payload).
package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal data class QuickQuestion(
    val type: String,
    val payload: JsonObject
)
