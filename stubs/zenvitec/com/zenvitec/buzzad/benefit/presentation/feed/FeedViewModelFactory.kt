// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) factory of the feed's view models.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.FetchCpsCategoryUseCase
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.blender.Blender
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedCpsViewModel
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel

class FeedViewModelFactory(context: Context, private val config: FeedConfig) : ViewModelProvider.Factory {
    private val context = context.applicationContext

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val privacyPolicyUseCase = BuzzAdBenefit.getPrivacyPolicyManager().privacyPolicyUseCase
        return when {
            modelClass.isAssignableFrom(FeedViewModel::class.java) -> FeedViewModel(
                config,
                FeedObjectsHolder.feed,
                FeedObjectsHolder.cps,
                FeedRemoteConfig(
                    context,
                    BuzzAdBenefit.getInstance().core.appId,
                    config.unitId,
                    BuzzAdBenefit.getUserProfile()?.sessionKey,
                    BuzzAdBenefit.getUserProfile() ?: UserProfile.Builder(null).build()
                ),
                BaseRewardUseCase()
            )
            modelClass.isAssignableFrom(FeedAdViewModel::class.java) ->
                FeedAdViewModel(context, config, FeedObjectsHolder.feed, Blender(), privacyPolicyUseCase)
            modelClass.isAssignableFrom(FeedCpsViewModel::class.java) ->
                FeedCpsViewModel(context, config, FeedObjectsHolder.cps, FetchCpsCategoryUseCase(), privacyPolicyUseCase)
            else -> throw IllegalArgumentException("unknown model class $modelClass")
        } as T
    }
}
