/*
 * Hosts a full-screen video landing screen that shows over the lock screen and lets a Redux-style
 * store drive its layout. On creation it reads a landing key from the intent, injects the player,
 * store and caller from the data stored under that key, builds the video surface, overlay,
 * finished-panel and web-view components, and gives the store the TextureView. Between onStart and
 * onStop the activity and the store-backed components are subscribed. Each new state picks an
 * orientation and a ConstraintSet for the current display type. On destroy it releases the landing
 * data and notifies the caller.
 */
package com.zenvitec.buzzvideo.landing

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.components.finished.FinishedPanelComponent
import com.zenvitec.buzzvideo.components.overlay.OverlayComponent
import com.zenvitec.buzzvideo.components.surface.VideoSurfaceComponent
import com.zenvitec.buzzvideo.components.webview.WebViewComponent
import com.zenvitec.buzzvideo.di.Injections
import com.zenvitec.buzzvideo.model.OverlayDisplayType
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.LandingAction
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber
import com.zenvitec.buzzvideo.redux.UpdateVisibilityAction
import com.zenvitec.buzzvideo.redux.VideoAction
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

/**
 * Acts as a StoreSubscriber, so newState is called with each app state while subscribed between
 * onStart and onStop.
 */
internal class VideoLandingActivity : AppCompatActivity(), StoreSubscriber<BuzzVideoAppState> {
    private lateinit var textureView: TextureView
    /**
     * These components are created in createComponents; their containerId values are the views
     * that the constraint methods reposition.
     */
    private lateinit var videoSurfaceComponent: VideoSurfaceComponent<BuzzVideoAppState>
    private lateinit var finishedPanelComponent: FinishedPanelComponent<BuzzVideoAppState>
    private lateinit var overlayComponent: OverlayComponent<BuzzVideoAppState>
    private lateinit var webViewComponent: WebViewComponent<BuzzVideoAppState>
    private lateinit var videoRootView: ConstraintLayout

    @Inject
    lateinit var player: VideoPlayer

    @Inject
    lateinit var store: Store<BuzzVideoAppState>

    @Inject
    lateinit var videoLandingCaller: VideoLandingCaller<BuzzVideoAppState>

    /**
     * Holds only the components whose store registration follows onStart/onStop; the web view
     * component is kept out of this list.
     */
    private val uiComponents: MutableList<UiComponent> = mutableListOf()

    /**
     * Stays -1 until onCreate reads the intent extra; -1 is also the default when the extra is
     * missing.
     */
    private var landingKey: Int = -1

    /**
     * Must run before super.onCreate and setContentView, because requestWindowFeature only takes
     * effect before content is added to the window.
     */
    private fun setupFullscreenWindow() {
        // Show over the lock screen in fullscreen
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Make action bar to be hidden
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Make fullscreen
        val uiOptions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

        window.decorView.systemUiVisibility = uiOptions
    }

    private fun injectDependencies(key: Int) {
        Injections.landingDataMap[key]?.apply {
            buzzVideoComponent.inject(this@VideoLandingActivity)
        } ?: run {
            throw NullPointerException("Landing data is null. landing key = $key, data: ${Injections.landingDataMap}")
        }
    }

    /**
     * All components share the same root view and store; only the first three go into
     * uiComponents, so only they are registered and released with the activity's start and stop.
     */
    private fun createComponents(rootView: ViewGroup) {
        videoSurfaceComponent = VideoSurfaceComponent(rootView, textureView, store).apply {
            uiComponents.add(this)
        }

        finishedPanelComponent = FinishedPanelComponent(rootView, store).apply {
            uiComponents.add(this)
        }

        overlayComponent = OverlayComponent(rootView, store).apply {
            uiComponents.add(this)
        }

        webViewComponent = WebViewComponent(rootView, store)
    }

