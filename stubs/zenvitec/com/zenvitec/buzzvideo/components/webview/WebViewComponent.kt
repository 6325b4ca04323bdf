// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) landing-page component: a WebView
// that loads the campaign's landing URL.
package com.zenvitec.buzzvideo.components.webview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.zenvitec.buzzvideo.components.StoreComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.Store

class WebViewComponent<T : BuzzVideoAppStateContainer>(
    containerViewGroup: ViewGroup,
    store: Store<T>
) : StoreComponent<T>(containerViewGroup, store, WebView(containerViewGroup.context)) {
    private var loadedUrl: String? = null

    override fun render(state: BuzzVideoState) {
        val url = state.campaignState.clickThroughUrl
        if (url.isNotEmpty() && url != loadedUrl) {
            loadedUrl = url
            (view as WebView).loadUrl(url)
        }
    }

    fun show() {
        view.visibility = View.VISIBLE
    }

    fun hide() {
        view.visibility = View.GONE
    }

    fun pause() = (view as WebView).onPause()

    fun resume() = (view as WebView).onResume()
}
