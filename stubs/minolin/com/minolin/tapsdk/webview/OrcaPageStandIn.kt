// Stands in for the survey service behind the survey SDK com.minolin.tapsdk: its orchestrator page, which the
// SDK loads into a hidden web view and which answers through the "Android" bridge (TRJSInterface). The service is
// not rebuilt. This page reports the SDK initialized for the user named in its address, reports each placement
// set up for the app (those MinoLinUtil and MinoLinNativeUtil show) as having no survey available, finds itself alive when
// the SDK checks it, and takes every other script without an answer. A host without a script engine (Robolectric)
// hands it the page loads and scripts of the SDK's web view.
package com.minolin.tapsdk.webview

import android.net.Uri
import com.minolin.tapsdk.callback.TRJSInterface
import org.json.JSONObject

internal object OrcaPageStandIn {
    private const val NO_SURVEY_AVAILABLE = 2001

    /** The placements set up for the app on the survey service. */
    var placementTags: List<String> = listOf("survey_wall", "currency_sale", "home_auto", "native_survey")

    fun onPageLoaded(url: String, bridge: TRJSInterface) {
        val parameters = Uri.parse("page://orca" + Uri.parse(url).fragment.orEmpty())
        bridge.onAppInitialized(
            JSONObject().put("user_identifier", parameters.getQueryParameter("user_identifier")).toString()
        )
        placementTags.forEach { tag ->
            val error = JSONObject()
                .put("code", NO_SURVEY_AVAILABLE)
                .put("description", "No survey available for placement $tag")
            bridge.onPlacementUnavailable(JSONObject().put("tag", tag).put("error", error).toString())
        }
    }

    /** Returns the JSON-encoded result of a script, as WebView.evaluateJavascript reports it. */
    fun evaluate(script: String): String =
        if (script == "typeof window.appDidBecomeActive") "\"function\"" else "null"
}
