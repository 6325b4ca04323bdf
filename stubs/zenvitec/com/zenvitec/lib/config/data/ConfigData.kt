// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) remote-config data layer: the remote
// source serves no configs (no network here), the local one keeps them in SharedPreferences.
package com.zenvitec.lib.config.data

import android.content.SharedPreferences
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.domain.ConfigRepository
import com.zenvitec.lib.config.domain.model.Config
import com.zenvitec.lib.config.domain.model.ConfigRequest
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.swagger.client.api.ConfigServiceApi
import javax.inject.Inject
import javax.inject.Named

interface ConfigDataSource {
    fun fetchConfigs(): Single<Map<String, String>>
    fun saveConfigs(configs: Map<String, String>)
    fun getConfig(): Config
}

class ConfigMapper {
    fun map(configs: Map<String, String>?): Config = Config(configs ?: emptyMap())
}

class ConfigRemoteDataSource @Inject constructor(
    private val configServiceApi: ConfigServiceApi,
    @Named("mainScheduler") private val scheduler: Scheduler,
    private val configRequest: ConfigRequest,
    private val mapper: ConfigMapper
) : ConfigDataSource {
    override fun fetchConfigs(): Single<Map<String, String>> =
        Single.fromCallable { configServiceApi.getConfigs(configRequest.appId) }.subscribeOn(scheduler)

    override fun saveConfigs(configs: Map<String, String>) {}

    override fun getConfig(): Config = mapper.map(null)
}

class ConfigLocalDataSource @Inject constructor(private val preferences: SharedPreferences) : ConfigDataSource {
    private fun storedConfigs(): Map<String, String> =
        preferences.all.filterValues { it is String }.mapValues { it.value as String }

    override fun fetchConfigs(): Single<Map<String, String>> = Single.fromCallable { storedConfigs() }

    override fun saveConfigs(configs: Map<String, String>) {
        preferences.edit().apply { configs.forEach { putString(it.key, it.value) } }.apply()
    }

    override fun getConfig(): Config = Config(storedConfigs())
}

class ConfigRepositoryImpl @Inject constructor(
    @Named("remote_datasource") private val configRemoteDataSource: ConfigDataSource,
    @Named("local_datasource") private val configLocalDataSource: ConfigDataSource,
    private val preferences: SharedPreferences
) : ConfigRepository {
    override fun isUpdateRequired(configParams: ConfigParams): Boolean =
        System.currentTimeMillis() - preferences.getLong(KEY_UPDATED_AT, 0L) > UPDATE_INTERVAL_MS

    override fun update(): Completable = configRemoteDataSource.fetchConfigs()
        .doOnSuccess { configs ->
            configLocalDataSource.saveConfigs(configs)
            preferences.edit().putLong(KEY_UPDATED_AT, System.currentTimeMillis()).apply()
        }
        .ignoreElement()

    override fun getConfig(key: String): String? = configLocalDataSource.getConfig().getValue(key)

    private companion object {
        const val KEY_UPDATED_AT = "config_updated_at"
        const val UPDATE_INTERVAL_MS = 60 * 60 * 1000L
    }
}
