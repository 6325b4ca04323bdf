/*
 * Describes the parameters of an ad request for the path named on the class, with each property's
 * Key giving its parameter name. Seven values have no default and must be passed at construction.
 * The others are optional and mostly null. The paging cursor and mock flag are set afterwards.
 */
package com.zenvitec.lib.apiclient.feature.ad

import com.zenvitec.lib.paramsbuilder.annotation.Key
import com.zenvitec.lib.paramsbuilder.annotation.Params

@Params(path = "/v3/ads")
data class AdsRequest(
        @field:Key("ad_id") val adId: String,
        @field:Key("birth_year") val birthYear: Int? = null,
        @field:Key("birthday") val birthday: String? = null,
        @field:Key("custom_target_1") val customTarget1: String? = null,
        @field:Key("custom_target_2") val customTarget2: String? = null,
        @field:Key("custom_target_3") val customTarget3: String? = null,
        @field:Key("categories") val categories: String? = null,
        @field:Key("device_name") val deviceName: String,
        @field:Key("device_id") val deviceId: String? = null,
        @field:Key("os_version") val osVersion: String? = null,
        @field:Key("gender") val gender: String? = null,
        @field:Key("latitude") val latitude: String? = null,
        @field:Key("longitude") val longitude: String? = null,
        @field:Key("locale") val locale: String,
        @field:Key("mcc_mnc") val mccMnc: String? = null,
        @field:Key("membership_days") val membershipDays: Int? = null,
        @field:Key("network_type") val networkType: String? = null,
        @field:Key("relationship") val relationship: String? = null,
        @field:Key("sdk_version") val sdkVersion: Int? = null,
        @field:Key("session_key") val sessionKey: String,
        @field:Key("size") val size: Int? = null,
        @field:Key("target_fill") val targetFill: Int? = null,
        @field:Key("timezone") val timezone: String,
        @field:Key("types") val types: String,
        @field:Key("user_agent") val userAgent: String,
        @field:Key("unit_id") val unitId: String? = null,
        @field:Key("creative_size") val creativeSize: Int? = 0
) {
    // Set after construction; not part of equals/hashCode/toString
    @field:Key("cursor") var cursor: String? = null
    // copy() resets both these values to null, since it only copies constructor properties.
    @field:Key("is_mock_response") var isMockResponse: Boolean? = null
}
