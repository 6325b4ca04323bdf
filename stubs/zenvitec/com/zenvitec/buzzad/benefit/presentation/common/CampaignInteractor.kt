// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) campaign interactor: sends an ad's
// impression and click beacons.
package com.zenvitec.buzzad.benefit.presentation.common

import android.content.Context
import com.zenvitec.buzzad.benefit.core.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.presentation.Launcher

class CampaignInteractor(
    private val context: Context,
    private val campaignEventDispatcher: CampaignEventDispatcher,
    private val launcher: Launcher
) {
    fun impress(impressionUrls: Collection<String>) = campaignEventDispatcher.dispatch(impressionUrls)

    fun callClickBeacons(clickBeacons: Collection<String>) = campaignEventDispatcher.dispatch(clickBeacons)
}
