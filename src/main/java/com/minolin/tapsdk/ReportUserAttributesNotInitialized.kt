/*
 * Tells the caller's error callback that the SDK is not initialized, using a TRError built from
 * the NOT_INITIALIZED code and description. Any throwable the callback raises is posted to the
 * remote logger with the current SDK state instead of being thrown.
 */
package com.minolin.tapsdk

import android.util.Log
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.utils.RemoteEventLogger
import com.minolin.tapsdk.utils.TapErrorCodes

internal fun reportUserAttributesNotInitialized(
    errorCallback: TRErrorCallback
) {
    try {
        errorCallback.onMinoLinDidError(
            TapErrorCodes.NOT_INITIALIZED.let { error ->
                TRError(error.code, error.description)
            }
        )
    } catch (throwable: Throwable) {
        RemoteEventLogger.postEvent(
            logLevel = Log.INFO,
            methodName = "MinoLin.sendUserAttributes",
            message = "exception occurred. internal state: ${MinoLin.sdkStateHolder.getState()}",
            throwable = throwable
        )
    }
}
