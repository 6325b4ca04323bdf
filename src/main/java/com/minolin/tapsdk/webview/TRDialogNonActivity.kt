/*
 * Shows a WebView inside a Dialog attached to an Activity that is held only weakly, sized and
 * placed from a portrait or landscape TRConfiguration chosen by the current orientation.
 * startFauxActivity stores both configurations and the activity, then runs onCreate, which picks
 * an error callback and opens the dialog. createDialog gets the orchestrator's shared
 * dialogWebView (new or restored), wires JavaScript state and back-key handling, then sizes and
 * shows the window. The lifecycle methods act only for the held activity, and the restore flag set
 * while saving state keeps the WebView alive across recreation instead of destroying it. cancel
 * and finish both end in onDestroy, which calls onFinished unless restoring.
 */
package com.minolin.tapsdk.webview

import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Color.TRANSPARENT
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.GradientDrawable.RECTANGLE
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.minolin.tapresearchkotlinsdk.R
import com.minolin.tapsdk.MinoLin
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.configuration.TRConfiguration
import com.minolin.tapsdk.state.TRWebViewState
import com.minolin.tapsdk.utils.LogUtils
import com.minolin.tapsdk.utils.RemoteEventLogger
import com.minolin.tapsdk.utils.TapErrorCodes

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Displays webview in non-activity popup dialog, when the SDK has not been inflated via an Activity entry-point */
internal class TRDialogNonActivity(private val onFinished: () -> Unit) {

  private val TAG = "TRLog_NDA"
  /**
   * Both configurations are cleared by the dialog's cancel listener, so after a cancel a later
   * refreshDialogDimensions finds null and reports an error.
   */
  private var portraitConfiguration: TRConfiguration? = null
  private var landscapeConfiguration: TRConfiguration? = null
  /**
   * Held weakly so this object does not keep the Activity alive; every use goes through activity()
   * and tolerates null.
   */
  private var activity: WeakReference<Activity>? = null
  /**
   * Members that may run before createDialog check isInitialized before touching it.
   */
  private lateinit var dialog: Dialog
  /**
   * Set by onSaveInstanceState or a restored bundle; initWebView consumes it to reuse the existing
   * WebView, and onDestroy uses it to choose dismiss and keep the WebView.
   */
  private var restore = false

  private fun activity(): Activity? = activity?.get()

  /**
   * Cancelling a showing dialog also fires the cancel listener set in createDialog (closeDialog()
   * in JavaScript, configs cleared); finish then posts teardown through onDestroy.
   */
  internal fun cancel() {
    if (this::dialog.isInitialized && dialog.isShowing) {
      dialog.cancel()
      LogUtils.internal(TAG, "cancel dialog and invisible activity")
    }
    finish()
  }

  private fun configureWebView(
    webView: WebView,
    config: TRConfiguration?
  ): ViewGroup.LayoutParams {
    // Scrolling is on only when the value is exactly 1; a null configuration or field gives false.
    val scrolling = config?.webview?.scrolling == 1

    webView.isVerticalScrollBarEnabled = true
    webView.isHorizontalScrollBarEnabled = true
    // Net effect: horizontal scrollbars stay enabled and vertical ones follow the scrolling
    // setting.
    webView.isVerticalScrollBarEnabled = scrolling

    webView.layoutParams =
      ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    // On each ACTION_DOWN the orchestrator, if present, is asked to run checkOrca; the listener
    // returns false in every case, so the WebView still receives the touch.
    webView.setOnTouchListener { view, motionEvent ->
      if (motionEvent.action == MotionEvent.ACTION_DOWN) {
        val orca = MinoLin.orchestrator ?: return@setOnTouchListener false
        orca.checkOrca(OrcaCheckCallback(view, this, orca))
      }
      false
    }
    // The same params object assigned above is returned and passed to addContentView.
    return webView.layoutParams
  }

