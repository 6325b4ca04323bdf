// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) Dagger component of the remote config.
package com.zenvitec.lib.config.domain

import com.zenvitec.lib.config.RemoteConfig
import dagger.Component

@Component(modules = [ConfigModule::class])
interface ConfigComponent {
    fun inject(remoteConfig: RemoteConfig)
}
