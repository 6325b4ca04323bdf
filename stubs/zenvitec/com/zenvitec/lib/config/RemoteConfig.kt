// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) remote config: the values come
// from the ConfigUseCase that DaggerConfigComponent injects.
package com.zenvitec.lib.config

import android.content.Context
import com.zenvitec.lib.config.domain.ConfigModule
import com.zenvitec.lib.config.domain.ConfigUseCase
import com.zenvitec.lib.config.domain.DaggerConfigComponent
import io.reactivex.Completable
import javax.inject.Inject

class RemoteConfig(context: Context, private val configParams: ConfigParams) {
    @Inject
    lateinit var useCase: ConfigUseCase

    init {
        DaggerConfigComponent.builder().configModule(ConfigModule(context, configParams)).build().inject(this)
    }

    fun update(): Completable = useCase.update(configParams)

    fun getString(key: String, defaultValue: String): String = useCase.getString(key, defaultValue)
}