  /**
   * Reacts to web view state changes from the JavaScript layer:
   * closes the dialog, switches the back button between close and abandon,
   * or animates the dialog to a new height.
   */
  private fun configureWebViewCallback(dialog: Dialog) {

    // Sets the lateinit state before any JavaScript message arrives, so a back press closes the
    // dialog by default; setDialogOnBackPressed reads this field.
    backButtonState = TRWebViewState.ShowCloseButton

    MinoLin.setOrchestratorWebViewCallback { webViewState ->
      when (webViewState) {
        is TRWebViewState.CloseWebView -> cancel()
        // Only these two states are stored; the key listener treats anything other than
        // ShowCloseButton as abandon.
        TRWebViewState.ShowAbandonButton,
        TRWebViewState.ShowCloseButton -> backButtonState = webViewState
        is TRWebViewState.UpdateWebViewDimensions -> CoroutineScope(Dispatchers.Main).launch {

          // Converts the height to pixels; for example 300 at density 2.0 becomes 600.
          val height = withDensityForCoordinates(webViewState.height)!!
          // Remembered so a later resize in setDialogDimensions keeps this height and bottom
          // gravity instead of the configured frame height.
          dialogPreviousHeight = height

          val window = dialog.window
          val layoutParams = window?.attributes?.apply { gravity = Gravity.BOTTOM or Gravity.START }
          window?.attributes = layoutParams

          // Only the first dimension update animates; doAnimation is cleared so every later update
          // is applied at once.
          if (doAnimation) {
            doAnimation = false
            val currentHeight = layoutParams?.height ?: 0

            // Steps the window height from its current value to the target over 20 ms, writing
            // each intermediate value back into the window attributes, e.g. 0 to 600.
            val animator: ValueAnimator = ValueAnimator.ofInt(currentHeight, height).setDuration(20L)
            animator.addUpdateListener { valueAnimator ->
              layoutParams?.height = valueAnimator.animatedValue as Int
              window?.attributes = layoutParams
            }

            // Checked before the animator starts, so this holds only when the window already has
            // the target height.
            if (layoutParams?.height == height) {
              layoutParams?.windowAnimations = R.style.QuickQuestionsAnimation
            }
            animator.start()
          } else {
            layoutParams?.height = height
            window?.attributes = layoutParams
          }
        }
        else -> {}
      }
    }
  }

  /**
   * Does nothing if the activity is gone. Any throw while building the dialog and WebView is
   * logged and the dialog is cancelled before it is sized or shown.
   */
  private fun createDialog(
    errorCallback: TRErrorCallback,
    dialogConfiguration: TRConfiguration?
  ) {
    val context = activity()
    if (context != null) {
      try {
        dialog = Dialog(context)

        val wv = initWebView()
        configureWebViewCallback(dialog)
        setDialogOnBackPressed(dialog, dialogConfiguration)
        val layoutParams = configureWebView(wv, dialogConfiguration)
        dialog.addContentView(wv, layoutParams)
      } catch (t: Throwable) {
        RemoteEventLogger.postEvent(4, "TRDialogNonActivity.createDialog", "Exception occurred: ", t)
        cancel()
        return
      }

      // Initial show (isResize false): a null configuration returns without showing and without
      // reporting, and the null case is reported below.
      setDialogDimensions(dialog, dialogConfiguration, errorCallback, false)

      // touches outside the dialog cancel it only when passthrough is allowed
      val allowsTouchPassthrough = dialogConfiguration?.view?.allowsTouchPassthrough == 1
      dialog.setCanceledOnTouchOutside(allowsTouchPassthrough)

      // Runs for every cancel of this dialog, including the one in cancel(), but not for dismiss.
      dialog.setOnCancelListener {
        MinoLin.orchestrator?.evaluateJavascript("closeDialog()")
        portraitConfiguration = null
        landscapeConfiguration = null
      }

      // A missing configuration tells the JavaScript to close, reports MISSING_ATTRIBUTE and
      // cancels.
      if (dialogConfiguration == null) {
        onDialogConfigError(errorCallback)
      } else {
        dialog.window?.run {
          setWindowAnimations(R.style.DialogAnimation)
          setDimAmount(dialogConfiguration.view?.alpha ?: 0.0f) // Transparency of gray background behind Dialog
        }
      }
    }
  }

  /**
   * True until the first UpdateWebViewDimensions message has been handled.
   */
  private var doAnimation = true

  /**
   * Destroys the shared WebView and clears the orchestrator's reference, so the next initWebView
   * must build a new one; a throwing destroy is only logged.
   */
  private fun destroyWebView() {
    MinoLin.orchestrator?.dialogWebView?.let {
      try {
        it.destroy()
        LogUtils.internal(TAG, "destroyWebView(). destroyed webView")
      } catch (e: Exception) {
        LogUtils.internal(TAG, "destroyWebView(). did not destroy webView: $e")
      }
    }
    MinoLin.orchestrator?.dialogWebView = null
  }

