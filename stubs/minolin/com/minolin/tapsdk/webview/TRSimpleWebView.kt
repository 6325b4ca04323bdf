// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the activity that opens a page (the legal pages) given as its
// intent's data in a plain web view.
package com.minolin.tapsdk.webview

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

internal class TRSimpleWebView : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        intent.data?.let { webView.loadUrl(it.toString()) }
    }
}
