/*
 * Runs a survey wall in a WebView that lives in MinoLin.orchestrator and can outlive any one
 * instance of this activity. onCreate decodes the configuration from the intent, builds a new
 * WebView or reuses the existing one, wires the toolbar and the state callback, and then lays them
 * out. Page events go back to the orchestrator as JavaScript calls, and state messages from the
 * orchestrator drive the back-button behavior and closing. The restore flag decides whether
 * onDestroy keeps the shared WebView for the next instance or destroys it. The companion adds
 * security-token query parameters to URLs that match the configured security paths.
 */
package com.minolin.tapsdk.webview

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toolbar

import androidx.core.content.ContextCompat

import com.minolin.tapresearchkotlinsdk.R
import com.minolin.tapsdk.SdkEventDetail
import com.minolin.tapsdk.MinoLin
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.callback.TRSurveyInterface
import com.minolin.tapsdk.models.configuration.TRConfiguration
import com.minolin.tapsdk.state.EventType
import com.minolin.tapsdk.state.LogLevel
import com.minolin.tapsdk.state.TRWebViewState
import com.minolin.tapsdk.utils.ActivityUtils
import com.minolin.tapsdk.utils.LogUtils
import com.minolin.tapsdk.utils.RemoteEventLogger

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive

internal class TRWebViewActivity : Activity() {
    private val TAG = "TRLog_WVA"

    /**
     * Set to true when the instance state is saved. initWebView reads it to reuse the shared
     * WebView, and onDestroy reads it to skip destroying that WebView.
     */
    private var restore = false
    /**
     * Lenient parser used by setupConfig to decode the configuration extra.
     */
    private val json = Json {
        encodeDefaults = true
        isLenient = true
        prettyPrint = true
    }
    private lateinit var config: TRConfiguration
    private lateinit var backButtonState: TRWebViewState
    /**
     * Starts as a no-op, then onCreate replaces it with a logging callback or the orchestrator's
     * callback.
     */
    private var errorCallback: TRErrorCallback = TRErrorCallback { }

    public override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.internal(TAG, "onCreate")

        super.onCreate(savedInstanceState)
        ActivityUtils.allowShowFromLockscreen(TAG, this)

        // A restored bundle carries the flag written by onSaveInstanceState, so initWebView reuses
        // the existing WebView.
        savedInstanceState?.let {
            restore = it.getBoolean("restore", false)
        }

        errorCallback = TRErrorCallback { error ->
            LogUtils.internal(TAG, "error: $error")
        }

        // The orchestrator's placement error callback, when present, takes the place of the local
        // logging one.
        MinoLin.orchestrator?.showContentForPlacementErrorCallback?.let {
            errorCallback = it
        }

        if (MinoLin.orchestrator != null) {
            val toolbar = Toolbar(this)
            // Must run before setupToolbar and configureWebView, which both read config. Without a
            // configuration extra, config stays uninitialized, the first read throws, and the
            // catch below finishes the activity.
            setupConfig()

            try {
                val surveyWebView = initWebView()
                setupToolbar(toolbar, surveyWebView)
                // Also sets backButtonState, which the back handlers read.
                configureWebViewCallback()
                configureWebView(surveyWebView)

                setContentView(LinearLayout(this).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    addView(toolbar)
                    addView(surveyWebView)
                })

                // Enforce orientation after the view is attached and resized
                if (!isTablet()) {
                    // Posting defers the portrait lock until after the layout has been attached.
                    surveyWebView.post {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            } catch (e: Throwable) {
                // Any setup failure lands here, including a bad color string or an uninitialized
                // config. The event is posted and the activity closes.
                RemoteEventLogger.postEvent(
                    Log.INFO,
                    "TRWebViewActivity.onCreate",
                    "Exception occurred: ",
                    e
                )
                finish()
            }
        } else {
            RemoteEventLogger.postEvent(Log.INFO, "TRWebViewActivity.onCreate", "orchestrator null.  exit survey wall.")
            finish()
        }
    }

