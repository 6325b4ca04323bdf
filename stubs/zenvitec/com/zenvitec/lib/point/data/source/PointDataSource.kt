// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) point data source.
package com.zenvitec.lib.point.data.source

import com.zenvitec.point.api.PointServiceApi

class PointDataSource(private val pointServiceApi: PointServiceApi) {
    fun getPoints(): Int = pointServiceApi.getPoints()
}
