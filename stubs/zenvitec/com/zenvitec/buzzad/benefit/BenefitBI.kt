// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) BI events. No BI server here: the
// events are logged.
package com.zenvitec.buzzad.benefit

import com.zenvitec.lib.BuzzLog

object BenefitBI {
    @JvmStatic
    fun trackEvent(unitId: String, type: String, name: String, attributes: Map<String, Any>?) {
        BuzzLog.d("BenefitBI", "$unitId $type/$name $attributes")
    }
}
