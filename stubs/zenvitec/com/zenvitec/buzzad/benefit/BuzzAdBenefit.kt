// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) entry point: init, the user profile
// and preferences, the session-ready broadcast, the privacy policy, the image loader and the launcher.
package com.zenvitec.buzzad.benefit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.models.UserPreferences
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.imageloader.ImageLoader

class BuzzAdBenefit private constructor(context: Context, config: BuzzAdBenefitConfig) {
    val core = BuzzAdBenefitCore(context, config)
    val imageLoader: ImageLoader by lazy { BuzzImageLoader(context) }
    val launcher: Launcher = DefaultLauncher()
    private val privacyPolicyManager = PrivacyPolicyManager(context)

    fun getLauncher(unitId: String): Launcher = launcher

    companion object {
        private var instance: BuzzAdBenefit? = null

        @JvmStatic
        fun init(context: Context, config: BuzzAdBenefitConfig) {
            instance = BuzzAdBenefit(context.applicationContext, config)
        }

        @JvmStatic
        fun getInstance(): BuzzAdBenefit = instance ?: throw IllegalStateException("BuzzAdBenefit.init() was not called")

        @JvmStatic
        fun getUserProfile(): UserProfile? = instance?.core?.authManager?.userProfile

        @JvmStatic
        fun setUserProfile(userProfile: UserProfile?) = getInstance().core.authManager.setUserProfile(userProfile)

        @JvmStatic
        fun getUserPreferences(): UserPreferences? = instance?.core?.userPreferences

        @JvmStatic
        fun setUserPreferences(userPreferences: UserPreferences) {
            getInstance().core.userPreferences = userPreferences
        }

        @JvmStatic
        fun getSessionReadyIntentFilter() = IntentFilter(AuthManager.ACTION_SESSION_READY)

        @JvmStatic
        fun registerSessionReadyBroadcastReceiver(context: Context, receiver: BroadcastReceiver) =
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, getSessionReadyIntentFilter())

        @JvmStatic
        fun unregisterSessionReadyBroadcastReceiver(context: Context, receiver: BroadcastReceiver) =
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)

        @JvmStatic
        fun getPrivacyPolicyManager(): PrivacyPolicyManager = getInstance().privacyPolicyManager
    }
}
