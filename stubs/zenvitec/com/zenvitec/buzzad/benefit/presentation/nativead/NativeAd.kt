// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) native ad: an ad of a unit and what
// the user did with it.
package com.zenvitec.buzzad.benefit.presentation.nativead

import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign

class NativeAd(unitId: String, val ad: Ad) : NativeCampaign(unitId) {
    var isImpressed = false
    var isClicked = false
    var isParticipated = ad.rewardStatus == Ad.RewardStatus.RECEIVED

    val availableReward: Int get() = if (isParticipated) 0 else ad.reward
}
