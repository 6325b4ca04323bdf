// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) feed base-reward use case. There is
// no reward server here: the feed has no base reward (amount 0), so nothing is ever requested.
package com.zenvitec.buzzad.benefit.core.reward.domain

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import io.reactivex.Completable
import io.reactivex.Single

class BaseRewardUseCase {
    fun fetchFeedBaseReward(userId: String, adId: String, userDeviceId: Long, unitId: String): Single<BaseReward> =
        Single.just(BaseReward(0))

    fun requestBaseReward(userId: String?, adId: String?, userDeviceId: Long, unitId: String, baseReward: BaseReward): Completable =
        Completable.error(IllegalStateException("No base reward server"))
}
