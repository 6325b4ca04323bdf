/*
 * Bridges calls from JavaScript running in a WebView into the SDK: each @JavascriptInterface
 * method takes a string, usually JSON, and decodes it. It then either updates shared MinoLin state
 * (placement storage, feature toggles, security URL paths and hashes, log level) or passes the
 * result to a callback. The callbacks sit in mutable fields that resetCallbacks and the two
 * narrower reset methods replace. Callback calls are posted to Dispatchers.Main in a new coroutine
 * and wrapped in try/catch, so an exception from a callback goes to RemoteEventLogger instead of
 * back into the bridge. Decoding mostly runs on the calling thread before that hop, so a malformed
 * payload throws there instead. Several entry points call MinoLin.onOrcaCanRespond() before any
 * other work.
 */
package com.minolin.tapsdk.callback

import android.util.Log
import android.webkit.JavascriptInterface

import com.minolin.tapsdk.SecurityHash
import com.minolin.tapsdk.MinoLin
import com.minolin.tapsdk.models.QuickQuestion
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRInitPayload
import com.minolin.tapsdk.models.TRPlacement
import com.minolin.tapsdk.models.TRReward
import com.minolin.tapsdk.models.TRSurveyRefreshPayload
import com.minolin.tapsdk.models.configuration.DialogDimensions
import com.minolin.tapsdk.state.LogLevel
import com.minolin.tapsdk.state.TRWebViewState
import com.minolin.tapsdk.storage.PlacementStorage
import com.minolin.tapsdk.storage.SdkFeatureToggleStorage
import com.minolin.tapsdk.utils.LogUtils
import com.minolin.tapsdk.utils.RemoteEventLogger
import com.minolin.tapsdk.utils.TimerUtil

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject

import org.json.JSONException
import org.json.JSONObject

/**
 * presentationCallback and onInitializedCallback are non-null and always invoked; for every other
 * nullable callback, null means the matching event is dropped without error.
 */
