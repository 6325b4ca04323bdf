// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) points module: the point service
// is the plain stand-in PointServiceApi (no server).
package com.zenvitec.lib.point

import com.zenvitec.lib.point.data.source.PointDataSource
import com.zenvitec.lib.point.domain.PointUseCase
import com.zenvitec.lib.point.domain.repository.PointRepository
import com.zenvitec.point.api.PointServiceApi
import dagger.Module
import dagger.Provides

@Module
class PointModules {
    @Provides
    fun providesPointServiceApi(): PointServiceApi = PointServiceApi()

    @Provides
    fun providesPointDataSource(): PointDataSource = PointDataSource(providesPointServiceApi())

    @Provides
    fun providesPointRepository(): PointRepository = PointRepository(providesPointDataSource())

    @Provides
    fun providesPointUseCase(): PointUseCase = PointUseCase(providesPointRepository())
}
