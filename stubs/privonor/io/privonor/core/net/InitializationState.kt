// Stand-in for the Privonor SDK core's InitializationState (io.privonor.core.net; served by no registry): whether a
// start runs or has finished, and the listeners that wait for the running one.
package io.privonor.core.net

import io.privonor.sdk.PrivonorInitialisationListener

object InitializationState {
    @Volatile
    var isInitializing = false
        private set

    @Volatile
    var isInitialized = false
        private set

    private val callbacks = mutableListOf<PrivonorInitialisationListener>()

    @Synchronized
    fun addCallback(callback: PrivonorInitialisationListener) {
        callbacks.add(callback)
    }

    fun start() {
        isInitializing = true
    }

    /**
     * Each waiting listener hears it once and is then dropped.
     */
    fun finish() {
        isInitializing = false
        isInitialized = true
        val waiting = synchronized(this) {
            val list = callbacks.toList()
            callbacks.clear()
            list
        }
        waiting.forEach { it.onInitialisationFinished() }
    }
}
