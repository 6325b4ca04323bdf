/*
 * Dagger module for the config feature: the nested abstract module binds the repository interface
 * and the two data sources to their implementations, while this class, built with a Context and
 * ConfigParams, provides the request model, an API client preset with the server base URL and
 * default headers, a scheduler, a mapper and the SharedPreferences store.
 */
package com.zenvitec.lib.config.domain

import android.content.Context
import android.content.SharedPreferences

import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.data.ConfigDataSource
import com.zenvitec.lib.config.data.ConfigLocalDataSource
import com.zenvitec.lib.config.data.ConfigMapper
import com.zenvitec.lib.config.data.ConfigRemoteDataSource
import com.zenvitec.lib.config.data.ConfigRepositoryImpl
import com.zenvitec.lib.config.domain.model.ConfigRequest
import com.zenvitec.lib.header.HeaderBuilder

import dagger.Binds
import dagger.Module
import dagger.Provides

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import io.swagger.client.api.ConfigServiceApi

import javax.inject.Named

@Module(includes = [ConfigModule.ConfigBindingModule::class])
class ConfigModule(
        private val context: Context,
        private val configParams: ConfigParams) {

    @Module
    abstract class ConfigBindingModule {

        @Binds
        abstract fun bindConfigRepository(configRepositoryImpl: ConfigRepositoryImpl): ConfigRepository

        /**
         * Both data sources share the ConfigDataSource type, so injection points must use the
         * matching qualifier name to get the remote rather than the local one.
         */
        @Binds
        @Named("remote_datasource")
        abstract fun bindConfigRemoteDataSource(configRemoteDataSource: ConfigRemoteDataSource): ConfigDataSource

        @Binds
        @Named("local_datasource")
        abstract fun bindConfigLocalDataSource(configLocalDataSource: ConfigLocalDataSource): ConfigDataSource
    }

    @Provides
    fun provideConfigRequest() = ConfigRequest(
            appId = configParams.appId,
            unitId = configParams.unitId,
            ifa = configParams.ifa,
            sdkVersion = configParams.sdkVersion,
            sdkName = configParams.sdkName
    )

    @Provides
    fun provideConfigServiceApi(): ConfigServiceApi {
        // With no scope annotation, each injection builds a fresh client and rebuilds the header
        // map.
        return ConfigServiceApi().apply {
            this.apiClient.basePath = configParams.serverBaseUrl
            provideHeader().forEach {
                this.apiClient.addDefaultHeader(it.key, it.value)
            }
        }
    }

    @Provides
    @Named("mainScheduler")
    fun provideMainScheduler(): Scheduler {
        return Schedulers.io()
    }

    @Provides
    fun provideMapper(): ConfigMapper {
        return ConfigMapper()
    }

    @Provides
    fun provideSharedPrefs(): SharedPreferences {
        // Stored config lives under this file name; renaming it leaves earlier stored values
        // unread.
        return context.getSharedPreferences("configPrefs-v1", Context.MODE_PRIVATE)
    }

    private fun provideHeader(): Map<String, String> {
        val headerBuilder = HeaderBuilder(
                clientId = configParams.appId,
                sdkName = configParams.sdkName ?: "buzz-config",
                sdkVersion = configParams.sdkVersion ?: "1.5.0",
                sdkIntVersion = configParams.sdkVersionCode
        )
        val authToken = configParams.authToken

        // A null token yields the default headers; otherwise the token-bearing variant is used.
        return when (authToken == null) {
            true -> {
                headerBuilder.buildDefaultHeaders(context)
            }
            else -> {
                headerBuilder.buildHeadersWithAuthToken(context, authToken)
            }
        }
    }
}
