/*
 * Survey-match reply: the respondent id plus its list of surveys.
 */
package com.fennoren.fusionsdkandroid.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiResponse(
    val respondentId: String,
    val surveys: List<Survey>
)
