/*
 * Wraps one nullable placement tag, read from or written to the placement_tag key.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TRSurveyRefreshPayload(
  @SerialName("placement_tag")
  val placementTag: String? = null
)
