// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) in-app browser: a WebView fragment
// for a landing page, and the base of the JavaScript interfaces added to it.
package com.zenvitec.buzzad.browser

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

abstract class BuzzAdJavascriptInterface(protected val webView: WebView) {
    abstract fun getInterfaceName(): String
}

class BuzzAdBrowser private constructor() {
    fun getFragment(url: String): Fragment = BrowserFragment().apply {
        arguments = Bundle().apply { putString(BrowserFragment.KEY_URL, url) }
    }

    class BrowserFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            WebView(inflater.context).apply {
                webViewClient = WebViewClient()
                arguments?.getString(KEY_URL)?.let { loadUrl(it) }
            }

        companion object {
            const val KEY_URL = "com.zenvitec.buzzad.browser.KEY_URL"
        }
    }

    companion object {
        private val instance = BuzzAdBrowser()

        @JvmStatic
        fun getInstance(context: Context?): BuzzAdBrowser = instance
    }
}
