// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) unit settings: how many ads and
// articles the feed blends in turn.
package com.zenvitec.buzzad.benefit.core.unit.model

class BenefitSettings(val feedAdRatio: Int = 3, val feedArticleRatio: Int = 1)

class UnitManager {
    fun getBenefitSettings(unitId: String): BenefitSettings = BenefitSettings()
}