    public override fun onResume() {
        super.onResume()
        // Cleared once the activity is visible again, so a later onDestroy destroys the WebView
        // unless state is saved again.
        restore = false
        // The shared WebView can be nulled elsewhere, for example after its render process is
        // gone. With nothing to show, the activity closes.
        if (MinoLin.orchestrator?.surveyWebView == null) {
            LogUtils.e(TAG, "onResume() orchestrator null.  exit survey wall.")
            finish()
        }
    }

    // The survey wall decides how a back press is handled, so super is not called
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With ShowCloseButton the page closes itself through JavaScript. Any other state asks the
        // user to confirm abandoning the survey.
        if (backButtonState == TRWebViewState.ShowCloseButton) {
            MinoLin.orchestrator?.evaluateJavascript("closeSurveyWall()")
        } else {
            MinoLin.orchestrator?.surveyWebView?.let { showAbandonDialog(it) }
        }
    }

    public override fun onDestroy() {
        LogUtils.internal(TAG, "onDestroy()")
        super.onDestroy()

        // Detaching first frees the shared WebView from this layout. When restore is true, the
        // next instance can then add it to its own layout.
        detachWebView()

        if (!restore) {
            destroyWebView()
        }

        // Unregisters the state callback so orchestrator messages no longer reach this finished
        // activity.
        MinoLin.setOrchestratorWebViewCallback(null)
        MinoLin.orchestrator?.webViewMessage = null
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtils.internal(TAG, "onSaveInstanceState()")
        // Read back in onCreate through savedInstanceState.
        outState.putBoolean("restore", true)
        restore = true
    }

    private fun setupConfig() {
        this.intent?.extras?.let { extras ->
            val configString: String? = extras.getString("configuration")
            configString?.let {
                // A malformed string makes decodeFromString throw, and the catch in onCreate
                // handles it.
                config = json.decodeFromString<TRConfiguration>(it)
            }
        }
    }

    private fun configureWebViewCallback() {
        // The close button is the default until the orchestrator reports a different state.
        this.backButtonState = TRWebViewState.ShowCloseButton
        MinoLin.setOrchestratorWebViewCallback {
            // CloseWebView finishes the activity, the two button states are stored for the back
            // handlers, and all other states are ignored.
            when (it) {
                is TRWebViewState.CloseWebView -> finish()
                TRWebViewState.ShowAbandonButton,
                TRWebViewState.ShowCloseButton -> {
                    this.backButtonState = it
                }
                else -> {}
            }
        }
    }

    private fun configureWebView(webView: WebView) {
        with(webView) {
            isVerticalScrollBarEnabled = true
            isHorizontalScrollBarEnabled = true

            // Overrides the line above: vertical scrolling stays on only when scrolling is exactly
            // 1, so 0 or a missing value turns it off. Horizontal scrolling stays on.
            isVerticalScrollBarEnabled = (config.webview?.scrolling == 1)

            // Frame values are in dp and converted to px, with a missing width or height filling
            // the parent. For example, a width of 320 at density 2.0 gives 640 px.
            layoutParams = RelativeLayout.LayoutParams(
                withDensity(config.webview?.frame?.width) ?: ViewGroup.LayoutParams.MATCH_PARENT,
                withDensity(config.webview?.frame?.height) ?: ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                leftMargin = withDensity(config.webview?.frame?.x) ?: 0
                topMargin = withDensity(config.webview?.frame?.y) ?: 0
            }

            // The corner radius is applied as raw pixels, with no density scaling.
            config.webview?.layer?.let { layer ->
                background = GradientDrawable().apply {
                    layer.cornerRadius?.let { radius ->
                        cornerRadius = radius.toFloat()
                    }
                }
            }
        }
    }

    private fun setupToolbar(toolbar: Toolbar, webView: WebView) {
        config.navigationBar?.let {
            toolbar.apply {
                title = it.title
                // Color.parseColor throws on an unparseable string, which ends setup through the
                // catch in onCreate.
                background = ColorDrawable(Color.parseColor(it.backgroundColor))
                navigationIcon =
                    ContextCompat.getDrawable(
                        this@TRWebViewActivity,
                        R.drawable.baseline_arrow_back_black_18
                    )

                // Follows the same rule as onBackPressed, but passes the WebView it was given.
                setNavigationOnClickListener {
                    if (backButtonState == TRWebViewState.ShowCloseButton) {
                        MinoLin.orchestrator?.evaluateJavascript("closeSurveyWall()")
                    } else {
                        showAbandonDialog(webView)
                    }
                }

                // Reload button pinned to the end of the toolbar, 16 dp from the edge.
                val reloadIcon = ContextCompat.getDrawable(toolbar.context, R.drawable.ic_reload_black_24dp)
                addView(ImageButton(toolbar.context).apply {
                    setImageDrawable(reloadIcon)
                    setBackgroundColor(Color.TRANSPARENT)
                    layoutParams = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END).apply {
                        marginEnd = dpToPx(16, context)
                    }
                    setOnClickListener {
                        pageReloadCallback(webView)
                    }
                })

                val rotateIcon = ContextCompat.getDrawable(toolbar.context, R.drawable.mobile_devices_rotate)
                rotateIcon?.setTint(Color.BLACK)

                // The rotate button appears only on phones, where onCreate otherwise locks the
                // screen to portrait.
                if (!isTablet()) {
                    addView(ImageButton(toolbar.context).apply {
                        setImageDrawable(rotateIcon)
                        setBackgroundColor(Color.TRANSPARENT)
                        layoutParams = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END).apply {
                            marginEnd = dpToPx(28, context)
                        }
                        setOnClickListener {
                            rotateScreen()
                        }
                    })
                }
            }
        }
    }

    private fun showAbandonDialog(webView: WebView) {
        AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog).apply {
            setTitle(config.navigationBar?.abandonNavItem?.title)
            setMessage(config.navigationBar?.abandonNavItem?.abandonModal?.message)
            // Confirming runs abandonSurvey() and clears the history once the script returns, so
            // back navigation cannot return to survey pages.
            setPositiveButton(config.navigationBar?.abandonNavItem?.abandonModal?.actionTitle) { _, _ ->
               MinoLin.orchestrator?.evaluateJavascript("abandonSurvey()", {
                   webView.clearHistory()
               })
            }
            setNegativeButton(config.navigationBar?.abandonNavItem?.abandonModal?.dismissTitle) { dialog, _ ->
                dialog.dismiss()
            }
        }.create().apply {
            show()
            // Tint the dialog with the navigation bar color
            config.navigationBar?.let {
                // The background is set after show(), once the dialog window exists.
                window?.setBackgroundDrawable(ColorDrawable(Color.parseColor(it.backgroundColor)))
            }
        }
    }

    /**
     * Converts dp to px with the given context's metrics. For example, 16 dp at density 3.0 gives
     * 48 px.
     */
    private fun dpToPx(dp: Int, context: Context): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Scales by the system display density and truncates, and null passes through. For example,
     * 100.5 at density 2.625 gives 263.8125, which truncates to 263.
     */
    private fun withDensity(num: Float?): Int? {
        return num?.times(Resources.getSystem().displayMetrics.density)?.toInt()
    }

    private fun isTablet(): Boolean {
        // Read from a boolean resource, so the answer depends on which resource qualifiers match
        // the device.
        return resources.getBoolean(R.bool.isTablet)
    }

    /**
     * Switches between landscape and portrait based on the orientation currently reported by the
     * configuration.
     */
    private fun rotateScreen() {
        // Change orientation based on current state
        requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun pageReloadCallback(webView: WebView) {
        // When the current URL matches a security path and a token can be added, the tokenized URL
        // is loaded instead of a plain reload.
        if (didLoadUrlWithToken(webView.url, webView) != null) {
            return
        } // loaded the url with the security token
        webView.reload()
    }

    /**
     * On restore, returns the orchestrator's existing WebView. Otherwise it builds one with
     * JavaScript, DOM storage, an offer bridge and a reporting client, stores it in the
     * orchestrator and returns it. Both paths assert that the orchestrator holds a WebView.
     */
    private fun initWebView(): WebView {
        // A View that still has a parent cannot be added to another layout, so the shared WebView
        // is detached before use.
        detachWebView()
        if (restore) {
            restore = false
            val webView = MinoLin.orchestrator?.surveyWebView!!
            return webView
        } else {
            MinoLin.orchestrator?.let { it ->
                val webView = WebView(this).apply {
                    with(settings) {
                        javaScriptEnabled = true
                        domStorageEnabled = true
                    }
                    // Page scripts call the interface named "Android" with an offer URL, which is
                    // opened outside this WebView.
                    addJavascriptInterface(
                        TRSurveyInterface { url ->
                            handleOfferNavigation(url, context)
                        },
                        "Android"
                    )
                    // The pending message is expected to carry a WebViewTransport. Setting this
                    // WebView on it and sending the message completes the pending child-window
                    // request. Without a target, an error event is captured instead.
                    val message = MinoLin.childWebViewMessage()
                    (message?.obj as WebView.WebViewTransport?)?.setWebView(this)
                    if (message?.target != null) {
                        message.sendToTarget()
                    } else {
                        MinoLin.orchestrator?.captureSdkEvent(
                            SdkEventDetail(
                                "WebViewTransport - Target Was Null",
                                "TRWebViewActivity"
                            ), EventType.ERROR, LogLevel.ERROR, true
                        )
                    }
                    webViewClient = object : WebViewClient() {
                        private fun sendNavigationMessage(
                            webView: WebView?,
                            error: WebResourceError?
                        ) {
                            // On success the error is null, so the code and description both
                            // arrive as the text "null".
                            val errorCode = error?.errorCode
                            val description = error?.description
                            // The url is taken directly from the WebView
                            val currentURL = webView?.url

                            // Each argument is encoded as a quoted JavaScript string. For example,
                            // a null URL becomes "null" inside quotes.
                            val message =
                                "handleSurveyWallRedirect(${jsStringLiteral(currentURL)}, ${jsStringLiteral(description)}, ${jsStringLiteral(errorCode)})"

                            MinoLin.orchestrator?.evaluateJavascript(message)
                        }

                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            // WebView navigates to a successful page, so treat it as redirect success
                            sendNavigationMessage(view, null)
                        }

                        override fun onReceivedError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            error: WebResourceError?
                        ) {
                            super.onReceivedError(view, request, error)
                            // Each received error is forwarded with its code and description.
                            sendNavigationMessage(view, error)
                        }

                        // Removes the dead WebView from its parent, swaps in a plain client,
                        // destroys it, clears the shared reference and closes. Returning true
                        // tells the system the app handled the loss, so the app process is not
                        // killed.
                        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                            try {
                                (view?.parent as ViewGroup).removeView(view)
                            } catch (ignore: Throwable) {
                                // do nothing
                            }
                            MinoLin.orchestrator?.surveyWebView?.setWebViewClient(WebViewClient())
                            MinoLin.orchestrator?.surveyWebView?.destroy()
                            MinoLin.orchestrator?.surveyWebView = null
                            RemoteEventLogger.postEvent(
                                Log.INFO,
                                "TRWebViewActivity.initWebView",
                                "content webview received onRenderProcessGone from system to reclaim resources."
                            )
                            finish()
                            return true
                        }

                        /**
                         * Loads the requested url with the security token when it matches a security path,
                         * loads it directly when the WebView has no url yet, otherwise lets the WebView handle it.
                         */
                        override fun shouldOverrideUrlLoading(
                            view: WebView,
                            request: WebResourceRequest
                        ): Boolean {
                            // The token check comes first. A view with no URL yet loads the
                            // request directly and consumes it, and any other URL is left to the
                            // WebView.
                            return request.url.toString().let { url ->
                                when {
                                    didLoadUrlWithToken(url, view) != null -> true
                                    view.url == null -> view.also {
                                        it.loadUrl(url)
                                    }.let { true }
                                    else -> false
                                }
                            }
                        }
                    }
                }
                it.surveyWebView = webView
            }
        }
        return MinoLin.orchestrator?.surveyWebView!!
    }

    /**
     * JSON string encoding yields a quoted, escaped literal. U+2028 and U+2029 are valid inside
     * JSON strings but end lines in older JavaScript, so they are escaped as well. For example,
     * errorCode 404 becomes "404" in quotes.
     */
    private fun jsStringLiteral(value: Any?): String {
        return JsonPrimitive(value.toString()).toString()
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
    }

    private fun handleOfferNavigation(offerUrl: String, context: Context) {
        try {
            // ACTION_VIEW hands the URL to whichever app handles it. When nothing can, the
            // exception is captured as an SDK event.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(offerUrl))
            context.startActivity(intent)
        } catch (e: Exception) {
            val detail = SdkEventDetail(
                "[handleOfferNavigation] ${e.message}",
                "TRWebViewActivity"
            )
            MinoLin.orchestrator?.captureSdkEvent(detail, EventType.ERROR, LogLevel.ERROR, false)
        }
    }

    /**
     * A failed destroy is only logged, and the shared reference is cleared in either case.
     */
    private fun destroyWebView() {
        MinoLin.orchestrator?.surveyWebView?.let {
            try {
                it.destroy()
                LogUtils.internal(TAG, "destroyWebView(). destroyed webView")
            } catch (ex: Exception) {
                LogUtils.internal(TAG, "destroyWebView(). did not destroy webView: $ex")
            }
        }
        MinoLin.orchestrator?.surveyWebView = null
    }

    private fun detachWebView() {
        MinoLin.orchestrator?.surveyWebView?.let {
            try {
                (it.parent as ViewGroup).removeView(it)
                LogUtils.internal(TAG, "detachWebView(). removed global webView from parent")
            } catch (ex: Exception) {
                LogUtils.internal(TAG, "detachWebView(). global webView does not have parent (ok)")
            }
        }
    }

    internal companion object {
        /**
         * Loads [url] with the security token when it contains one of the security url paths.
         * @return true if the url was loaded with the token, null otherwise
         */
        internal fun didLoadUrlWithToken(url: String?, view: WebView): Boolean? {
            // A null URL becomes the text "null". Matching is a plain substring test against each
            // security path. The result is only ever true or null, never false, and failures are
            // captured as events.
            try {
                val urlString = url.toString()
                val secPaths: Array<String>? = MinoLin.securityUrlPaths
                if (secPaths != null && secPaths.isNotEmpty() && secPaths.any { path -> urlString.contains(path) }) {

                    val urlWithSecurityToken = getUrlWithSecurityToken(urlString)
                    if (urlWithSecurityToken != null) {
                        view.loadUrl(urlWithSecurityToken)
                        return true
                    }
                }

                return null
            } catch (e: Exception) {
                val detail = SdkEventDetail(
                    "[didLoadUrlWithToken] ${e.message}",
                    "TRWebViewActivity"
                )
                MinoLin.orchestrator?.captureSdkEvent(detail, EventType.ERROR, LogLevel.ERROR, false)
                return null
            }
        }

        /**
         * @param url url to add the security token of the current placement to
         * @return Null if there is no security hash for the current placement or the url is unchanged,
         * otherwise the url with the token and timestamp
         */
        internal fun getUrlWithSecurityToken(url: String): String? {
            // Needs a current placement tag and a security hash for that tag. A missing token or
            // timestamp throws on the non-null assertion, which didLoadUrlWithToken catches.
            MinoLin.currentPlacement?.let {
                it.tag?.let { tag ->
                    MinoLin.securityHashes?.get(tag)?.let { securityHash ->
                        val token: String = securityHash.token!!
                        val timestamp: String = securityHash.timestamp!!
                        val params = hashMapOf(
                                "sec_token" to token,
                                "sec_timestamp" to timestamp
                        )
                        val formattedUrl = setUrlQueryParameters(url, params)
                        // When the URL already carries the same token and timestamp it is
                        // unchanged, so null is returned and callers do not load it again.
                        if (formattedUrl != url) {
                            return formattedUrl
                        }
                    }
                }
            }
            return null
        }

        internal fun setUrlQueryParameters(url: String, params: HashMap<String, String>): String {
            var formattedUrl = url
            params.forEach { (name: String, value: String) ->
                val urlQuerySanitizer = UrlQuerySanitizer(formattedUrl)
                val currentValue = urlQuerySanitizer.getValue(name)
                if (currentValue == null) {
                    formattedUrl = Uri.parse(formattedUrl)
                            .buildUpon()
                            .appendQueryParameter(name, value)
                            .build()
                            .toString()
                } else if (currentValue != value) {
                    formattedUrl = formattedUrl.replace(currentValue, value)
                }
            }
            return formattedUrl
        }
    }
}
