/*
 * Asks the orchestrator's script to run showSurveyForPlacement with the tag, the provider id and
 * the stringified custom parameters. It does the same placement check and listener storage as the
 * content path. Unlike that path, it does not wait for initialization, switch dispatchers or
 * record a parent activity.
 */
package com.minolin.tapsdk

import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.storage.PlacementStorage

internal fun showSurveyForPlacementOnMain(
    placementTag: String,
    errorListener: TRErrorCallback?,
    contentListener: TRContentCallback?,
    customParameters: HashMap<String, Any>,
    providerId: String
){
    if (!MinoLin.canShowContentForPlacement(placementTag, errorListener ?: TRErrorCallback { })) {
        return
    }

    MinoLin.orchestrator?.apply {
        this.contentCallback = contentListener
        this.showContentForPlacementErrorCallback = errorListener
        MinoLin.currentPlacement = PlacementStorage.getPlacementByTag(placementTag)
        evaluateJavascript(
            "showSurveyForPlacement('${escapeForScript(placementTag)}', '${escapeForScript(providerId)}', '${escapeForScript(MinoLin.convertToAny(customParameters).toString())}')"
        )
    }
}

private fun escapeForScript(value: String): String =
    value.replace("\\", "\\\\").replace("'", "\\'")
