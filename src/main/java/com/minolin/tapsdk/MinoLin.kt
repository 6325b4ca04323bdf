package com.minolin.tapsdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Message
import androidx.lifecycle.ProcessLifecycleOwner
import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.callback.TRQQDataCallback
import com.minolin.tapsdk.callback.TRRewardCallback
import com.minolin.tapsdk.callback.TRSdkReadyCallback
import com.minolin.tapsdk.callback.TRSurveysRefreshedListener
import com.minolin.tapsdk.models.OfferEventConfiguration
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRPlacement
import com.minolin.tapsdk.models.TRSurvey
import com.minolin.tapsdk.models.configuration.TRConfiguration
import com.minolin.tapsdk.receiver.ScreenONReceiver
import com.minolin.tapsdk.state.SdkState
import com.minolin.tapsdk.state.SdkStateHolder
import com.minolin.tapsdk.state.TRWebViewState
import com.minolin.tapsdk.storage.PlacementStorage
import com.minolin.tapsdk.utils.ConnectionUtils
import com.minolin.tapsdk.utils.LogUtils
import com.minolin.tapsdk.utils.RemoteEventLogger
import com.minolin.tapsdk.utils.TapErrorCodes
import com.minolin.tapsdk.utils.TimerUtil
import com.minolin.tapsdk.webview.TRDialogActivity
import com.minolin.tapsdk.webview.TRDialogNonActivity
import com.minolin.tapsdk.webview.TROrchestrator
import com.minolin.tapsdk.webview.TRWebViewActivity
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.json.JSONObject

/**
 * Process-wide singleton holding all SDK state; initialize, show, and cleanup calls all share
 * these fields.
 */
object MinoLin {
    @Deprecated(
        message = "No longer need application parameter",
        replaceWith = ReplaceWith(
            expression = "showContentForPlacement(tag, contentCallback, customParameters, errorCallback)"
        ),
        level = DeprecationLevel.WARNING,
    )
    public fun showContentForPlacement(
        tag: String,
        application: Application,
        contentListener: TRContentCallback? = null,
        customParameters: HashMap<String, Any>? = null,
        errorListener: TRErrorCallback,
    ) {
        showContentForPlacement(
            tag = tag,
            contentListener = contentListener,
            customParameters = customParameters,
            errorListener = errorListener,
        )
    }


    public fun initialize(
        apiToken: String,
        userIdentifier: String,
        activity: Activity,
        rewardCallback: TRRewardCallback? = null,
        errorCallback: TRErrorCallback,
        sdkReadyCallback: TRSdkReadyCallback,
        qqDataCallback: TRQQDataCallback? = null,
        initOptions: TapInitOptions? = null,
    ) {
        initialize(
            apiToken = apiToken,
            userIdentifier = userIdentifier,
            context = activity,
            rewardCallback = rewardCallback,
            errorCallback = errorCallback,
            sdkReadyCallback = sdkReadyCallback,
            qqDataCallback = qqDataCallback,
            initOptions = initOptions,
        )
    }


