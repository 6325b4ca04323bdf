/*
 * Bridges JavaScript calls from a web view into the SDK. Offer navigation payloads are parsed as
 * JSON, and only their offer URL reaches the callback given at construction. Survey wall messages
 * are forwarded to the orchestrator's JavaScript.
 */
package com.minolin.tapsdk.callback

import android.webkit.JavascriptInterface
import com.minolin.tapsdk.MinoLin
import com.minolin.tapsdk.webview.TROrchestrator
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import org.json.JSONObject

class TRSurveyInterface(
    private val offerNavigationCallback: (String) -> Unit,
) {
    @JavascriptInterface
    fun onHandleOfferNavigation(offerNavigationPayload: String?) {
        val json = Json { ignoreUnknownKeys = true }

        // A null payload, a JSON null or a payload without an offer URL invokes nothing; malformed
        // JSON makes decoding throw.
        if (offerNavigationPayload != null) {
            val offerNavigationObject: TROfferNavigationPayload? =
                json.decodeFromString(TROfferNavigationPayload.serializer().nullable, offerNavigationPayload)

            val url = offerNavigationObject?.offerUrl

            if (url != null) {
                offerNavigationCallback(url)
            }
        }
    }

    @JavascriptInterface
    fun onSurveyWallMessage(surveyMessagePayload: String?) {
        surveyMessagePayload?.let {
            // Pass the payload as a quoted JS string literal so it cannot break out of the call
            MinoLin.orchestrator?.evaluateJavascript("sdkMessageReceived(${JSONObject.quote(it)})")
        }
    }
}
