package com.minolin.tapsdk

import android.os.Handler
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import com.minolin.tapsdk.callback.TRJSInterface
import com.minolin.tapsdk.webview.OrcaPageStandIn
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * Robolectric's web view runs no scripts: this hands the page loads and scripts of the SDK's orchestrator
 * web view (the one with the TRJSInterface bridge) to the survey-service stand-in, on the main thread as a
 * web view would answer. Other web views behave as Robolectric's.
 */
@Implements(WebView::class)
class ShadowOrcaWebView : ShadowWebView() {
    private val main = Handler(Looper.getMainLooper())

    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        val bridge = getJavascriptInterface("Android") as? TRJSInterface ?: return
        // Posted, not called directly, so the page answers after loadUrl returns, as a real load
        // would.
        main.post { OrcaPageStandIn.onPageLoaded(url, bridge) }
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        if (getJavascriptInterface("Android") !is TRJSInterface) return
        // The callback may be null; evaluateJavascript allows callers to pass none.
        main.post { callback?.onReceiveValue(OrcaPageStandIn.evaluate(script)) }
    }
}
