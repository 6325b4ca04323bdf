// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) core: session, request headers, unit
// settings and the campaign event dispatcher. Its servers are not here (see AdsLoader, AuthManager).
package com.zenvitec.buzzad.benefit.core

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.models.UserPreferences
import com.zenvitec.buzzad.benefit.core.unit.model.UnitManager
import com.zenvitec.buzzad.benefit.core.point.SetPointInfoUsecase

class BuzzAdBenefitCore(context: Context, private val config: BuzzAdBenefitConfig) {
    val appId: String get() = config.appId
    val authManager = AuthManager(context)
    val campaignEventDispatcher = CampaignEventDispatcher()
    val unitManager = UnitManager()
    val setPointInfoUsecase = SetPointInfoUsecase()
    var userPreferences: UserPreferences = UserPreferences.Builder(null).build()

    val requestHeader: MutableMap<String, String>
        get() = mutableMapOf("Buzz-App-ID" to config.appId, "Buzz-Sdk-Version" to SDK_VERSION_CODE.toString())

    val requestHeaderWithAuthToken: MutableMap<String, String>
        get() = requestHeader.apply {
            authManager.userProfile.sessionKey?.let { put("Authorization", "Token " + it) }
        }

    companion object {
        const val SDK_VERSION_CODE = 32409
        private const val BASE_URL = "https://api.zenvitec.invalid"

        @JvmStatic
        fun getBaseUrl(): String = BASE_URL

        @JvmStatic
        fun getServerUrl(): String = BASE_URL + "/api"
    }
}
