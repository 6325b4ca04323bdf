/*
 * Invokes a surveys-refreshed listener for one placement, catching any exception it throws and
 * posting it with the placement tag as an info-level remote event instead of letting it propagate.
 */
package com.minolin.tapsdk.callback

import android.util.Log
import com.minolin.tapsdk.utils.RemoteEventLogger

internal suspend fun notifySurveysRefreshedForPlacement(
    listener: TRSurveysRefreshedListener,
    placementTag: String
) {
    runCatching {
        listener.onSurveysRefreshedForPlacement(placementTag)
    }.onFailure { th ->
        RemoteEventLogger.postEvent(
            Log.INFO,
            "TRJSInterface.onSurveysRefreshedForPlacement",
            "callback failed ($placementTag): ",
            th
        )
    }
}
