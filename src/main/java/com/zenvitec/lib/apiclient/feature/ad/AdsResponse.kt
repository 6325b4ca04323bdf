/*
 * Gson fills this from a JSON reply, storing "cursor" as pagingKey.
 */
package com.zenvitec.lib.apiclient.feature.ad

import com.google.gson.annotations.SerializedName

data class AdsResponse(
        @SerializedName("ads") var ads: Collection<AdEntity>?,
        @SerializedName("cursor") var pagingKey: String?)
