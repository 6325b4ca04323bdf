/*
 * Internal reward actions: one reports the remaining time, and two are parameterless singleton
 * signals.
 */
package com.zenvitec.buzzvideo.redux

internal sealed class RewardEvents : BuzzVideoAction {
    data class RewardProgressLeftTimeChanged(val leftTime: Long) : RewardEvents()
    object RequestedRewardOnProgress : RewardEvents()
    object RequestRewardPostback : RewardEvents()
}
