/*
 * Shows a placement's content by having the orchestrator's web view run the script function
 * showContentForPlacement. It first waits while the SDK is initializing. Then, on the main thread,
 * it checks the placement and stores the listeners, parent activity and placement in shared state.
 * Finally it embeds the tag and the stringified parameters as single-quoted script literals.
 */
package com.minolin.tapsdk

import android.app.Activity
import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.state.SdkState
import com.minolin.tapsdk.storage.PlacementStorage
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showContentForPlacement(
    placementTag: String,
    errorListener: TRErrorCallback?,
    contentListener: TRContentCallback?,
    optionalParentActivity: Activity?,
    customParameters: HashMap<String, Any>
) {
    if (MinoLin.sdkStateHolder.getState() == SdkState.initializing) {
        MinoLin.waitWhileInitializing()
    }

    withContext(Dispatchers.Main) {
        // A null error listener becomes a no-op so the check can still report failures. Returning
        // here leaves the orchestrator state unchanged.
        if (!MinoLin.canShowContentForPlacement(placementTag, errorListener ?: TRErrorCallback { })) {
            return@withContext
        }

        MinoLin.orchestrator?.apply {
            this.contentCallback = contentListener
            this.showContentForPlacementErrorCallback = errorListener
            MinoLin.activityWeakReference = optionalParentActivity?.let { WeakReference(it) }
            MinoLin.currentPlacement = PlacementStorage.getPlacementByTag(placementTag)
            this.evaluateJavascript("showContentForPlacement('${escapeForScript(placementTag)}', '${escapeForScript(MinoLin.convertToAny(customParameters).toString())}')")
        }
    }
}

/**
 * Backslashes are escaped first so the backslashes added later are not doubled. For example, a'b
 * becomes a\'b.
 */
private fun escapeForScript(value: String): String =
    value.replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")
        .replace("\u2028", "\\u2028")
        .replace("\u2029", "\\u2029")
