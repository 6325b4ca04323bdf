/*
 * Describes one survey, mapped by kotlinx.serialization from snake_case JSON keys to camelCase
 * properties.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so keys missing from the JSON still decode.
 */
@Serializable
data class TRSurvey(
  @SerialName("survey_identifier")
  val surveyId: String? = null,

  @SerialName("length_in_minutes")
  val lengthInMinutes: Int? = null,

  @SerialName("reward_amount")
  val rewardAmount: Float? = null,

  @SerialName("currency_name")
  val currencyName: String? = null
)