internal class TRJSInterface(
    internal var rewardCallback: TRRewardCallback? = null,
    private var presentationCallback: (String) -> Unit,
    private var contentCallback: TRContentCallback?,
    private var webViewCallback: ((TRWebViewState) -> Unit)?,
    private var onInitializedCallback: ((TRInitPayload) -> Unit),
    private var onErrorCallback: TRErrorCallback?,
    internal var qqDataCallback: TRQQDataCallback?
) {
    /**
     * The builder is empty, so kotlinx defaults apply: a payload with a key the target class does
     * not declare fails with SerializationException instead of being ignored.
     */
    private val json = Json {
    }

    /**
     * Not set by the constructor or by resetCallbacks; only onSurveysRefreshedForPlacement reads
     * it, and while it is null, survey refreshes are dropped.
     */
    internal var surveysRefreshedListener: TRSurveysRefreshedListener? = null

    @JavascriptInterface
    fun presentContentWithConfiguration(configurationJson: String) {
        LogUtils.internal("JavaScriptInterface", "presentContentWithConfiguration: $configurationJson")
        // WebView calls interface methods on its own bridge thread, not the main thread, so the
        // callback is posted to Main; the configuration string is forwarded raw, without decoding.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                presentationCallback(configurationJson)
            } catch (e: Throwable) {
                RemoteEventLogger.postEvent(
                    level = Log.INFO,
                    eventName = "TRJSInterface.presentContentWithConfiguration",
                    message = "callback failed: ",
                    throwable = e
                )
            }
        }
    }

    @JavascriptInterface
    fun showCloseButton(message: String) {
        LogUtils.internal("JavaScriptInterface", "showCloseButton")
        // The message argument is not read; any call maps to the fixed ShowCloseButton state, and
        // closeWebView and showAbandonButton below follow the same pattern with their own states.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                webViewCallback?.invoke(TRWebViewState.ShowCloseButton)
            } catch (e: Throwable) {
                RemoteEventLogger.postEvent(
                    level = Log.INFO,
                    eventName = "TRJSInterface.showCloseButton",
                    message = "callback failed: ",
                    throwable = e
                )
            }
        }
    }

    @JavascriptInterface
    fun closeWebView(message: String) {
        LogUtils.internal("JavaScriptInterface", "closeWebView")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                webViewCallback?.invoke(TRWebViewState.CloseWebView)
            } catch (e: Throwable) {
                RemoteEventLogger.postEvent(
                    level = Log.INFO,
                    eventName = "TRJSInterface.closeWebView",
                    message = "callback failed: ",
                    throwable = e
                )
            }
        }
    }

    @JavascriptInterface
    fun showAbandonButton(message: String) {
        LogUtils.internal("JavaScriptInterface", "showAbandonButton")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                webViewCallback?.invoke(TRWebViewState.ShowAbandonButton)
            } catch (e: Throwable) {
                RemoteEventLogger.postEvent(
                    level = Log.INFO,
                    eventName = "TRJSInterface.showAbandonButton",
                    message = "callback failed: ",
                    throwable = e
                )
            }
        }
    }

    @JavascriptInterface
    fun onMinoLinContentShownForPlacement(placementJson: String) {
        LogUtils.internal("JavaScriptInterface", "onMinoLinContentShownForPlacement: $placementJson")
        // Decoding happens outside the try, so invalid JSON throws on the bridge thread and no
        // callback is posted; a placement with a null tag is reported as an empty string.
        val placement = json.decodeFromString<TRPlacement>(placementJson)
        CoroutineScope(Dispatchers.Main).launch {
            try {
                contentCallback?.onMinoLinContentShown(placement.tag ?: "")
            } catch (e: Throwable) {
                RemoteEventLogger.postEvent(
                    level = Log.INFO,
                    eventName = "TRJSInterface.onMinoLinContentShownForPlacement",
                    message = "callback failed: ",
                    throwable = e
                )
            }
        }
    }

    @JavascriptInterface
    fun onMinoLinContentDismissedForPlacement(placementJson: String) {
        LogUtils.internal("JavaScriptInterface", "onMinoLinContentDismissedForPlacement: $placementJson")
        // Same handling as the shown event: decode first, then post to Main, with a null tag
        // becoming "".
        val placement = json.decodeFromString<TRPlacement>(placementJson)
        CoroutineScope(Dispatchers.Main).launch {
            try {
                contentCallback?.onMinoLinContentDismissed(placement.tag ?: "")
            } catch (e: Throwable) {
                RemoteEventLogger.postEvent(
                    level = Log.INFO,
                    eventName = "TRJSInterface.onMinoLinContentDismissedForPlacement",
                    message = "callback failed: ",
                    throwable = e
                )
            }
        }
    }

    @JavascriptInterface
    fun onAppInitialized(sdkInitPayload: String) {
        LogUtils.internal("JavaScriptInterface", "onAppInitialized: $sdkInitPayload")
        // Called before decoding, so it runs even when the payload later fails to decode.
        MinoLin.onOrcaCanRespond()
        val deserializedPayload =
            json.decodeFromString<TRInitPayload?>(sdkInitPayload)
        deserializedPayload?.let { payload ->
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    onInitializedCallback(payload)
                } catch (e: Throwable) {
                    RemoteEventLogger.postEvent(
                        level = Log.INFO,
                        eventName = "TRJSInterface.onAppInitialized",
                        message = "Publisher implementation failed: ",
                        throwable = e
                    )
                }
            }
            // The level is set on this thread right away and does not wait for the posted
            // callback. The index is the absolute value of logLevel, so 2 and -2 both select
            // LogLevel.values()[2]; a value at or beyond the number of LogLevel entries throws
            // ArrayIndexOutOfBoundsException.
            payload.logLevel?.toInt()?.let {
                LogUtils.currentLogLevel = LogLevel.values()[abs(it)]
            }
        }
    }

    @JavascriptInterface
    fun onReadyToInitialize(message: String) {
        LogUtils.internal("JavaScriptInterface", "onReadyToInitialize: $message")
        // Runs with MinoLin as the receiver, calling onOrcaCanRespond before
        // runManualInitialization.
        MinoLin.run {
            onOrcaCanRespond()
            runManualInitialization()
        }
    }

    @JavascriptInterface
    fun onMinoLinDidError(error: String) {
        LogUtils.internal("JavaScriptInterface", "onMinoLinDidError: $error")
        // An error while the orchestrator is restarting means the restart has failed
        MinoLin.orchestrator?.let {
            // Only while a restart is in progress: the "restartTimer" timer is stopped, the
            // orchestrator is told the restart failed and a revive-failure event is logged. The
            // error is still forwarded to onErrorCallback below either way.
            if (it.isRestarting) {
                TimerUtil.stopTimer("restartTimer")
                MinoLin.orchestrator?.onOrcaRestartFailed()
                RemoteEventLogger.postEvent(
                    level = Log.INFO,
                    eventName = "TRJSInterface.onMinoLinDidError",
                    message = "error: $error",
                    throwable = null,
                    category = "orca_revive",
                    component = "revive_failure"
                )
            }
        }
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // Every JavaScript error reaches the callback with code 0 and the raw message
                // string.
                onErrorCallback?.onMinoLinDidError(TRError(0, error))
            } catch (e: Throwable) {
                RemoteEventLogger.postEvent(
                    level = Log.INFO,
                    eventName = "TRJSInterface.onMinoLinDidError",
                    message = "callback failed: ",
                    throwable = e
                )
            }
        }
    }

    @Throws(JSONException::class)
    @JavascriptInterface
    fun onMinoLinDataReceived(dataJson: String) {
        LogUtils.internal("JavaScriptInterface", "onMinoLinDataReceived: $dataJson")
        //Evaluate the type of data received and act on it here
        val json = JSONObject(dataJson)
        val type = json.optString("type", "")
        // Only the "quick_questions" type with a "payload" key is handled; any other type, or a
        // missing "type" (read as ""), is ignored without logging.
        if (type == "quick_questions" && json.has("payload")) {
            // The whole message, not just its payload field, is decoded as QuickQuestion.
            val qqData = this.json.decodeFromString<QuickQuestion>(dataJson)
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    qqDataCallback?.onQuickQuestionDataReceived(qqData.payload)
                } catch (e: Throwable) {
                    RemoteEventLogger.postEvent(
                        level = Log.INFO,
                        eventName = "TRJSInterface.onMinoLinDataReceived",
                        message = "Publisher implementation failed: ",
                        throwable = e
                    )
                }
            }
        }
    }

    @JavascriptInterface
    fun updateWebViewDimensions(dimensions: String) {
        LogUtils.internal("JavaScriptInterface", "updateWebViewDimensions: $dimensions")

        // The try yields the decoded dimensions or, after logging a parse error, null; the ?.also
        // below runs only on success, and only the height is passed on.
        try {
            json.decodeFromString<DialogDimensions>(dimensions)
        } catch (e: SerializationException) {
            LogUtils.e(
                "JavaScriptInterface",
                "Failed to parse dimensions: $e"
            )
            null
        }?.also { validDimensions ->
            // Use the valid dimensions
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    webViewCallback?.invoke(TRWebViewState.UpdateWebViewDimensions(validDimensions.height))
                } catch (e: Throwable) {
                    RemoteEventLogger.postEvent(
                        level = Log.INFO,
                        eventName = "TRJSInterface.updateWebViewDimensions",
                        message = "callback failed: ",
                        throwable = e
                    )
                }
            }
        }
    }

    @JavascriptInterface
    fun onMinoLinDidReceiveRewards(rewardsJson: String) {
        LogUtils.internal("JavaScriptInterface", "onMinoLinDidReceiveRewards: $rewardsJson")
        MinoLin.onOrcaCanRespond()
        // Parsed with the default Json companion; the call throws if the root is not an object or
        // if "rewards" is missing or not an array.
        val rewardsArray = Json.parseToJsonElement(rewardsJson).jsonObject["rewards"] as JsonArray
        // Each array element is turned back into text and decoded separately, so {"rewards":[a,b]}
        // gives a two-item list, and an empty array still calls the callback with an empty list.
        val rewards = rewardsArray.map {
            this.json.decodeFromString<TRReward>(it.toString())
        }
        CoroutineScope(Dispatchers.Main).launch {
            try {
                rewardCallback?.onMinoLinDidReceiveRewards(rewards)
            } catch (e: Throwable) {
                RemoteEventLogger.postEvent(
                    level = Log.INFO,
                    eventName = "TRJSInterface.onMinoLinDidReceiveRewards",
                    message = "Publisher implementation failed: ",
                    throwable = e
                )
            }
        }
    }

    @JavascriptInterface
    fun onPlacementReady(placementString: String) {
        LogUtils.internal("JavaScriptInterface", "onPlacementReady: $placementString")
        MinoLin.onOrcaCanRespond()
        // Storage is updated right away on the bridge thread; no callback is involved.
        val placement = PlacementStorage.decode(placementString)
        PlacementStorage.add(placement)
    }

    @JavascriptInterface
    fun onPlacementUnavailable(placementString: String) {
        LogUtils.internal("JavaScriptInterface", "onPlacementUnavailable: $placementString")
        MinoLin.onOrcaCanRespond()
        val placement = PlacementStorage.decode(placementString)
        // A placement with no error is removed from storage, while one that carries an error is
        // stored through add.
        if (placement.error == null) {
            PlacementStorage.remove(placement)
        } else {
            PlacementStorage.add(placement)
        }
    }

    @JavascriptInterface
    fun onSetSecurityUrlPaths(message: String) {
        LogUtils.internal("JavaScriptInterface", "onSetSecurityUrlPaths: $message")

        // Every failure here, including decoding, is caught and logged. A null payload or a null
        // or empty urlPaths list leaves the existing MinoLin.securityUrlPaths unchanged.
        try {
            val payload = json.decodeFromString<SecurityUrlPathsPayload?>(message)
            LogUtils.internal("JavaScriptInterface", "Url payload decoded: $payload")
            payload?.also { args ->
                if (!args.urlPaths.isNullOrEmpty()) {
                    MinoLin.securityUrlPaths = args.urlPaths
                }
            }
        } catch (e: Throwable) {
            RemoteEventLogger.postEvent(
                level = Log.INFO,
                eventName = "TRJSInterface.onSetSecurityUrlPaths",
                message = "failed. message: $message",
                throwable = e
            )
        }
    }

    @JavascriptInterface
    fun onStoreSecurityHash(message: String) {
        LogUtils.internal("JavaScriptInterface", "onStoreSecurityHash: $message")

        // Hashes are keyed by placementTag, so a later hash for the same tag replaces the earlier
        // one. A hash with no tag is dropped, and nothing is stored while MinoLin.securityHashes
        // is null.
        json.decodeFromString<SecurityHash?>(message)?.also {
            if (it.placementTag != null) {
                MinoLin.securityHashes?.put(it.placementTag, it)
            }
        }
    }

    @JavascriptInterface
    fun onSetSdkToggles(message: String) {
        MinoLin.onOrcaCanRespond()
        LogUtils.internal("JavaScriptInterface", "onSetSdkToggles $message")

        // The toggles are applied one by one in decoded order; a decode failure throws before any
        // toggle is updated.
        val settings = SdkFeatureToggleStorage.decode(message)

        settings.forEach { setting ->
            SdkFeatureToggleStorage.update(setting)
        }
    }
    
    @JavascriptInterface
    fun onSurveysRefreshedForPlacement(message: String) {
        LogUtils.internal("JavaScriptInterface", "onSurveysRefreshedForPlacement: $message")

        // A null payload or a null placementTag ends the call without effect.
        val completePayload: TRSurveyRefreshPayload? = json.decodeFromString(message)
        completePayload?.let {
            val placement = it.placementTag
            if (placement != null) {
                // The listener is captured when the message arrives, so the posted call still
                // targets it even if the field changes before the coroutine runs.
                surveysRefreshedListener?.also { listener ->
                    CoroutineScope(Dispatchers.Main).launch {
                        listener.onSurveysRefreshedForPlacement(placement)
                    }
                }
            }
        }
    }

    /**
     * Replaces all seven callbacks at once; rewardCallback defaults to null, so leaving it out
     * clears it. Coroutines that are already posted read these fields when they run, so they reach
     * the new callbacks.
     */
    internal fun resetCallbacks(
        rewardCallback: TRRewardCallback? = null,
        presentationCallback: (String) -> Unit,
        contentCallback: TRContentCallback?,
        webViewCallback: ((TRWebViewState) -> Unit)?,
        onInitializedCallback: (TRInitPayload) -> Unit,
        onErrorCallback: TRErrorCallback?,
        qqDataCallback: TRQQDataCallback?
    ) {
        this.rewardCallback = rewardCallback
        this.presentationCallback = presentationCallback
        this.contentCallback = contentCallback
        this.webViewCallback = webViewCallback
        this.onInitializedCallback = onInitializedCallback
        this.onErrorCallback = onErrorCallback
        this.qqDataCallback = qqDataCallback
    }

    /**
     * Calling with no argument clears the reward callback, and later reward messages are then
     * decoded but delivered nowhere.
     */
    internal fun resetRewardCallback(rewardCallback: TRRewardCallback? = null) {
        this.rewardCallback = rewardCallback
    }

    /**
     * Calling with no argument clears the quick-question callback in the same way.
     */
    internal fun resetQQDataCallback(qqDataCallback: TRQQDataCallback? = null) {
        this.qqDataCallback = qqDataCallback
    }
}
