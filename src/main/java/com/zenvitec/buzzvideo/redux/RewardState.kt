/*
 * Reward fields are mutable vars; leftTimeForReward defaults to -1L.
 */
package com.zenvitec.buzzvideo.redux

data class RewardState(
    var leftTimeForReward: Long = -1L,
    var rewardProgressInnerTextSizeSp: Float = 10f,
    var requestedRewardOnProgress: Boolean = false
)
