// Stand-in for the Privonor play-time offerwall SDK's InitializationCallback (the SDK is served by no registry):
// hears the outcome of the start that androidx.startup runs, where no publisher listener is set.
package io.privonor.sdk.internal

import io.privonor.sdk.PrivonorInitialisationListener

internal class InitializationCallback : PrivonorInitialisationListener {
    override fun onInitialisationFinished() {
        Logger.info("Initialised.")
    }

    override fun onInitialisationError(e: Exception) {
        Logger.error("StartupInitializer", "Initialisation failed", e)
    }
}
