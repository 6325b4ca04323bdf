/*
 * Holds the state a feed screen observes: cached articles for the configured unit, the remote
 * banner configuration and the amount of a granted base reward. Construction copies articles from
 * objectsHolder and starts the banner load. Later, requestBaseRewardIfAvailable fetches the feed
 * reward, and a positive amount is requested through sendBaseReward, which publishes it to
 * receivedBaseReward. The has* queries read objectsHolder and cpsObjectsHolder by the same unit
 * id.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedObjectsHolder
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.config.FeedBannerConfig
import com.zenvitec.lib.BuzzLog

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * Every subscribe call in this class drops its returned Disposable, which this lint check would
 * otherwise flag.
 */
@SuppressLint("CheckResult")
internal class FeedViewModel(
    private val feedConfig: FeedConfig,
    private val objectsHolder: FeedObjectsHolder?,
    private val cpsObjectsHolder: FeedObjectsHolder?,
    private val feedRemoteConfig: FeedRemoteConfig,
    private val baseRewardUseCase: BaseRewardUseCase,
) : ViewModel() {
    val totalReward = MutableLiveData(0)
    val articles = MutableLiveData<List<NativeArticle>>()
    var bannerConfig = MutableLiveData<FeedBannerConfig>()
    /**
     * Set only after a reward request succeeds; it stays unset when there is no profile, userId or
     * adId is empty, or the fetched amount is not positive.
     */
    val receivedBaseReward = MutableLiveData<Int>()

    init {
        // A null holder, no entry for the unit or a null article list leaves articles unset;
        // toList stores a copy, so later changes to the holder's list are not seen here.
        objectsHolder?.get(feedConfig.unitId)?.articles?.let {
            articles.value = it.toList()
        }
        loadBannerConfig()
    }

    private fun loadBannerConfig() {
        feedRemoteConfig.getFeedBannerConfig()
            .onErrorResumeNext(ErrorToNullFunction)
            .doOnSuccess { config ->
                if (config != null) {
                    // Only a non-null config replaces the value, so a config that was already set
                    // stays in place otherwise.
                    bannerConfig.value = config
                }
            }
            .subscribe(
                EmptyBannerConfigConsumer,
                BannerConfigErrorLogger,
            )
    }

    /**
     * Called from requestBaseRewardIfAvailable after a positive amount is fetched; it reads the
     * profile again instead of taking the ids, and does nothing if the profile is now null.
     */
    private fun sendBaseReward(baseReward: BaseReward) {
        val userProfile = BuzzAdBenefit.getUserProfile()
        if (userProfile != null) {
            val userId = userProfile.userId
            val adId = userProfile.adId
            val userDeviceId = userProfile.userDeviceId
            val unitId = feedConfig.unitId
            baseRewardUseCase.requestBaseReward(userId, adId, userDeviceId, unitId, baseReward)
                .subscribe(
                    {
                        // Publishes the amount that was requested, not a value from the response;
                        // for example, a fetched amount of 50 posts 50.
                        receivedBaseReward.value = baseReward.amount
                    },
                    { e ->
                        BuzzLog.e("FeedViewModel", "Failed to request base reward: $baseReward", e)
                    },
                )
        }
    }

    /**
     * False when the holder is null, has no entry for the unit, or its ads list is null or empty.
     */
    fun hasCpsAds(): Boolean = !cpsObjectsHolder?.get(feedConfig.unitId)?.ads.isNullOrEmpty()

    fun hasFeedAds(): Boolean = !objectsHolder?.get(feedConfig.unitId)?.ads.isNullOrEmpty()

    fun hasFeedArticles(): Boolean = !objectsHolder?.get(feedConfig.unitId)?.articles.isNullOrEmpty()

    /**
     * Counts only objectsHolder ads and articles; CPS ads are not included.
     */
    fun hasFeedItems(): Boolean = hasFeedAds() || hasFeedArticles()

    /**
     * Needs a profile with non-empty userId and adId, while userDeviceId is passed on unchecked;
     * if any of these is missing, the method returns with no fetch and no error.
     */
    fun requestBaseRewardIfAvailable() {
        val userProfile = BuzzAdBenefit.getUserProfile()
        if (userProfile != null) {
            val userId = userProfile.userId
            if (userId.isNullOrEmpty()) {
                return
            }

            val adId = userProfile.adId
            if (adId.isNullOrEmpty()) {
                return
            }

            val userDeviceId = userProfile.userDeviceId
            val unitId = feedConfig.unitId
            baseRewardUseCase.fetchFeedBaseReward(userId, adId, userDeviceId, unitId)
                .subscribe(
                    { baseReward ->
                        if (baseReward.amount > 0) {
                            sendBaseReward(baseReward)
                        }
                    },
                    BaseRewardErrorLogger,
                )
        }
    }

    /**
     * Turns any banner config error into a Single that never emits, so neither subscribe callback
     * runs for it and BannerConfigErrorLogger never sees it.
     */
    private object ErrorToNullFunction : Function<Throwable, SingleSource<FeedBannerConfig>> {
        override fun apply(t: Throwable): SingleSource<FeedBannerConfig> = Single.never()
    }

    /**
     * Success is fully handled in doOnSuccess, so this callback does nothing.
     */
    private object EmptyBannerConfigConsumer : Consumer<FeedBannerConfig> {
        override fun accept(bannerConfig: FeedBannerConfig?) = Unit
    }

    private object BannerConfigErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            BuzzLog.e("FeedViewModel", "Failed to load Banner Config", t)
        }
    }

    private object BaseRewardErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            BuzzLog.e("FeedViewModel", "Failed to get base reward", t)
        }
    }

    companion object
}
