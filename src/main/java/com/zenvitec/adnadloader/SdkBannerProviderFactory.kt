/*
 * Picks a banner provider for the network in the load data, and returns null when that network has
 * no banner provider here, when its SDK is not found, or when construction throws.
 */
package com.zenvitec.adnadloader

import com.zenvitec.adnadloader.AdnAdLoadData.AdnNetwork
import com.zenvitec.adnadloader.adfit.AdFitBannerProvider
import com.zenvitec.adnadloader.five.FiveBannerProvider
import com.zenvitec.lib.BuzzLog

class SdkBannerProviderFactory {

    fun create(adnAdLoadData: AdnAdLoadData): SdkBannerProvider? {
        val sdkIntegrationChecker = SdkIntegrationChecker()
        var result: SdkBannerProvider? = null

        try {
            when(adnAdLoadData.type) {
                AdnNetwork.ADFIT_BANNER -> {
                    if (sdkIntegrationChecker.hasAdFitBannerIntegrated()) {
                        result = AdFitBannerProvider(adnAdLoadData)
                    }
                }
                AdnNetwork.FIVE_BANNER -> {
                    if (sdkIntegrationChecker.hasFiveBannerIntegrated()) {
                        result = FiveBannerProvider(adnAdLoadData)
                    }
                }
                else -> {}
            }
        } catch (e: Exception) {
            // Exceptions from the integration check or a provider's constructor are logged and
            // swallowed, so callers get the same null as for an unsupported network.
            BuzzLog.e("SdkBannerProviderFactory", "Failed to create SdkBannerProvider", e)
        }

        return result
    }

    companion object
}
