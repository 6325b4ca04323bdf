/*
 * Settings reply carrying one required field, the currency name.
 */
package com.fennoren.fusionsdkandroid.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurrencyResponse(
    val currencyName: String
)
