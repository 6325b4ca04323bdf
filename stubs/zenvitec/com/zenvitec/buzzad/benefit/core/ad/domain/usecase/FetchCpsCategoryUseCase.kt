// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) shopping-category use case: the ad
// server stand-in has no shopping categories.
package com.zenvitec.buzzad.benefit.core.ad.domain.usecase

import io.reactivex.Single

class FetchCpsCategoryUseCase {
    operator fun invoke(): Single<List<String>> = Single.just(emptyList())
}
