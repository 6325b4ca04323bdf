// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) point repository.
package com.zenvitec.lib.point.domain.repository

import com.zenvitec.lib.point.data.source.PointDataSource

class PointRepository(private val pointDataSource: PointDataSource) {
    fun getPoints(): Int = pointDataSource.getPoints()
}
