/*
 * Collects mock AdEntity objects through ads blocks, each call appending to the list, and pairs
 * them in build() with pagingKey, which stays null unless set.
 */
package com.zenvitec.lib.mock.builder

import com.zenvitec.lib.apiclient.feature.ad.AdEntity
import com.zenvitec.lib.apiclient.feature.ad.AdsResponse

class AdsResponseBuilder {

    private val adEntities = arrayListOf<AdEntity>()
    var pagingKey: String? = null

    fun ads(block: Ads.() -> Unit) {
        adEntities.addAll(Ads().apply(block))
    }

    fun build(): AdsResponse = AdsResponse(
        adEntities,
        pagingKey,
    )
}