  /**
   * A View can have only one parent, so the shared WebView is removed from its old container
   * before being added to a new dialog; a null parent makes the cast throw, which is caught and
   * logged.
   */
  private fun detachWebView() {
    MinoLin.orchestrator?.dialogWebView?.let {
      try {
        val parent: ViewParent = it.parent
        val parentView: ViewGroup = parent as ViewGroup
        parentView.removeView(it)
        LogUtils.internal(TAG, "detachWebView(). removed global webView from parent")
      } catch (e: Exception) {
        LogUtils.internal(TAG, "detachWebView(). global webView does not have parent (ok)")
      }
    }
  }

  /**
   * Posts to the main thread and runs onDestroy for the held activity, so cancel leads to the same
   * teardown as the activity being destroyed.
   */
  private fun finish() {
    CoroutineScope(Dispatchers.Main).launch {
      activity()?.let { onDestroy(it) }
    }
  }

  private fun getRoundedCornerDrawable(): GradientDrawable {
    return GradientDrawable().run {
      shape = RECTANGLE
      // Eight values give x and y radii for each of the four corners, all 20 px.
      cornerRadii = floatArrayOf(20F, 20F, 20F, 20F, 20F, 20F, 20F, 20F)
      // Transparent fill so only the WebView content shows inside the rounded shape.
      setColor(TRANSPARENT)
      this
    }
  }

  /**
   * -1 means no height has come from JavaScript yet.
   */
  private var dialogPreviousHeight = -1

  /**
   * No-op until onCreate replaces it.
   */
  private var errorCallback: TRErrorCallback = TRErrorCallback {}

  private lateinit var backButtonState: TRWebViewState

  private var message: String = ""

