// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) Dagger component of the points feature.
package com.zenvitec.lib.point

import com.zenvitec.lib.point.domain.PointUseCase
import dagger.Component

@Component(modules = [PointModules::class])
interface PointComponent {
    fun pointUseCase(): PointUseCase

    @Component.Builder
    interface Builder {
        fun pointModule(pointModules: PointModules): Builder
        fun build(): PointComponent
    }
}
