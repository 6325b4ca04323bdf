// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the callback that receives the rewards the survey service reports.
package com.minolin.tapsdk.callback

import com.minolin.tapsdk.models.TRReward

interface TRRewardCallback {
    fun onMinoLinDidReceiveRewards(rewards: List<TRReward>)
}
