/*
 * Fetches remote UI settings for a feed unit and turns the banner part into a FeedBannerConfig.
 * Construction starts one update whose result and errors are ignored. Each getFeedBannerConfig
 * call runs a new update. After every successful update, the "buzzad_feed_ui_config" JSON string
 * is parsed into configMap by top-level key. The "adn_banner" entry is then converted, or a
 * default FeedBannerConfig is used when that entry is missing. configMap is only ever added to. A
 * key dropped from a later fetch keeps its old value.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.annotation.SuppressLint
import android.content.Context

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.presentation.feed.config.FeedBannerConfig
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.RemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
internal class FeedRemoteConfig(
    context: Context,
    private val appId: String,
    private val unitId: String,
    private val authToken: String?,
    private val userProfile: UserProfile
) {
    /**
     * Runs during construction. The constructor properties it reads are already assigned by then.
     */
    private val remoteConfig = RemoteConfig(context, buildConfigParams())
    private val gson = Gson()

    private val configMap = hashMapOf<String, JsonElement>()

    init {
        updateRemoteConfig().subscribe({ }, { })
    }

    private fun buildConfigParams() = ConfigParams.Builder(
        appId,
        BuzzAdBenefitCore.getBaseUrl()
    ).unitId(unitId.toLong())
        .ifa(userProfile.adId)
        .sdkName("BuzzAdBenefit")
        .sdkVersion("2.15.4")
        .sdkVersionCode(BuzzAdBenefitCore.SDK_VERSION_CODE)
        .authToken(authToken)
        .build()

    private fun initConfigMap() {
        val rawJsonData = remoteConfig.getString("buzzad_feed_ui_config", "")
        // A missing or blank value leaves the map as it was.
        if (rawJsonData.isNotBlank()) {
            try {
                val type = object : TypeToken<Map<String, JsonElement>>() {}.type
                // Merges into the map, so keys that are present again are overwritten.
                configMap.putAll(gson.fromJson<Map<String, JsonElement>>(rawJsonData, type))
            } catch (e: Exception) {
                // A malformed payload is only logged. The previous map contents stay in use.
                BuzzLog.e("FeedRemoteConfig", "Failed to parse remote config data", e)
            }
        }
    }

    private fun updateRemoteConfig() = Completable.create { emitter ->
        remoteConfig.update()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                initConfigMap()

                // Guards against signalling an observer that has already disposed.
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            }, { throwable ->
                if (!emitter.isDisposed) {
                    emitter.onError(throwable)
                }
            })
    }

    fun getFeedBannerConfig(): Single<FeedBannerConfig> {
        return Single.create { emitter ->
            updateRemoteConfig()
                .subscribe({
                    if (emitter.isDisposed) return@subscribe

                    try {
                        val rawConfig = configMap["adn_banner"]
                        // With no "adn_banner" key, rawConfig is null and Gson returns null, so
                        // the default config is emitted.
                        val feedBannerConfig = gson.fromJson(rawConfig, FeedBannerConfig::class.java)
                            ?: FeedBannerConfig()
                        emitter.onSuccess(feedBannerConfig)
                    } catch (e: Exception) {
                        // A banner entry that does not match FeedBannerConfig fails this Single
                        // instead of throwing out of the callback.
                        emitter.onError(e)
                    }
                }, { throwable ->
                    if (!emitter.isDisposed) {
                        emitter.onError(throwable)
                    }
                })
        }
    }
}
