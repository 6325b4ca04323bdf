/*
 * Reports an initialization timeout when invoked as a plain function value: if no initialization
 * response has been recorded yet, it sends an error carrying the current SDK state to the internal
 * error listener and posts an info-level remote event.
 */
package com.minolin.tapsdk

import android.util.Log
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.utils.RemoteEventLogger
import com.minolin.tapsdk.utils.TapErrorCodes

internal object MinoLinStartInitializationTimer : () -> Unit {
    override fun invoke() {
        // Once a response has been received, the call does nothing.
        if (!MinoLin.initializationResponseReceived) {
            MinoLin.internalErrorListener.onMinoLinDidError(
                TRError(
                    TapErrorCodes.INITIALIZATION_TIMEOUT.code,
                    (TapErrorCodes.INITIALIZATION_TIMEOUT.errorMessage() +
                            " -> [${MinoLin.sdkStateHolder.state}]")
                )
            )

            RemoteEventLogger.postEvent(
                logLevel = Log.INFO,
                methodName = "MinoLin.startTimerTask",
                message = "initialization timed out. internal state: ${MinoLin.sdkStateHolder.state}"
            )
        }
    }
}