  /**
   * Returns the orchestrator's dialogWebView, always detached from any old parent first. When
   * restoring, the existing WebView is reused as is; otherwise a new one is created and handed
   * through the WebViewTransport in the pending window message.
   */
  private fun initWebView(): WebView {
    // dialog cancelled while activity remains / webView remains.  we restored provisional orchestrator webview state.
    detachWebView()
    if (restore) {
      restore = false
      return MinoLin.orchestrator?.dialogWebView!!
    }

    val webViewMessage = MinoLin.childWebViewMessage()

    // cancel() only schedules teardown on the main thread, so the code below still runs and skips
    // the transport step when obj is null.
    if (webViewMessage?.obj == null) {
      RemoteEventLogger.postEvent(
        4,
        "TRDialogNonActivity.initWebView",
        "webViewMessage or its object is null"
      )
      cancel()
    }

    activity()?.also { activity ->
      MinoLin.orchestrator?.also { orca ->
        orca.dialogWebView = WebView(activity).also { wv ->
          wv.settings.javaScriptEnabled = true
          wv.settings.domStorageEnabled = true

          // Transparent so the rounded-corner window background decides the visible shape.
          wv.setBackgroundColor(TRANSPARENT)

          webViewMessage?.obj?.let {
            try {
              (it as WebView.WebViewTransport).webView = wv
              // sendToTarget delivers the message, now carrying this WebView, to its target
              // handler.
              webViewMessage.sendToTarget()
            } catch (t: Throwable) {
              RemoteEventLogger.postEvent(4, "TRDialogNonActivity.initWebView", "webView transport failed", t)
              cancel()
            }
          }

          wv.webViewClient = object : WebViewClient() {

            // escapes a value for use inside a single-quoted JavaScript string
            private fun jsString(value: Any?): String =
              value.toString()
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")

            /**
             * Reports the current page URL and any load error to the orchestrator's JavaScript.
             */
            private fun sendNavigationMessage(view: WebView?, error: WebResourceError?) {
              val errorCode = error?.errorCode
              val description = error?.description
              val url = view?.url
              // For a finished page with no error this yields the url, then 'null' for both
              // description and code; errorCode is an Int? so it needs no escaping.
              message = "handleSurveyWallRedirect('${jsString(url)}', '${jsString(description)}', '$errorCode')"
              MinoLin.orchestrator?.evaluateJavascript(message)
            }

            // open the url in a TRSimpleWebView activity
            private fun startActivityForUrl(url: Uri) {
              activity()?.let {
                // Opens the URL in a separate TRSimpleWebView activity started from the held one;
                // nothing happens if the activity is gone.
                val intent = Intent(it, TRSimpleWebView::class.java)
                intent.data = url
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
              }
            }

            // Every finished load reports the current URL with a null error.
            override fun onPageFinished(view: WebView?, url: String?) {
              super.onPageFinished(view, url)
              sendNavigationMessage(view, null)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
              super.onReceivedError(view, request, error)
              // Errors are reported with their code and description.
              sendNavigationMessage(view, error)
            }

            // the system killed the WebView render process; tear down the content webview and close the dialog
            override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
              // The parent cast fails when the view has no parent; that throw is ignored.
              try {
                (view?.parent as ViewGroup).removeView(view) // remove reference to the ContentWebView which is about to be destroyed
              } catch (e: Throwable) {
                // silent
              }
              MinoLin.orchestrator?.dialogWebView?.webViewClient = WebViewClient() // unhook our webview client from the content webview
              MinoLin.orchestrator?.dialogWebView?.destroy() // destroy the content webview
              MinoLin.orchestrator?.dialogWebView = null // set it to null
              RemoteEventLogger.postEvent(
                4,
                "TRDialogNonActivity.initWebView",
                "content webview received onRenderProcessGone from system to reclaim resources."
              )
              cancel() // close the SurveyWall dialog
              // Returning true tells the system the loss of the render process was handled here.
              return true
            }

            /**
             * Legal pages open in a separate TRSimpleWebView activity; other valid URLs are loaded in this webview.
             *
             * @param view    the webview
             * @param request notification of a resource request (new page load)
             * @return true if the URL was handled outside this webview
             */
            override fun shouldOverrideUrlLoading(
              view: WebView,
              request: WebResourceRequest
            ): Boolean {
              val url = request.url.toString()
              return when {
                // URLs under the legal prefix leave this WebView and return true.
                url.startsWith("https://www.minolin.com/legal/") -> {
                  startActivityForUrl(request.url)
                  true
                }
                // Strings URLUtil rejects fall to the else branch and are left to the WebView.
                URLUtil.isValidUrl(url) -> {
                  view.loadUrl(url)
                  false
                }
                else -> false
              }
            }
          }
        }
      }
    }