    /**
     * Lays the video at the top with the web view filling the space below it; cloning first keeps
     * the constraints of any view this method does not touch.
     */
    private fun applyPortraitConstraints(videoRootView: ConstraintLayout) {
        val videoRootViewConstraintSet = ConstraintSet().also { constraintSet ->
            constraintSet.clone(videoRootView)

            constraintSet.clear(videoSurfaceComponent.containerId)
            constraintSet.connect(videoSurfaceComponent.containerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(videoSurfaceComponent.containerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(videoSurfaceComponent.containerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            // Width is stretched between the parent edges and height is left to the ratio below.
            constraintSet.constrainWidth(videoSurfaceComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.constrainHeight(videoSurfaceComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)
            // The "H" side is computed from the width at 16:9, so a 1080 px wide layout gives a
            // video height of 1080 × 9 / 16 = 607.5 px.
            constraintSet.setDimensionRatio(videoSurfaceComponent.containerId, "H, 16:9")

            // The overlay and finished panel are pinned to all four edges of the video container,
            // so they cover exactly the video area in both layouts.
            constraintSet.connect(overlayComponent.containerId, ConstraintSet.TOP, videoSurfaceComponent.containerId, ConstraintSet.TOP)
            constraintSet.connect(overlayComponent.containerId, ConstraintSet.START, videoSurfaceComponent.containerId, ConstraintSet.START)
            constraintSet.connect(overlayComponent.containerId, ConstraintSet.END, videoSurfaceComponent.containerId, ConstraintSet.END)
            constraintSet.connect(overlayComponent.containerId, ConstraintSet.BOTTOM, videoSurfaceComponent.containerId, ConstraintSet.BOTTOM)
            constraintSet.constrainHeight(overlayComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)

            constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.TOP, videoSurfaceComponent.containerId, ConstraintSet.TOP)
            constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.START, videoSurfaceComponent.containerId, ConstraintSet.START)
            constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.END, videoSurfaceComponent.containerId, ConstraintSet.END)
            constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.BOTTOM, videoSurfaceComponent.containerId, ConstraintSet.BOTTOM)
            constraintSet.constrainHeight(finishedPanelComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)

            // Clears the web view's old constraints, then anchors its top to the video's bottom
            // and its other edges to the parent, giving it the remaining height.
            constraintSet.clear(webViewComponent.containerId)
            constraintSet.connect(webViewComponent.containerId, ConstraintSet.TOP, videoSurfaceComponent.containerId, ConstraintSet.BOTTOM)
            constraintSet.connect(webViewComponent.containerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(webViewComponent.containerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(webViewComponent.containerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.constrainHeight(webViewComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)

            webViewComponent.show()
        }

        videoRootViewConstraintSet.applyTo(videoRootView)
    }

    /**
     * Lets the video fill the whole parent and hides the web view, whose constraints are cleared.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun applyFullscreenConstraints(videoRootView: ConstraintLayout) {
        val videoRootViewConstraintSet = ConstraintSet().also { constraintSet ->
            constraintSet.clone(videoRootView)

            // Clearing drops the portrait dimension ratio and size, so the four parent connections
            // alone set the video's bounds.
            constraintSet.clear(videoSurfaceComponent.containerId)
            constraintSet.connect(videoSurfaceComponent.containerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(videoSurfaceComponent.containerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(videoSurfaceComponent.containerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(videoSurfaceComponent.containerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            constraintSet.connect(overlayComponent.containerId, ConstraintSet.TOP, videoSurfaceComponent.containerId, ConstraintSet.TOP)
            constraintSet.connect(overlayComponent.containerId, ConstraintSet.START, videoSurfaceComponent.containerId, ConstraintSet.START)
            constraintSet.connect(overlayComponent.containerId, ConstraintSet.END, videoSurfaceComponent.containerId, ConstraintSet.END)
            constraintSet.connect(overlayComponent.containerId, ConstraintSet.BOTTOM, videoSurfaceComponent.containerId, ConstraintSet.BOTTOM)
            constraintSet.constrainHeight(overlayComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)

            constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.TOP, videoSurfaceComponent.containerId, ConstraintSet.TOP)
            constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.START, videoSurfaceComponent.containerId, ConstraintSet.START)
            constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.END, videoSurfaceComponent.containerId, ConstraintSet.END)
            constraintSet.connect(finishedPanelComponent.containerId, ConstraintSet.BOTTOM, videoSurfaceComponent.containerId, ConstraintSet.BOTTOM)
            constraintSet.constrainHeight(finishedPanelComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)

            constraintSet.clear(webViewComponent.containerId)
            webViewComponent.hide()
        }

        videoRootViewConstraintSet.applyTo(videoRootView)
    }

    /**
     * Does not call super, so the activity only closes if the store's handling of the back-click
     * action does so.
     */
    override fun onBackPressed() {
        store.dispatch(ScreenAction.ClickBackBtn(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupFullscreenWindow()
        super.onCreate(savedInstanceState)

        // The key selects which entry of Injections.landingDataMap supplies this screen's
        // dependencies.
        landingKey = intent.getIntExtra("EXTRA_LANDING_KEY", -1)

        // If injection fails the activity logs it and finishes at once, leaving store and the
        // other injected fields uninitialized.
        try {
            injectDependencies(landingKey)
        } catch (t: Throwable) {
            BuzzLog.e("VideoLandingActivity", "Dependency injection is failed", t)
            finish()
            return
        }

        // The TextureView gets a generated id before it is passed to the surface component and
        // handed to the store.
        textureView = TextureView(this).apply {
            id = ViewCompat.generateViewId()
        }
        setContentView(R.layout.activity_video_landing)

        val rootView = findViewById<LinearLayout>(R.id.rootView)
        videoRootView = findViewById(R.id.videoRootView)

        // Components must exist before newState runs, since the constraint methods read their
        // container ids.
        createComponents(videoRootView)

        // Announces the overlay first, then passes the TextureView so that the video can be
        // rendered into it.
        store.dispatch(LandingAction.VideoOverlayCreated)
        store.dispatch(VideoAction.SetVideoView(textureView))
    }

    override fun onDestroy() {
        super.onDestroy()

        // The isInitialized checks cover the case where onCreate finished early after a failed
        // injection.
        if (::store.isInitialized) {
            store.dispatch(LandingAction.VideoOverlayDestroyed)
        }

        // Runs whether or not injection succeeded, so the entry for this key, or for -1, is
        // released on every destroy.
        Injections.releaseLandingData(landingKey)
        if (::videoLandingCaller.isInitialized) {
            videoLandingCaller.onLandingFinish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks the screen invisible and pauses video before pausing the web view; onResume does
        // the reverse and requests auto play.
        store.dispatch(UpdateVisibilityAction(false))
        store.dispatch(VideoAction.Pause)
        webViewComponent.pause()
    }

    override fun onResume() {
        super.onResume()
        store.dispatch(UpdateVisibilityAction(true))
        store.dispatch(VideoAction.AutoPlay)
        webViewComponent.resume()
    }

    override fun onStart() {
        super.onStart()
        // Subscribing here pairs with unsubscribing in onStop, so layout updates only arrive while
        // the activity is started.
        this.store.subscribe(this)

        // Registers each listed component with the store; onStop releases them in the same list
        // order.
        uiComponents.forEach { uiComponent ->
            uiComponent.registerStore()
        }
    }

    override fun onStop() {
        super.onStop()
        this.store.unsubscribe(this)

        uiComponents.forEach { uiComponent ->
            uiComponent.releaseStore()
        }
    }

    /**
     * Maps the campaign's overlay display type to a requested orientation and a constraint layout;
     * types not listed change nothing.
     */
    override fun newState(state: BuzzVideoAppState) {

        val displayType = state.buzzVideoState.campaignState.getOverlayDisplayType()
        when (displayType) {
            OverlayDisplayType.LandscapeFullscreen -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                applyFullscreenConstraints(videoRootView)
            }
            // For this type the expanded flag decides the layout: expanded gives landscape full
            // screen, collapsed gives portrait with the video above the web view.
            OverlayDisplayType.LandscapeInPortrait -> {
                // Reads the expanded flag from store.state rather than from the state passed in.
                if (store.state.buzzVideoState.fullscreenState.isExpanded) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    applyFullscreenConstraints(videoRootView)
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    applyPortraitConstraints(videoRootView)
                }
            }
            OverlayDisplayType.PortraitFullscreen -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                applyFullscreenConstraints(videoRootView)
            }
            else -> {
                // no-op
            }
        }
    }

    companion object
}
