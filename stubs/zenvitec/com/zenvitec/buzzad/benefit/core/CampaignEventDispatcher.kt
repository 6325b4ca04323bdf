// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) campaign event dispatcher: calls an
// ad's impression and click beacon URLs. There is no ad server here, so the beacons are only logged.
package com.zenvitec.buzzad.benefit.core

import com.zenvitec.lib.BuzzLog

class CampaignEventDispatcher {
    fun dispatch(urls: Collection<String>) {
        urls.forEach { BuzzLog.d("CampaignEventDispatcher", "beacon " + it) }
    }
}
