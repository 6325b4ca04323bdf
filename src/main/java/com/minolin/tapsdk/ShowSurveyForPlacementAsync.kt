/*
 * Shows a survey for a placement from a coroutine: it first suspends while the SDK is still
 * initializing, then passes every argument unchanged to the inner show call on the main
 * dispatcher.
 */
package com.minolin.tapsdk

import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.state.SdkState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("LongParameterList")
internal suspend fun showSurveyForPlacementAsync(
    placementTag: String,
    errorListener: TRErrorCallback,
    contentListener: TRContentCallback,
    customParameters: HashMap<String, Any>,
    surveyId: String
) {
    // Only the initializing state waits; any other state goes straight to the inner call.
    if (MinoLin.sdkStateHolder.state == SdkState.initializing) {
        MinoLin.waitWhileInitializing()
    }

    withContext(Dispatchers.Main) {
        MinoLin.showSurveyForPlacementInner(placementTag, errorListener, contentListener, customParameters, surveyId)
    }
}
