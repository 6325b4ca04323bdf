/*
 * Drives one hidden WebView that loads a remote orchestration page, gives it a JavaScript bridge
 * and sends it commands as JavaScript strings. Construction runs initialize(). That creates and
 * wires the WebView and loads a URL built from device, connection and SDK details. The page
 * answers through the bridge, and sdkInitCallback marks the SDK initialized. Every command passes
 * through evaluateJavascript(), which health-checks the page first; if the page is dead, the
 * command is queued in pendingTransactions and restart() runs. A successful revive replays the
 * queue under the instance lock. A timeout or a failed build instead sets initialization_failed,
 * which resetCallbacks() later retries.
 */
package com.minolin.tapsdk.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.os.Message
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.minolin.tapsdk.SdkEventDetail
import com.minolin.tapsdk.MinoLin
import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.callback.TRJSInterface
import com.minolin.tapsdk.callback.TRQQDataCallback
import com.minolin.tapsdk.callback.TRRewardCallback
import com.minolin.tapsdk.callback.TRSdkReadyCallback
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRInitPayload
import com.minolin.tapsdk.state.EventType
import com.minolin.tapsdk.state.LogLevel
import com.minolin.tapsdk.state.SdkState
import com.minolin.tapsdk.state.SdkStateHolder
import com.minolin.tapsdk.state.TRWebViewState
import com.minolin.tapsdk.storage.PreferenceManager
import com.minolin.tapsdk.storage.SdkFeatureToggleStorage
import com.minolin.tapsdk.utils.ConnectionUtils
import com.minolin.tapsdk.utils.LogUtils
import com.minolin.tapsdk.utils.PlatformUtils
import com.minolin.tapsdk.utils.RemoteEventLogger
import com.minolin.tapsdk.utils.TapErrorCodes
import com.minolin.tapsdk.utils.TimerUtil

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Manages low level interactions with the HTML5 WebView layer
 */
