// Stand-in for the core of the AppsPrize playtime-offerwall SDK (data.AppsPrizeSdk), which no
// registry serves. Plain: no server, no offers; it keeps the SDK's per-process instance, its
// configuration, its storage and its task queue so the SDK's own Activity and Receiver run.
package com.fentavio.appsprize.data

import android.content.Context
import com.fentavio.appsprize.data.managers.network.NetworkManager

class AppsPrizeSdk private constructor() {

    class Holder {
        private var instance: AppsPrizeSdk? = null

        @Synchronized
        fun get(context: Context): AppsPrizeSdk {
            return instance ?: AppsPrizeSdk().also { instance = it }
        }
    }

    companion object {
        @JvmField
        val holder = Holder()
    }

    private var config: AppsPrizeConfig? = null
    private val appStorage = AppStorage()
    private val taskQueue = TaskQueue()

    var networkManager: NetworkManager? = null
        private set

    /** Enables the SDK for the user in the config. */
    fun init(config: AppsPrizeConfig) {
        this.config = config
        networkManager = NetworkManager()
    }

    fun isEnabled(): Boolean = config != null

    fun config(): AppsPrizeConfig? = config

    fun appStorage(): AppStorage = appStorage

    fun taskQueue(): TaskQueue = taskQueue
}
