// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) point use case.
package com.zenvitec.lib.point.domain

import com.zenvitec.lib.point.domain.repository.PointRepository
import javax.inject.Inject

class PointUseCase @Inject constructor(private val repository: PointRepository) {
    fun getPoints(): Int = repository.getPoints()
}