internal class TROrchestrator(
    private val apiToken: String,
    private var userIdentifier: String?,
    private val applicationContext: Context,
    private var presentationCallback: (placementTag: String) -> Unit,
    private var rewardCallback: TRRewardCallback? = null,
    private var sdkReadyCallback: TRSdkReadyCallback? = null,
    internal var contentCallback: TRContentCallback? = null,
    internal var errorCallback: TRErrorCallback,
    private var tapDataCallback: TRQQDataCallback? = null,
    private val isManualInit: Boolean = false,
    internal val sdkStateHolder: SdkStateHolder
) {
    companion object {
        private const val TAG = "TRLog_OR"
    }

    /**
     * Main WebView. It becomes null after its render process is gone, so restart() and the
     * resetCallbacks() retry build a fresh one through initialize() instead of reloading.
     */
    internal var orcaWebView: WebView? = null
    internal var dialogWebView: WebView? = null
    internal var surveyWebView: WebView? = null
    /**
     * Public hook for WebView states raised by the page. internalWebViewCallback reads it at call
     * time.
     */
    var webViewCallback: ((state: TRWebViewState) -> Unit)? = null
    internal var trjsInterface: TRJSInterface? = null
    /**
     * Used by onEvaluateJavascriptFailed only for commands starting with showContentForPlacement.
     * The next field does the same for sendUserAttributes.
     */
    internal var showContentForPlacementErrorCallback: TRErrorCallback? = null
    internal var sendUserAttributesErrorCallback: TRErrorCallback? = null
    /**
     * Holds the Message handed to onCreateWindow when the page opens a window. restart() clears it
     * through MinoLin.orchestrator.
     */
    var webViewMessage: Message? = null
    /**
     * Set true by restart(). It is cleared by sdkInitCallback, onOrcaRestartFailed() or a failed
     * initialize(). It decides whether an init counts as a revive.
     */
    internal var isRestarting: Boolean = false
    /**
     * Commands that found the page dead, kept in arrival order. Both evaluateJavascript() and
     * sdkInitCallback touch it only under the instance lock, and it is emptied after each revive.
     */
    private val pendingTransactions: java.util.LinkedList<PendingTransaction> =
        java.util.LinkedList()


    /**
     * Forwarder handed to TRJSInterface, so later reassignments of webViewCallback take effect
     * without rebuilding the bridge.
     */
    private val internalWebViewCallback: (TRWebViewState) -> Unit = { webViewState ->
        webViewCallback?.invoke(webViewState)
    }

    /**
     * Same forwarding for contentCallback: resetCallbacks() can swap the host callback, and this
     * wrapper always calls the current one.
     */
    private val internalContentCallback: TRContentCallback = object : TRContentCallback {
        override fun onMinoLinContentDismissed(placementTag: String) {
            contentCallback?.onMinoLinContentDismissed(placementTag)
        }

        override fun onMinoLinContentShown(placementTag: String) {
            contentCallback?.onMinoLinContentShown(placementTag)
        }

    }

    /**
     * Runs for both the first init and a revive. Only the first init reports callback availability
     * and fires onMinoLinSdkReady, so the host app sees "ready" once per startup, not once per
     * restart.
     */
    private val sdkInitCallback: (TRInitPayload) -> Unit = { payload ->
        if (userIdentifier != payload.userIdentifier) {
            // update user identifier in SDK with the one reported from orca
            userIdentifier = payload.userIdentifier
        }

        sdkStateHolder.state = SdkState.initialized
        sendSdkSecret()

        if (isRestarting) {
            // Stops the timeout armed in startRestartTimer() so it cannot mark this successful
            // revive as failed.
            TimerUtil.stopTimer("restartTimer")
            RemoteEventLogger.postEvent(
                priority = Log.INFO,
                tag = "TROrchestrator.sdkInitCallback",
                message = "pending transactions: $pendingTransactions",
                event = "orca_revive",
                notes = "revive_success"
            )
            // Cleared before the replay, so a timer callback that still fires does nothing, since
            // startRestartTimer() checks this flag.
            isRestarting = false


            // Inside a lambda, this is the TROrchestrator instance, so this is the same lock
            // evaluateJavascript() takes while queueing. No command can slip in between the replay
            // and the clear.
            synchronized(this) {
                if (pendingTransactions.isNotEmpty()
                ) {
                    // With the toggle on, each queued command is sent once more with
                    // restartWhenFail false, so a second dead check reports a failure instead of
                    // restarting again. With it off, the command fails at once, which only fires
                    // the placement or attribute error callbacks.
                    val isEnabledRetryLastCallbackOnRestart =
                        SdkFeatureToggleStorage.isEnabled("retry_last_callback_on_restart")
                    pendingTransactions.forEach {
                        LogUtils.internal(
                            TAG,
                            "execute pending transaction: $it"
                        )
                        if (isEnabledRetryLastCallbackOnRestart) {
                            evaluateJavascript(it.message, it.callback, false)
                        } else {
                            onEvaluateJavascriptFailed(it.message, it.callback)
                        }
                    }
                    // Emptied after the loop; anything left here would be replayed again at the
                    // next revive.
                    pendingTransactions.clear()
                }
            }
        } else {
            // First init only: tells the page whether the bridge holds reward and qq_data
            // callbacks, then signals the host app.
            notifyRewardCallbackAvailability(trjsInterface?.rewardCallback)
            notifyQQDataCallbackAvailability(trjsInterface?.qqDataCallback)
            sdkReadyCallback?.onMinoLinSdkReady()
        }
    }

    /**
     * Enables JavaScript, DOM storage and multiple windows, then installs a new TRJSInterface
     * built from the current callback fields. configureWebViewClient() and
     * configureWebChromeClient() read the orcaWebView property, not this argument. The property
     * must therefore already hold this WebView, as initialize() ensures, or both clients stay
     * unset.
     */
    @SuppressLint("SetJavaScriptEnabled")
    internal fun configureWebView(orcaWebView: WebView) {
        with(orcaWebView.settings) {
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            setSupportMultipleWindows(true)
            domStorageEnabled = true
            // Together with setSupportMultipleWindows(true), window.open calls from the page are
            // routed to onCreateWindow below.
            javaScriptCanOpenWindowsAutomatically = true
        }
        trjsInterface = TRJSInterface(
            rewardCallback,
            presentationCallback,
            internalContentCallback,
            internalWebViewCallback,
            sdkInitCallback,
            errorCallback,
            tapDataCallback
        )
            .also {
                // The page reaches the bridge as the global object named Android; renaming it
                // breaks every call from the page.
                orcaWebView.addJavascriptInterface(it, "Android")
            }

        configureWebViewClient()
        configureWebChromeClient()
    }

    private fun configureWebViewClient() {
        val wv = orcaWebView ?: return
        wv.webViewClient = object : WebViewClient() {
            // WebView calls this for failed loads of any resource on the page, not only the main
            // document, so each failed request becomes one NETWORK_ERROR on errorCallback.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                val errorDescription = error?.description ?: "Unknown error"
                LogUtils.e(
                    "TROrchestratorWebView",
                    "onReceivedError: $errorDescription url: ${request?.url} sdk->[${sdkStateHolder.state}]"
                )
                errorCallback.onMinoLinDidError(
                    TRError(
                        TapErrorCodes.NETWORK_ERROR.code,
                        errorDescription.toString()
                    )
                )
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogUtils.i("TROrchestratorWebView", "Load url: $url")
            }


            // HTTP error statuses are only logged; they never reach errorCallback.
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                LogUtils.e("TROrchestratorWebView", "onReceivedHttpError: $errorResponse")
            }

            // Returning true tells WebView the app handled the loss of the renderer, so the app
            // process is not killed. The WebView itself cannot be used afterward and is destroyed
            // below.
            override fun onRenderProcessGone(
                view: WebView?,
                detail: RenderProcessGoneDetail?
            ): Boolean {
                // detail.didCrash() - true if WebView was killed due to a crash (abnormal behaviour)
                // false - the render process was killed by the system
                val didRendererCrash = detail?.didCrash()
                if (this@TROrchestrator.orcaWebView != null) {
                    // Only report while the orca webview is still alive.
                    RemoteEventLogger.postEvent(
                        priority = Log.INFO,
                        tag = "TROrchestrator.configureWebViewClient",
                        message = "orca webview received onRenderProcessGone from system to reclaim resources. " +
                            "didCrash: $didRendererCrash."
                    )
                }

                // clean up the crashed WebView to ensure a clean slate, and is reset to ensure the next initialization has to create a new WebView from scratch
                if (orcaWebView != null) {
                    orcaWebView?.apply {
                        // Swapping in a plain WebViewClient before destroy() detaches this handler
                        // from the view being destroyed.
                        webViewClient = WebViewClient()
                        destroy()
                    }
                    // Null makes the next restart() or retry go through initialize(), and makes
                    // checkOrca() report the page as dead.
                    orcaWebView = null
                }
                return true // the app will not crash at the time of calling orcaWebView.destroy();
            }
        }
    }

    private fun configureWebChromeClient() {
        val wv = orcaWebView ?: return
        wv.webChromeClient = object : WebChromeClient() {
            // Returning true marks each console message as handled, so WebView does not log it.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                // console messages are ignored
                return true
            }

            // Returning true claims the new window. Here the transport Message is only stored in
            // webViewMessage.
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                webViewMessage = resultMsg
                return true
            }
        }
    }

    /**
     * Width then height in density-independent pixels, as Float text: density 2.0 on a 1080x2340
     * pixel display gives "540.0x1170.0".
     */
    private fun getDisplayDimensions(): String {
        val density = Resources.getSystem().displayMetrics.density
        val height = Resources.getSystem().displayMetrics.heightPixels / density
        val width = Resources.getSystem().displayMetrics.widthPixels / density
        return "${width}x$height"
    }

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread;
     * buildURL() reaches it from loadSDKUrl() on Dispatchers.IO. Returns null when the user limits
     * ad tracking or on any exception, and callers then write the text null.
     */
    @SuppressWarnings("TooGenericExceptionCaught")
    private fun getAdvertisingId(context: Context): String? {
        return try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (!adInfo.isLimitAdTrackingEnabled) {
                adInfo.id
            } else {
                null // Return null if user has opted out of personalized ads
            }
        } catch (e: Exception) {
            LogUtils.internal(TAG, "Failed to get advertising ID: $e")
            null // Return null if there's an error
        }
    }

    /**
     * Gathers display, advertising id, locale, connection and carrier values. It writes them into
     * MinoLin.headers as a side effect and returns the load URL. It must run off the main thread
     * because of getAdvertisingId().
     */
    internal fun buildURL(
        sdkPlatform: String,
        sdkVersion: String,
        devPlatform: String,
        devVersion: String
    ): String {
        val displayDimensions = getDisplayDimensions()


        // This flag picks the hoth host and adds env=hoth to the end of the URL.
        val useHothLegacyPrefs =
            applicationContext.let { ctx -> PreferenceManager.getUseHothLegacyPrefs(ctx) }

        val deviceId: String? =
            applicationContext.let { ctx -> getAdvertisingId(ctx) }

        // Only the language code, such as en, not the country.
        val deviceLocale: String = Locale.getDefault().language

        // Shadows the constructor flag with its 1 or 0 URL form.
        val isManualInit = if (isManualInit) 1 else 0

        val headers = MinoLin.headers
        headers["X-SDK-Version"] = sdkVersion
        headers["X-SDK-Platform"] = sdkPlatform
        headers["X-Dev-Version"] = devVersion
        headers["X-Dev-Platform"] = devPlatform
        headers["X-Display-Dimensions"] = displayDimensions
        // A null id is written as the text "null"; the URL below does the same through append.
        headers["X-Device-Identifier"] = "$deviceId"
        headers["X-OS-Version"] = Build.VERSION.SDK_INT.toString()
        headers["X-Device-Name"] = "${Build.MANUFACTURER} ${Build.MODEL}"

        // The empty-string fallback applies when the ConnectionUtils call returns null.
        val connectionType = applicationContext?.let {
            ConnectionUtils.getConnectionType(it)
        } ?: ""
        val carrier = applicationContext?.let {
            ConnectionUtils.getMobileCarrierName(it)
        } ?: ""

        headers["X-Connection-Type"] = connectionType
        headers["X-Carrier"] = carrier

        // t is a timestamp bucketed to 10 seconds.
        val ts = System.currentTimeMillis() / 10000


        // Example for t: 25,000 ms gives 2, so loads inside the same 10-second window share this
        // part. Everything after # is the fragment, so those values are readable by the page's
        // script but are not part of the HTTP request; only t is.
        val url = StringBuilder(
            if (useHothLegacyPrefs) {
                "https://sdk-orchestrator-hoth.survey-platform.example"
            } else {
                "https://sdk-orchestrator.survey-platform.example"
            }
        )
            .append("/")
            .append("?t=")
            .append(ts)
            .append("/")
            .append("#?api_token=")
            .append(apiToken)
            .append("&connection_type=" + connectionType)
            .append("&carrier=" + carrier)
            .append("&sdk_platform=")
            .append(sdkPlatform)
            .append("&sdk_version=")
            .append(sdkVersion)
            .append("&dev_platform=")
            .append(devPlatform)
            .append("&dev_version=")
            .append(devVersion)
            .append("&user_identifier=")
            .append(userIdentifier)
            .append("&display_dimensions=")
            .append(displayDimensions)
            .append("&device_identifier=")
            .append(deviceId)
            .append("&locale=")
            .append(deviceLocale)
            .append("&manual_init=")
            .append(isManualInit)
            .append(if (useHothLegacyPrefs) "&env=hoth" else "")

        return url.toString()
    }

    /**
     * Arms the timer named restartTimer, passing 20 as its length. If it fires while isRestarting
     * is still true, the revive is declared failed and logged; sdkInitCallback stops it on
     * success.
     */
    private fun startRestartTimer() {
        TimerUtil.startTimer("restartTimer", 20) {
            if (isRestarting) {
                onOrcaRestartFailed()
                RemoteEventLogger.postEvent(
                    priority = Log.INFO,
                    tag = "TROrchestrator.startRestartTimer",
                    message = "orca restart timed out",
                    event = "orca_revive",
                    notes = "revive_failure"
                )
            }
        }
    }

    /**
     * Replaces the stored host callbacks and pushes them into the current bridge; a bridge built
     * later by configureWebView() also reads these fields. If the last init failed, this doubles
     * as a retry: it reloads when the WebView exists and otherwise builds a new one.
     */
    internal fun resetCallbacks(
        presentationCallback: (placementTag: String) -> Unit,
        rewardCallback: TRRewardCallback? = null,
        sdkReadyCallback: TRSdkReadyCallback? = null,
        contentCallback: TRContentCallback? = null,
        errorCallback: TRErrorCallback,
        tapDataCallback: TRQQDataCallback? = null
    ) {
        this.presentationCallback = presentationCallback
        this.rewardCallback = rewardCallback
        this.sdkReadyCallback = sdkReadyCallback
        this.contentCallback = contentCallback
        this.errorCallback = errorCallback
        this.tapDataCallback = tapDataCallback
        trjsInterface?.resetCallbacks(
            rewardCallback,
            presentationCallback,
            internalContentCallback,
            internalWebViewCallback,
            sdkInitCallback,
            errorCallback,
            tapDataCallback
        )

        if (sdkStateHolder.state == SdkState.initialization_failed) {
            if (orcaWebView != null) {
                loadSDKUrl()
            } else {
                initialize()
            }
        }
    }

    /**
     * Changes only the bridge's reward callback. The rewardCallback field keeps its old value,
     * which configureWebView() would pass to a new bridge.
     */
    internal fun resetRewardCallback(rewardCallback: TRRewardCallback? = null) {
        trjsInterface?.resetRewardCallback(rewardCallback)
    }

    internal fun resetQQDataCallback(tapDataCallback: TRQQDataCallback? = null) {
        trjsInterface?.resetQQDataCallback(tapDataCallback)
    }

    /**
     * Creates the WebView from applicationContext, wires it and starts the load. Any throwable
     * ends the restart cycle, marks initialization_failed and reports SERVICE_UNAVAILABLE instead
     * of escaping the constructor.
     */
    private fun initialize() {
        try {
            orcaWebView = WebView(applicationContext)
            orcaWebView?.also {
                configureWebView(it)
            }
            loadSDKUrl()
        } catch (t: Throwable) {
            isRestarting = false
            sdkStateHolder.state = SdkState.initialization_failed
            RemoteEventLogger.postEvent(
                priority = Log.INFO,
                tag = "TROrchestrator.initialize",
                message = "Failed to initialize: ",
                throwable = t
            )
            errorCallback.onMinoLinDidError(
                TRError(
                    TapErrorCodes.SERVICE_UNAVAILABLE.code,
                    TapErrorCodes.SERVICE_UNAVAILABLE.errorMessage()
                )
            )
        }
    }

    /**
     * WebView returns the typeof result JSON-encoded, such as "\"function\"" or "\"undefined\"". A
     * missing WebView reports false at once without evaluating anything. It must run on the main
     * thread, as evaluateJavascript() arranges.
     */
    internal fun checkOrca(onOrcaIsOk: (isAlive: Boolean, message: String) -> Unit) {
        val wv = orcaWebView
        if (wv == null) {
            onOrcaIsOk.invoke(false, "orcaWebView null")
            return
        }

        // If typeof window.appDidBecomeActive has undefined value, it signals that the orca library around it is dead.
        val js = "typeof window.appDidBecomeActive"
        wv.evaluateJavascript(js) { result ->
            LogUtils.internal(TAG, "checkOrca: $result")
            // Return value from the WebView.
            val isUndefined = result.contains("undefined")
            onOrcaIsOk.invoke(!isUndefined, if (isUndefined) "failed orca health-check" else "")
        }
    }


    /**
     * On the main thread, it health-checks the page, then runs the script and passes the
     * JSON-encoded result to callback. If the page is dead while the state is initializing, the
     * command is dropped with no callback or error, so failures during a restart cannot start
     * another one. Otherwise it is queued and restart() runs. With restartWhenFail false, it fails
     * at once instead.
     */
    internal fun evaluateJavascript(
        message: String,
        callback: ((String) -> Unit)? = null,
        restartWhenFail: Boolean = true
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            checkOrca { isOk, log ->
                if (isOk) {
                    orcaWebView?.evaluateJavascript(message) { result ->
                        LogUtils.internal(TAG, "Evaluate JS message: $message   Result -> [$result]")
                        callback?.invoke(result)
                    }
                } else if (sdkStateHolder.state != SdkState.initializing) {
                    LogUtils.internal(TAG, "--- Orca has died x_x !!! ---")
                    if (restartWhenFail) {
                        RemoteEventLogger.postEvent(
                            priority = Log.INFO,
                            tag = "TROrchestrator.evaluateJavascript",
                            message = "$log. js-message: [$message] callback: [$callback] sdk status: [${sdkStateHolder.state}] restarting orca.",
                            event = "orca_revive",
                            notes = "revive_attempt"
                        )

                        // Queued before restart() checks connectivity, so when offline the command
                        // stays queued until a later successful revive.
                        synchronized(this@TROrchestrator) {
                            pendingTransactions.add(
                                PendingTransaction(
                                    message,
                                    callback
                                )
                            )
                        }

                        restart()
                    } else {
                        onEvaluateJavascriptFailed(message, callback, false)
                    }
                }
            }
        }
    }

    /**
     * The boolean is written into the script as a literal, for example
     * setCallbackAvailable('reward', false) when no reward callback is set.
     */
    internal fun notifyRewardCallbackAvailability(rewardCallback: TRRewardCallback? = null) {
        // Goes through MinoLin.orchestrator rather than this instance. If that reference is
        // null, no notification is sent.
        MinoLin.orchestrator?.evaluateJavascript("setCallbackAvailable('reward', ${rewardCallback != null})")
    }

    internal fun notifyQQDataCallbackAvailability(qqDataCallback: TRQQDataCallback? = null) {
        MinoLin.orchestrator?.evaluateJavascript("setCallbackAvailable('qq_data', ${qqDataCallback != null})")
    }

    /**
     * Picks the error callback by the command's prefix; commands with any other prefix fail
     * silently. The remote log is sent only on the retry path, where isFirstAndOnlyAttempt is
     * false.
     */
    private fun onEvaluateJavascriptFailed(
        message: String,
        callback: ((String) -> Unit)? = null,
        isFirstAndOnlyAttempt: Boolean = true
    ) {
        when {
            message.startsWith("showContentForPlacement") -> {
                showContentForPlacementErrorCallback?.onMinoLinDidError(
                    TRError(
                        code = TapErrorCodes.SERVICE_UNAVAILABLE.code,
                        description = TapErrorCodes.SERVICE_UNAVAILABLE.description,
                    )
                )
            }

            message.startsWith("sendUserAttributes") -> {
                sendUserAttributesErrorCallback?.onMinoLinDidError(
                    TRError(
                        code = TapErrorCodes.SERVICE_UNAVAILABLE.code,
                        description = TapErrorCodes.SERVICE_UNAVAILABLE.description,
                    )
                )
            }
        }

        if (!isFirstAndOnlyAttempt) {
            // Log the failure for debugging purposes.
            RemoteEventLogger.postEvent(
                priority = Log.INFO,
                tag = "TROrchestrator.evaluateJavascript",
                message = "2nd attempt failed.  message: [$message]  callback: [$callback]  sdk status: [${sdkStateHolder.state}]"
            )
        }
    }

    /**
     * Used by the restart timeout. It leaves the WebView in place, so a later resetCallbacks()
     * retries by reloading it, or by creating one if it is gone.
     */
    internal fun onOrcaRestartFailed() {
        isRestarting = false
        sdkStateHolder.state = SdkState.initialization_failed
    }

    /**
     * Does nothing when offline. Otherwise it arms the timeout and marks the SDK initializing and
     * restarting. It tells the host to close any shown WebView and drops the stored window
     * callback and message. Then it reloads or rebuilds the page.
     */
    internal fun restart() {
        if (ConnectionUtils.isOnline(applicationContext)) {
            LogUtils.internal(TAG, "--- Restarting Orca ---")
            startRestartTimer()
            MinoLin.orcaCanRespond = false
            sdkStateHolder.state = SdkState.initializing
            isRestarting = true
            webViewCallback?.invoke(TRWebViewState.CloseWebView)
            MinoLin.setOrchestratorWebViewCallback(null)
            MinoLin.orchestrator?.webViewMessage = null

            if (orcaWebView != null) {
                loadSDKUrl()
            } else {
                initialize()
            }
        }
    }

    /**
     * The URL is built on Dispatchers.IO because of the advertising id lookup; loadUrl runs on
     * Main because WebView must be used from the UI thread. When offline, it reports NETWORK_ERROR
     * and leaves the state unchanged, so during a restart the timeout later records the failure.
     */
    private fun loadSDKUrl() {
        CoroutineScope(Dispatchers.IO).launch {
            val orcaUrl = buildURL(
                "android",
                "3.4.0",
                PlatformUtils.devPlatform(),
                PlatformUtils.devVersion()
            )

            withContext(Dispatchers.Main) {
                if (ConnectionUtils.isOnline(applicationContext)) {
                    sdkStateHolder.state = SdkState.initializing
                    LogUtils.internal(TAG, "orcaUrl: $orcaUrl")
                    orcaWebView?.loadUrl(orcaUrl)
                } else {
                    errorCallback?.onMinoLinDidError(
                        TRError(
                            TapErrorCodes.NETWORK_ERROR.code,
                            TapErrorCodes.NETWORK_ERROR.description
                        )
                    )
                }
            }
        }
    }

    /**
     * Sent after every successful init, revives included, through the health-checked path.
     */
    internal fun sendSdkSecret() {
        evaluateJavascript("storeSecret('YOUR_SDK_SECRET')")
    }

    /**
     * Enum ordinals are sent, so reordering EventType or LogLevel changes the numbers the page
     * receives. The JSON sits inside a single-quoted JS string, so single quotes are escaped: a
     * message it's becomes it\'s. Any exception while building the script is swallowed and nothing
     * is sent.
     */
    internal fun captureSdkEvent(
        errorDetail: SdkEventDetail,
        eventType: EventType,
        logLevel: LogLevel,
        endSession: Boolean = false
    ) {
        try {
            val json =
                JSONObject(
                    mapOf(
                        "message" to errorDetail.message,
                        "class_name" to errorDetail.className,
                    )
                )

            val js =
                "captureSdkEvent(${eventType.ordinal}, ${logLevel.ordinal}, '${
                    json.toString().replace("'", "\\'")
                }', $endSession)"
            evaluateJavascript(js)
        } catch (throwable: Exception) {
        }
    }

    /**
     * A queued command and its optional result callback, replayed in order by sdkInitCallback
     * after a revive.
     */
    data class PendingTransaction(
        val message: String,
        val callback: ((String) -> Unit)?
    )

    /**
     * Kept after every property: Kotlin runs initializers in source order, so moving this block up
     * would run initialize() before sdkInitCallback, internalContentCallback and
     * pendingTransactions are assigned.
     */
    init {
        initialize()
    }
}