    fun initialize(
        apiToken: String,
        userIdentifier: String,
        context: Context,
        rewardCallback: TRRewardCallback? = null,
        errorCallback: TRErrorCallback,
        sdkReadyCallback: TRSdkReadyCallback,
        qqDataCallback: TRQQDataCallback? = null,
        initOptions: TapInitOptions? = null,
    ) {
        // Stored before any thread hop, so the connectivity checks and activity launches that read
        // `application` see it even while initialization is still queued on the main thread.
        application = context.applicationContext
        // Initialization must run on the main thread; callers on other threads are re-dispatched
        // to Dispatchers.Main instead of being rejected.
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        if (isMainThread) {
            initializeOnMainThread(
                apiToken, userIdentifier, context.applicationContext, rewardCallback,
                errorCallback, sdkReadyCallback, qqDataCallback, initOptions
            )
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                initializeOnMainThread(
                    apiToken, userIdentifier, context.applicationContext, rewardCallback, errorCallback,
                    sdkReadyCallback, qqDataCallback, initOptions
                )
            }
        }
    }


    public fun showContentForPlacement(
        tag: String,
        contentListener: TRContentCallback? = null,
        customParameters: HashMap<String, Any>? = null,
        errorListener: TRErrorCallback,
    ) {
        showContentForPlacement(
            tag = tag,
            contentCallback = contentListener,
            customParameters = customParameters,
            errorCallback = errorListener,
            optionalParentActivity = null
        )
    }

    public fun showContentForPlacement(
        tag: String,
        contentCallback: TRContentCallback? = null,
        customParameters: HashMap<String, Any>? = null,
        errorCallback: TRErrorCallback,
        optionalParentActivity: Activity? = null,
    ) {
        // Runs synchronously on the caller's thread, so state, network and placement errors are
        // reported before any coroutine starts.
        if (!canShowContentForPlacement(tag, errorCallback)) {
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            // Waits first for an in-progress initialization (up to 20 s), then for the
            // orchestrator to respond (up to another 20 s), so a call made right after initialize
            // can still succeed.
            waitWhileInitializing()
            waitUntilOrcaCanRespond()
            // Both waits end at their timeout without throwing; this flag decides whether the wait
            // succeeded.
            if (!orcaCanRespond) {
                errorCallback.onMinoLinDidError(TapErrorCodes.NOT_INITIALIZED.let {
                    TRError(it.code, it.errorMessage())
                })
                return@launch
            }
            currentPlacement = PlacementStorage.getPlacementByTag(tag)
            // Always overwritten, so a call without a parent activity clears one passed earlier
            // and content falls back to the application context.
            activityWeakReference = optionalParentActivity?.let { WeakReference(it) }
            // Single quotes are escaped because the value is placed inside a single-quoted
            // JavaScript string literal. Null parameters become "", so the script receives ''.
            val parametersJs = convertToAny(customParameters).toString().replace("'", "\\'")
            orchestrator?.evaluateJavascript("showContentForPlacement('${tag.replace("'", "\\'")}', '$parametersJs')")
        }
    }

    internal var activityWeakReference: WeakReference<Activity>? = null

    /**
     * True only when an activity is still referenced and not destroyed; a collected or destroyed
     * activity makes dialogs launch through TRDialogActivity instead.
     */
    private fun activityIsValid(): Boolean {
        activityWeakReference?.get()?.let {
            if (!it.isDestroyed) {
                return true
            }
        }
        return false
    }


    internal var application: Context? = null
    internal var orchestrator: TROrchestrator? = null
    internal var currentPlacement: TRPlacement? = null
    internal var currentOfferConfiguration: TRConfiguration? = null
    private var configurationString = ""
    private var portraitConfiguration: TRConfiguration? = null
    private var landscapeConfiguration: TRConfiguration? = null
    internal var initializationResponseReceived: Boolean = false
    internal var orcaCanRespond: Boolean = false
    internal var userIdentifier: String = ""
    internal var initOptions: TapInitOptions? = null
    internal var trDialogNonActivity: TRDialogNonActivity? = null

    internal var securityUrlPaths: Array<String>? = null
    internal var securityHashes: MutableMap<String, SecurityHash> = mutableMapOf()

    internal val sdkStateHolder = SdkStateHolder()

    private val lifecycleObserver = TRAppLifecycleObserver()


    internal fun sdkState(): SdkState = sdkStateHolder.state

    /**
     * Configures the MinoLin SDK with the given parameters.
     *
     * @param apiToken The API token used for authentication.
     * @param userIdentifier The user identifier for tracking user-specific data.
     * @param applicationContext The application context, used for SDK initialization.
     * @param rewardListener Optional listener for reward-related callbacks.
     * @param errorListener Listener for error-related callbacks.
     * @param sdkReadyListener Listener for SDK initialization completion.
     * @param quickQuestionListener Optional listener for quick question data.
     */
    private fun configure(
        apiToken: String,
        userIdentifier: String,
        applicationContext: Context,
        rewardListener: TRRewardCallback? = null,
        errorListener: TRErrorCallback,
        sdkReadyListener: TRSdkReadyCallback,
        quickQuestionListener: TRQQDataCallback? = null,
    ) {
        // Headers are written on every configure, so a re-initialize with new credentials replaces
        // the old values.
        headers["X-Api-Token"] = apiToken
        headers["X-User-Identifier"] = userIdentifier

        // The orchestrator is created once and reused on later initialize calls; only its
        // callbacks are swapped, so its WebViews survive re-initialization until quitAndCleanup.
        if (orchestrator == null) {
            orchestrator = TROrchestrator(
                apiToken,
                userIdentifier,
                applicationContext,
                presentationCallback = ::presentationCallback,
                rewardCallback = rewardListener,
                sdkReadyCallback = sdkReadyListener,
                errorCallback = errorListener,
                tapDataCallback = quickQuestionListener,
                isManualInit = initOptions?.userAttributes != null,
                sdkStateHolder = sdkStateHolder
            )
        } else {
            orchestrator?.resetCallbacks(
                presentationCallback = ::presentationCallback,
                rewardCallback = rewardListener,
                sdkReadyCallback = sdkReadyListener,
                errorCallback = errorListener,
                tapDataCallback = quickQuestionListener
            )
        }

    }

    /**
     * Initializes the SDK on the main thread: stores the listeners, starts the initialization
     * timer, registers lifecycle observers on first initialization and configures the orchestrator.
     */
    internal fun initializeOnMainThread(
        apiToken: String,
        userIdentifier: String,
        context: Context,
        rewardListener: TRRewardCallback? = null,
        errorListener: TRErrorCallback,
        sdkReadyListener: TRSdkReadyCallback,
        quickQuestionListener: TRQQDataCallback? = null,
        initOptions: TapInitOptions? = null,
    ) {
        // Reset on every initialize call so the internal ready and error listeners fire once for
        // this attempt, and the timer started below can report a failure again.
        initializationResponseReceived = false
        this.initOptions = initOptions
        this.userIdentifier = userIdentifier
        userErrorListener = errorListener
        userSdkReadyListener = sdkReadyListener
        // The timer starts even when already initialized; that branch stops it right after
        // reporting ready.
        startInitializationTimer()
        when (sdkStateHolder.state) {
            // Already initialized: no new network work happens, so ready is reported right away
            // through the internal listener and the new callbacks are swapped in.
            SdkState.initialized -> {
                LogUtils.internal("TRLog", "Already initialized.")
                orchestrator?.resetRewardCallback(rewardListener)
                orchestrator?.notifyRewardCallbackAvailability(rewardListener)
                orchestrator?.resetQQDataCallback(quickQuestionListener)
                orchestrator?.notifyQQDataCallbackAvailability(quickQuestionListener)
                internalSdkReadyListener.onMinoLinSdkReady()
                TimerUtil.stopTimer("initializationTimer")
            }
            // A second call during initialization does not restart it; the newest listeners stored
            // above get the pending result.
            SdkState.initializing -> {
                LogUtils.internal("TRLog", "Initialization already in progress..")
            }
            else -> {
                LogUtils.internal("TRLog", "Initializing MinoLin SDK..")
                ScreenONReceiver.register(context)
                // Casting to Application can fail for an unusual context; registration failure is
                // logged and initialization continues.
                try {
                    (context.applicationContext as Application).registerActivityLifecycleCallbacks(lifecycleObserver)
                    (context.applicationContext as Application).registerComponentCallbacks(lifecycleObserver)
                } catch (e: Exception) {
                    LogUtils.internal("TRLog", "Could not register ActivityLifecycleCallbacks: $e")
                }
                try {
                    ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
                } catch (e: Exception) {
                    LogUtils.internal("TRLog", "Could not addObserver to ProcessLifecycleOwner: $e")
                }
            }
        }
        // The orchestrator receives the internal listeners, not the user's, so the timeout, state
        // changes and exception reporting in those wrappers always run first.
        configure(
            apiToken, userIdentifier, context.applicationContext, rewardListener,
            internalErrorListener, internalSdkReadyListener, quickQuestionListener
        )
    }

    /**
     * Checks if content can be shown for a given placement. This method validates various
     * conditions before allowing content to be shown for a specific placement tag.
     *
     * Conditions checked:
     * 1. SDK initialization state: Ensures the SDK has been started and has not failed to initialize.
     * 2. Network availability: Checks if the device is connected to the internet.
     * 3. Placement validity: Validates the placement using the provided tag.
     *
     * @param tag The placement tag to check.
     * @param errorCallback Callback for handling any errors that might prevent content from being shown.
     * @return Boolean indicating whether content can be shown for the given placement.
     */
    fun canShowContentForPlacement(
        tag: String,
        errorCallback: TRErrorCallback
    ): Boolean {
        // Only "not started" and "failed" are rejected; a call during initialization passes, and
        // the caller waits later.
        if (sdkStateHolder.state == SdkState.initialization_failed || sdkStateHolder.state == SdkState.not_started_yet) {
            errorCallback.onMinoLinDidError(
                TapErrorCodes.NOT_INITIALIZED.let {
                    TRError(
                        it.code,
                        it.errorMessage() + " -> [${sdkStateHolder.state}]"
                    )
                })
            LogUtils.e("TRLog", "canShowContentForPlacement: SDK Not Initialized -> [${sdkStateHolder.state}]")
            return false
        }
        // With no stored application context the device is treated as online, so this check cannot
        // block.
        val noInternet = application?.let { !ConnectionUtils.isOnline(it) } ?: false
        if (noInternet) {
            errorCallback.onMinoLinDidError(TapErrorCodes.NETWORK_ERROR.let {
                TRError(
                    it.code,
                    it.errorMessage()
                )
            })
            LogUtils.e("TRLog", "canShowContentForPlacement: No internet connection")
            return false
        }
        val placement = PlacementStorage.getPlacementByTag(tag)
        // Placements from storage carry their own error; it is passed to the caller unchanged.
        placement.error?.let {
            errorCallback.onMinoLinDidError(it)
            LogUtils.e("TRLog", "canShowContentForPlacement: ${placement.error}")
            return false
        }
        return true
    }

    /**
     * Sets the WebView state callback on the orchestrator, if one exists.
     *
     * @param webViewCallback Callback receiving WebView state changes.
     */
    internal fun setOrchestratorWebViewCallback(webViewCallback: ((TRWebViewState) -> Unit)?) {
        // Returns early when no orchestrator exists, so the callback is dropped until initialize
        // has run.
        orchestrator ?: return
        orchestrator?.webViewCallback = webViewCallback
    }

    /**
     * Called with the offer configuration JSON once the page has loaded. Parses the configuration,
     * including separate portrait and landscape configurations when no webview configuration is
     * present, and then presents the content.
     *
     * @param configuration JSON string containing the offer details
     */
    private fun presentationCallback(configuration: String) {
        // All three configuration fields are reset before parsing, so a portrait or landscape
        // layout from an earlier offer can't leak into this one.
        configurationString = configuration
        portraitConfiguration = null
        landscapeConfiguration = null

        // A decode failure throws out of this callback; ignoreUnknownKeys and explicitNulls=false
        // only tolerate extra or missing fields.
        currentOfferConfiguration = json.decodeFromString<TRConfiguration>(configuration)
        val possibleLandscapeAndPortraitConfig: OfferEventConfiguration? =
            if (currentOfferConfiguration?.webview != null) {
                null
            } else {
                json.decodeFromString<OfferEventConfiguration>(configurationString)
            }

        possibleLandscapeAndPortraitConfig?.let {
            if (it.portrait != null) {
                portraitConfiguration = it.portrait
            }
            if (it.landscape != null) {
                landscapeConfiguration = it.landscape
            }
        }

        presentContentWithConfiguration()
    }

    /**
     * Presents content after evaluating the currentOfferConfiguration
     */
    private fun presentContentWithConfiguration() {
        // Activity and dialog launches need the main thread; the callback may arrive on another
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            if (currentOfferConfiguration?.webview != null) {
                startTRWebViewActivity()
            } else {
                startDialogActivity()
            }
        }
    }

    /**
     * Shows the current offer content in a dialog: inside the current activity when one is valid,
     * otherwise in a TRDialogActivity started from the application context.
     */
    internal fun startDialogActivity() {
        if (activityIsValid()) {
            activityWeakReference?.get()?.let { activity ->
                trDialogNonActivity = TRDialogNonActivity { trDialogNonActivity = null }.apply {
                    startFauxActivity(
                        activity,
                        portraitConfiguration = portraitConfiguration,
                        landscapeConfiguration = landscapeConfiguration
                    )
                }
            }
        } else {
            // No valid activity; launch from the application context
            val intent = Intent(application, TRDialogActivity::class.java)
            // Each orientation is added only when present; the activity receives JSON strings
            // under these exact keys.
            portraitConfiguration?.let {
                intent.putExtra(
                    "portraitConfiguration",
                    json.encodeToString(it)
                )
            }
            landscapeConfiguration?.let {
                intent.putExtra(
                    "landscapeConfiguration",
                    json.encodeToString(it)
                )
            }
            // Needed because the activity is started from an application context, which has no
            // task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            application?.startActivity(intent)
        }
    }

    /**
     * Initiates the initialization timer for the SDK. If the initialization is not completed
     * within the 20 second timeout period, the failure callback will be executed.
     */
    private fun startInitializationTimer() {
        // The timeout is given in seconds (20). It fails through the internal listener, which
        // marks the state as initialization_failed if no response came first.
        TimerUtil.startTimer("initializationTimer", 20) {
            internalErrorListener.onMinoLinDidError(TapErrorCodes.NOT_INITIALIZED.let {
                TRError(it.code, it.errorMessage())
            })
        }
    }

    /**
     * Launches the TRWebViewActivity with the current offer configuration.
     */
    internal fun startTRWebViewActivity() {
        val intent = Intent(application, TRWebViewActivity::class.java)
        intent.putExtra(
            "configuration",
            configurationString
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        application?.startActivity(intent)
    }

    /**
     * Waits while the MinoLin SDK is initializing, for at most 20 seconds.
     */
    internal suspend fun waitWhileInitializing() {
        // Milliseconds, polled every 100 ms: at most 200 checks, so 20 s. The loop exits at once
        // if the state is anything other than initializing.
        var remainingTime = 20000
        while (remainingTime > 0 && sdkStateHolder.state == SdkState.initializing) {
            delay(100)
            remainingTime -= 100
        }
        LogUtils.internal("TRLog", "initialized: $remainingTime millis was remaining to wait.")
    }

    // Test flag: skip SDK initialization.
    internal var doTestSkipSdkInit: Boolean = false

    // Test flag: force the initialization failure path.
    internal var doTestSdkInitError: Boolean = false

    internal val headers = hashMapOf<String, String>()
    internal val jobMap = hashMapOf<String, Job>()

    /**
     * User-supplied listeners; they are called through the internal listeners, which report
     * failures to the Remote Event Logger.
     */
    private var userErrorListener: TRErrorCallback = object : TRErrorCallback {
        override fun onMinoLinDidError(error: TRError) { }
    }
    internal val internalErrorListener: TRErrorCallback = object : TRErrorCallback {
        override fun onMinoLinDidError(error: TRError) {
            // Only the first result of an initialization attempt changes the state. Later errors,
            // such as show-time errors, are only forwarded to the user.
            if (!initializationResponseReceived) {
                initializationResponseReceived = true
                sdkStateHolder.state = SdkState.initialization_failed
                orcaCanRespond = false
                TimerUtil.stopTimer("initializationTimer")
            }
            // User callbacks always run on the main thread. An exception thrown by the user's code
            // is caught and posted to the remote logger, not rethrown into the SDK.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    userErrorListener.onMinoLinDidError(error)
                } catch (e: Throwable) {
                    RemoteEventLogger.postEvent(
                        4,
                        "MinoLin.onMinoLinDidError",
                        "userErrorCallback failed. error: ${error.code} internal state: ${sdkStateHolder.state}",
                        e
                    )
                }
            }
        }
    }

    private var userSdkReadyListener: TRSdkReadyCallback = object : TRSdkReadyCallback {
        override fun onMinoLinSdkReady() {}
    }

    private val internalSdkReadyListener: TRSdkReadyCallback = object : TRSdkReadyCallback {
        override fun onMinoLinSdkReady() {
            // Ready is delivered at most once per initialize call, and only if no error or timeout
            // was reported first.
            if (!initializationResponseReceived) {
                initializationResponseReceived = true
                TimerUtil.stopTimer("initializationTimer")
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        userSdkReadyListener.onMinoLinSdkReady()
                    } catch (e: Throwable) {
                        RemoteEventLogger.postEvent(
                            4,
                            "MinoLin.onMinoLinSdkReady",
                            "userSdkReadyCallback failed. internal state: ${sdkStateHolder.state}",
                            e
                        )
                    }
                }
            }
        }
    }

    internal suspend fun waitUntilOrcaCanRespond() {
        // Connectivity is read once before the loop. When offline the wait ends immediately; when
        // there is no application context the loop assumes online and waits.
        val isOnline = application?.let { ConnectionUtils.isOnline(it) } ?: true

        var remainingTime = 20000

        while (remainingTime > 0 && !orcaCanRespond && isOnline) {
            delay(100)
            remainingTime -= 100
        }

        LogUtils.internal("TRLog", "orcaCanRespond: $orcaCanRespond. $remainingTime millis was remaining to wait.")
    }

    /**
     * Shared parser: unknown server fields are ignored and absent fields take their defaults
     * instead of failing.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /**
     * Converts the custom parameters to a JSONObject, or returns an empty string when they are null.
     *
     * @param customParameters the input value to convert (a HashMap with String keys and Any values)
     * @return a JSONObject representing the input value, or an empty string
     */
    internal fun convertToAny(customParameters: HashMap<String, Any>? = null): Any {
        // Returns a JSONObject for non-null input, otherwise "", so callers always get a string
        // form through toString().
        customParameters?.let {
            return JSONObject(it)
        }
        return ""
    }

    /**
     * Checks if the MinoLin SDK is ready to present content.
     *
     * @return Boolean indicating whether the SDK is ready.
     */
    fun isReady(): Boolean = sdkStateHolder.state == SdkState.initialized

    internal fun isInitializing(): Boolean = sdkStateHolder.state == SdkState.initializing

    /**
     * Marks the orchestrator as able to respond; the SDK secret is sent the first time.
     */
    internal fun onOrcaCanRespond() {
        // The secret is sent only on the false-to-true transition. quitAndCleanup and init failure
        // reset the flag, so it is sent again after re-initialization.
        if (!orcaCanRespond) {
            orchestrator?.sendSdkSecret()
        }
        orcaCanRespond = true
    }

    /**
     * Cancels and removes the job associated with the given name from the jobMap,
     * and executes the provided task on the main thread after the orcaCanRespond
     * condition is met.
     *
     * @param jobName The name of the task, used for logging and job association.
     * @param orcaReadyTask The task to be executed once the orcaCanRespond condition is met.
     */
    private fun executeOrcaReadyTask(
        jobName: String,
        orcaReadyTask: () -> Unit,
    ) {
        // Locks on the singleton so concurrent callers can't both replace the same named job. A
        // newer call cancels a pending older one, and only the latest value is applied.
        synchronized(this) {
            var job = jobMap[jobName]
            if (job != null) {
                if (job.isActive) {
                    job.cancel()
                    LogUtils.internal("TRLog", "job: [$job] -> $jobName was cancelled; replaced by new job. orcaCanRespond: $orcaCanRespond")
                }
                jobMap.remove(jobName)
            }
            // Runs even when the wait times out, so the task still executes once the wait ends
            // whether or not the orchestrator became able to respond.
            job = CoroutineScope(Dispatchers.IO).launch {
                waitUntilOrcaCanRespond()
                withContext(Dispatchers.Main) {
                    orcaReadyTask()
                }
                synchronized(this@MinoLin) {
                    // Removes the entry only if it still points to this job, so a finished job
                    // doesn't delete the newer job that replaced it.
                    if (jobMap[jobName] == job) {
                        jobMap.remove(jobName)
                    }
                }
            }
            jobMap[jobName] = job
            LogUtils.internal("TRLog", "running job:[$job] -> $jobName orcaCanRespond: $orcaCanRespond")
        }
    }

    /**
     * Returns the orchestrator's current child WebView Message, if available.
     *
     * @return The current child WebView message, or null if none is available.
     */
    internal fun childWebViewMessage(): Message? {
        return orchestrator?.webViewMessage
    }

    /**
     * Cleans up and quits the MinoLin SDK. It destroys the WebViews used by the orchestrator,
     * unregisters the lifecycle observers and resets the SDK's state.
     *
     * This function is useful when you need to completely reset the MinoLin SDK, for example, when
     * switching between users or when the SDK is no longer needed in the application.
     */
    fun quitAndCleanup() {
        // WebViews are destroyed before the orchestrator reference is dropped; afterwards they
        // can't be reached to destroy.
        orchestrator?.dialogWebView?.destroy()
        orchestrator?.surveyWebView?.destroy()
        orchestrator?.orcaWebView?.destroy()
        orchestrator = null
        // Resetting to not_started_yet lets the next initialize take the full registration path
        // again.
        sdkStateHolder.state = SdkState.not_started_yet
        initOptions = null
        currentPlacement = null
        currentOfferConfiguration = null
        configurationString = ""
        portraitConfiguration = null
        landscapeConfiguration = null
        orcaCanRespond = false
        userIdentifier = ""

        activityWeakReference = null

        // Unregistering uses the stored context, so `application` is cleared only at the very end.
        application?.let {
            try {
                (it.applicationContext as Application).unregisterActivityLifecycleCallbacks(lifecycleObserver)
                (it.applicationContext as Application).unregisterComponentCallbacks(lifecycleObserver)
            } catch (e: Exception) {
                LogUtils.internal("TRLog", "Could not unregister lifecycleObserver: $e")
            }
        }
        try {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        } catch (e: Exception) {
            LogUtils.internal("TRLog", "Could not remove ProcessLifecycleOwner: $e")
        }

        application = null
    }

    /**
     * Runs the manual initialization process for the SDK if user attributes are provided.
     *
     * This method checks if the `initOptions` parameter in the `initialize` method is not null and if
     * the `userAttributes` property in `initOptions` is not null. If both conditions are met, it
     * sends the provided user attributes to the orchestrator for manual initialization.
     */
    internal fun runManualInitialization() {
        // Runs only when attributes were given at initialize time. clearPreviousAttributes
        // defaults to false when unset.
        if (initOptions?.userAttributes != null) {
            val userAttributes = initOptions?.userAttributes?.let {
                JSONObject(it)
            }
            val userAttributesJs = userAttributes.toString().replace("'", "\\'")
            LogUtils.internal("TRLog", "Sending user attributes: $userAttributes")
            orchestrator?.evaluateJavascript("sendUserAttributes('$userAttributesJs', ${initOptions?.clearPreviousAttributes ?: false})")
        }
    }

    /**
     * Sends user attributes for the current user identifier. Reports an error if no user
     * identifier is set.
     *
     * @param userAttributes The map containing user attributes to be sent.
     * @param clearPreviousAttributes If true, clears the previous user attributes before setting new ones. Defaults to false.
     * @param errorCallback The callback to be notified in case of an error.
     */
    fun sendUserAttributes(
        userAttributes: HashMap<String, Any>,
        clearPreviousAttributes: Boolean? = false,
        errorCallback: TRErrorCallback,
    ) {
        val userAttributes = userAttributes.let {
            JSONObject(it)
        }
        // Attributes are tied to a user, so with an empty identifier, such as after
        // quitAndCleanup, nothing is sent and the error is reported immediately.
        if (userIdentifier.isEmpty()) {
            val trError = TapErrorCodes.MISSING_USER_IDENTIFIER
            LogUtils.e("TRLog", trError.errorMessage())
            errorCallback.onMinoLinDidError(trError.let {
                TRError(it.code, it.errorMessage())
            })
            return
        }
        val userAttributesJs = userAttributes.toString().replace("'", "\\'")
        LogUtils.internal("TRLog", "Sending user attributes: $userAttributesJs")
        // Queued until the orchestrator can respond; a second call before then replaces this one,
        // so only the latest attributes are sent.
        executeOrcaReadyTask("sendUserAttributes") {
            // Read at run time, not at call time, because the orchestrator may be created or
            // cleared while the task waits.
            val orchestrator = orchestrator
            if (orchestrator == null) {
                errorCallback.onMinoLinDidError(TapErrorCodes.NOT_INITIALIZED.let {
                    TRError(it.code, it.errorMessage())
                })
            } else {
                orchestrator.evaluateJavascript(
                    "sendUserAttributes('$userAttributesJs', ${clearPreviousAttributes ?: false})"
                )
            }
        }
    }

    /**
     * Sets the reward callback for the Orchestrator.
     *
     * @param rewardCallback The reward callback to be set, or null if the callback should be cleared.
     */
    internal fun setRewardCallback(
        rewardCallback: TRRewardCallback? = null
    ) {
        executeOrcaReadyTask("setRewardListener") {
            orchestrator?.resetRewardCallback(rewardCallback)
            orchestrator?.notifyRewardCallbackAvailability(rewardCallback)
        }
    }

    /**
     * Sets the quick question data callback for the Orchestrator.
     *
     * @param quickQuestionCallback The callback to be executed when quick question data is available, or null if no callback is needed.
     */
    internal fun setQuickQuestionCallback(
        quickQuestionCallback: TRQQDataCallback? = null
    ) {
        executeOrcaReadyTask("setQuickQuestionListener") {
            orchestrator?.resetQQDataCallback(quickQuestionCallback)
            orchestrator?.notifyQQDataCallbackAvailability(quickQuestionCallback)
        }
    }

    /**
     * Sets the surveys refreshed listener on the orchestrator's JavaScript interface, if available.
     *
     * @param surveysRefreshedListener The listener to be notified when surveys are refreshed.
     */
    fun setSurveysRefreshedListener(surveysRefreshedListener: TRSurveysRefreshedListener) {
        orchestrator?.trjsInterface?.surveysRefreshedListener = surveysRefreshedListener
    }

    /**
     * Updates the user identifier and passes it on to the orchestrator once it can respond.
     *
     * @param userIdentifier The new user identifier.
     */
    fun setUserIdentifier(userIdentifier: String) {
        this.userIdentifier = userIdentifier
        // The header changes at once, while the JavaScript update waits for the orchestrator;
        // requests sent in between already carry the new identifier.
        headers["X-User-Identifier"] = userIdentifier
        executeOrcaReadyTask("setUserIdentifier") {
            orchestrator?.evaluateJavascript("setUserIdentifier('${userIdentifier.replace("'", "\\'")}')")
        }
    }

    fun getSurveysForPlacement(
        placementTag: String,
        errorListener: TRErrorCallback
    ): List<TRSurvey>? {
        // Returns null, not an empty list, when the placement can't be shown; the error callback
        // explains why.
        if (!canShowContentForPlacement(placementTag, errorListener)) return null
        // Reports an impression whenever surveys are requested, even if the placement then has no
        // offer.
        orchestrator?.evaluateJavascript("onGetSurveysImpression('$placementTag')")
        val offerDetails = PlacementStorage.getPlacementByTagOrNull(placementTag)?.offer ?: return null
        return offerDetails.surveys?.toList()
    }

    fun hasSurveysForPlacement(
        placementTag: String,
        errorListener: TRErrorCallback
    ): Boolean {
        // Null and an empty list both count as "no surveys".
        return !getSurveysForPlacement(placementTag, errorListener).isNullOrEmpty()
    }

    fun showSurveyForPlacement(
        placementTag: String,
        surveyId: String,
        customParameters: HashMap<String, Any>? = null,
        contentListener: TRContentCallback? = null,
        errorListener: TRErrorCallback,
    ) {
        // Unlike showContentForPlacement, no pre-check runs here; errors arrive only after
        // waiting, and only when the orchestrator never became able to respond.
        CoroutineScope(Dispatchers.IO).launch {
            waitWhileInitializing()
            waitUntilOrcaCanRespond()
            if (!orcaCanRespond) {
                errorListener.onMinoLinDidError(TapErrorCodes.NOT_INITIALIZED.let {
                    TRError(it.code, it.errorMessage())
                })
                return@launch
            }
            currentPlacement = PlacementStorage.getPlacementByTag(placementTag)
            val parametersJs = convertToAny(customParameters).toString().replace("'", "\\'")
            orchestrator?.evaluateJavascript("showSurveyForPlacement('${placementTag.replace("'", "\\'")}', '${surveyId.replace("'", "\\'")}', '$parametersJs')")
        }
    }

    /**
     * Shows the given survey of a placement on the main thread, once the caller has waited for
     * initialization.
     */
    internal fun showSurveyForPlacementInner(
        placementTag: String,
        errorListener: TRErrorCallback,
        contentListener: TRContentCallback,
        customParameters: HashMap<String, Any>,
        surveyId: String
    ) {
        showSurveyForPlacementOnMain(placementTag, errorListener, contentListener, customParameters, surveyId)
    }

}