    // If the activity or orchestrator was missing nothing was assigned and the !! throws, which
    // createDialog's catch turns into a logged event and cancel.
    return MinoLin.orchestrator?.dialogWebView!!
  }

  /**
   * Shared error path: closes the JavaScript side, reports MISSING_ATTRIBUTE through the given
   * callback, then tears down.
   */
  private fun onDialogConfigError(errorCallback: TRErrorCallback) {
    MinoLin.orchestrator?.evaluateJavascript("closeDialog()")
    TapErrorCodes.MISSING_ATTRIBUTE.also {
      errorCallback.onMinoLinDidError(TRError(it.code, it.errorMessage()))
    }
    cancel()
  }

  /**
   * Portrait orientation uses portraitConfiguration; any other orientation, or a null activity,
   * uses landscapeConfiguration.
   */
  private fun openDialog() {
    activity().also {
      val config =
        if (it?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) portraitConfiguration
        else landscapeConfiguration

      createDialog(errorCallback, config)
    }
  }

  /**
   * Same orientation choice as openDialog but with isResize true, so a null configuration becomes
   * an error.
   */
  private fun refreshDialogDimensions(dialog: Dialog, errorCallback: TRErrorCallback) {
    activity()?.also {
      setDialogDimensions(
        dialog,
        if (it.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) portraitConfiguration
        else landscapeConfiguration,
        errorCallback,
        true
      )
    }
  }

  /**
   * Gravity is bottom-start only when resizing after JavaScript sent a height; otherwise
   * top-start, so x and y are offsets from the top-left. Frame 320x480 at x 0, y 100 with density
   * 2 gives 640x960 at (0, 200).
   */
  private fun setDialogDimensions(
    dialog: Dialog,
    webViewConfig: TRConfiguration?,
    errorCallback: TRErrorCallback,
    isResize: Boolean
  ) {
    if (webViewConfig == null) {
      if (isResize) onDialogConfigError(errorCallback)
      return
    }

    val frame = webViewConfig.webview?.frame

    val window = dialog.window
    val lp = WindowManager.LayoutParams()
    // Starts from the window's current attributes so only the fields set below change.
    lp.copyFrom(window?.attributes)
    lp.windowAnimations = R.style.QuickQuestionsAnimation
    lp.gravity = if (dialogPreviousHeight != -1 && isResize) {
      Gravity.BOTTOM or Gravity.START
    } else {
      Gravity.TOP or Gravity.START
    }

    // Width and height are both required; missing x or y default to 0. Without both, the error is
    // reported and the dialog is neither shown nor cancelled.
    if (frame?.width != null && frame.height != null) {

      lp.width = withDensityForCoordinates(frame.width)!!
      lp.height =
        if (dialogPreviousHeight != -1 && isResize) {
          dialogPreviousHeight
        } else {
          withDensityForCoordinates(frame.height)!!
        }

      lp.x = withDensityForCoordinates(frame.x) ?: 0
      lp.y = withDensityForCoordinates(frame.y) ?: 0

      window?.attributes = lp
      window?.setBackgroundDrawable(getRoundedCornerDrawable())

      // The only call here that shows the dialog.
      dialog.show()
      LogUtils.internal(TAG, "dialog.show()")
    } else {
      TapErrorCodes.MISSING_ATTRIBUTE.also {
        errorCallback.onMinoLinDidError(TRError(it.code, it.errorMessage()))
      }
    }
  }

  /**
   * Intercept the dialog's back button and override functionality.
   * If the user presses the hardware back button or navigation bar back button.
   *    - TRWebViewState.ShowCloseButton  - closes the dialog
   *    - TRWebViewState.ShowAbandonButton - prompts survey abandon modal
   */
  private fun setDialogOnBackPressed(
    dialog: Dialog,
    trConfig: TRConfiguration?
  ) {
    // Only the back key's up event is consumed, which keeps the dialog's own back handling from
    // also running; all other keys pass through.
    dialog.setOnKeyListener { _: DialogInterface, keyCode: Int, event: KeyEvent ->
      if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
        when (backButtonState) {
          TRWebViewState.ShowCloseButton -> {
            cancel()
            MinoLin.orchestrator?.evaluateJavascript("closeDialog()")
          }
          else -> showAbandonDialog(trConfig)
        }
        return@setOnKeyListener true
      }
      return@setOnKeyListener false
    }
  }

  /**
   * Titles and texts come from the abandon navigation item; null parts are passed as null.
   * Confirming calls abandonSurvey() in JavaScript, declining cancels the whole dialog.
   */
  private fun showAbandonDialog(config: TRConfiguration?) {
    activity()?.also {
      val alertBuilder = AlertDialog.Builder(it, android.R.style.Theme_Material_Light_Dialog)
      alertBuilder.setTitle(config?.navigationBar?.abandonNavItem?.title)
        .setMessage(config?.navigationBar?.abandonNavItem?.abandonModal?.message)
        .setPositiveButton(config?.navigationBar?.abandonNavItem?.abandonModal?.actionTitle) { _, _ ->
          MinoLin.orchestrator?.evaluateJavascript("abandonSurvey()")
        }
        .setNegativeButton(config?.navigationBar?.abandonNavItem?.abandonModal?.dismissTitle) { _, _ ->
          cancel()
        }

      val alertDialog: AlertDialog = alertBuilder.create()
      alertDialog.show()

      // parseColor throws on an unparseable value; that is caught and logged, leaving the default
      // background.
      if (config?.navigationBar != null) {
        try {
          alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor(config?.navigationBar?.backgroundColor)))
        } catch (e: Exception) {
          LogUtils.e(TAG, "showAbandonDialog() could not set background drawable: $e")
        }
      }
    }
  }

  /**
   * Multiplies by the system display density and truncates toward zero: 10.6 at 1.5 gives 15. Null
   * input gives null.
   */
  internal fun withDensityForCoordinates(num: Float?): Int? =
    num?.times(Resources.getSystem().displayMetrics.density)?.toInt()

  /**
   * dismiss rather than cancel, so the cancel listener does not run and both configurations
   * survive; the dialog is then re-sized for the new orientation and shown again.
   */
  fun onConfigurationChanged(newConfig: Configuration) {
    if (this::dialog.isInitialized && dialog.isShowing) dialog.dismiss()
    LogUtils.internal(TAG, "onConfigurationChanged new -> " + if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) "portrait" else "landscape")
    refreshDialogDimensions(dialog, errorCallback)
  }

  /**
   * Runs when no activity is held, when the same activity is passed (as from startFauxActivity),
   * or when a saved bundle has the restore key.
   */
  fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
    try {
      val doOnActivityCreate = (activity().let { it == null || it == activity }
          || (savedInstanceState != null && savedInstanceState.containsKey("restore")))
      if (!doOnActivityCreate) return

      this.activity = WeakReference(activity)
      savedInstanceState?.also {
        // A recreated activity carries restore, which makes initWebView reuse the existing
        // WebView.
        restore = savedInstanceState.getBoolean("restore", false)
      }

      LogUtils.internal(
        TAG,
        "onCreate sdkState: ${MinoLin.sdkState()}" +
            "  orcaWebView: ${MinoLin.orchestrator?.orcaWebView}" +
            "  webViewMessage: ${MinoLin.orchestrator?.webViewMessage?.what}" +
            "  ${MinoLin.orchestrator?.webViewMessage?.arg1}" +
            "  ${MinoLin.orchestrator?.webViewMessage?.arg2}" +
            "  ${MinoLin.orchestrator?.webViewMessage?.obj} ")

      // log errors by default; the placement's own error callback takes precedence when present
      errorCallback = object : TRErrorCallback {
        override fun onMinoLinDidError(trError: TRError) {
          LogUtils.internal(TAG, "error: $trError")
        }
      }

      MinoLin.orchestrator?.showContentForPlacementErrorCallback?.also {
        errorCallback = it
      }

      // Any throw from here on is logged and the dialog is cancelled.
      openDialog()
    } catch (t: Throwable) {
      RemoteEventLogger.postEvent(4, "TRDialogNonActivity.onCreate", "Exception occurred: ", t)
      cancel()
    }
  }

  /**
   * Ignored for other activities. While restoring, the dialog is dismissed and the WebView only
   * detached so it can return; otherwise it is cancelled, the WebView destroyed and onFinished
   * called.
   */
  fun onDestroy(activity: Activity) {
    if (activity() == activity) {
      LogUtils.internal(TAG, "onDestroy() restore state: $restore")
      if (this::dialog.isInitialized && dialog.isShowing) {
        LogUtils.internal(TAG, "onDestroy dialog was showing, cancel")
        if (restore) dialog.dismiss() else dialog.cancel()
      }
      detachWebView()
      if (!restore) {
        destroyWebView()
        onFinished()
      }
    }
  }

  fun onPause(activity: Activity) {
    if (activity() == activity) {
      LogUtils.internal(TAG, "onPause()")
    }
  }

  /**
   * Resuming clears restore; if the shared WebView no longer exists there is nothing to show, so
   * the dialog is torn down.
   */
  fun onResume(activity: Activity) {
    if (activity() == activity) {
      LogUtils.internal(TAG, "onResume()")
      restore = false
      if (MinoLin.orchestrator == null || MinoLin.orchestrator?.dialogWebView == null) {
        LogUtils.e(TAG, "onResume() orchestrator null.  exit survey wall.")
        finish()
      }
    }
  }

  /**
   * Marks the next destroy as a restore and saves the flag so onCreate accepts the recreated
   * activity.
   */
  fun onSaveInstanceState(activity: Activity, outState: Bundle) {
    if (activity() == activity) {
      LogUtils.internal(TAG, "onSaveInstanceState()")
      restore = true
      outState.putBoolean("restore", restore)
    }
  }

  /**
   * Entry point: stores both configurations and the activity before onCreate, so onCreate's
   * same-activity check passes with a null bundle.
   */
  fun startFauxActivity(
    activity: Activity,
    portraitConfiguration: TRConfiguration?,
    landscapeConfiguration: TRConfiguration?
  ) {

    this.portraitConfiguration = portraitConfiguration
    this.landscapeConfiguration = landscapeConfiguration
    this.activity = WeakReference(activity)

    onCreate(activity, null)
  }
}
