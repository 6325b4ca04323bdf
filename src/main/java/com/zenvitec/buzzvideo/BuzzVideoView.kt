/*
 * Hosts a video ad inside a ConstraintLayout and drives it entirely through a shared Store of
 * BuzzVideoAppState. Construction builds a dependency graph from the constructor arguments,
 * injects the store, player and auto-play checker, then stacks three UI components (video surface,
 * finished panel, overlay) so that each fills the view. Attaching to a window subscribes to the
 * store, registers the components and loads the player; detaching undoes this in reverse. The
 * public methods either read flags from the store's state or dispatch actions to it. Landing hands
 * the graph to a landing activity, and when it returns the texture view is re-bound and auto-play
 * is dispatched.
 */
package com.zenvitec.buzzvideo

import android.content.Context
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.view.ViewCompat
import com.zenvitec.buzzvideo.auth.DefaultVideoAuthManager
import com.zenvitec.buzzvideo.auth.VideoAuthManager
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.components.finished.FinishedPanelComponent
import com.zenvitec.buzzvideo.components.overlay.OverlayComponent
import com.zenvitec.buzzvideo.components.surface.VideoSurfaceComponent
import com.zenvitec.buzzvideo.di.BuzzVideoComponent
import com.zenvitec.buzzvideo.di.DaggerBuzzVideoComponent
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase
import com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase
import com.zenvitec.buzzvideo.landing.LandingData
import com.zenvitec.buzzvideo.landing.LandingManager
import com.zenvitec.buzzvideo.landing.VideoLandingCaller
import com.zenvitec.buzzvideo.model.VideoUiConfig
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.player.exo.ExoVideoPlayer
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.CallingStateAction
import com.zenvitec.buzzvideo.redux.CampaignAction
import com.zenvitec.buzzvideo.redux.ConfigAction
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.StateAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber
import com.zenvitec.buzzvideo.redux.UiResourceAction
import com.zenvitec.buzzvideo.redux.UpdateVisibilityAction
import com.zenvitec.buzzvideo.redux.VideoAction
import com.zenvitec.buzzvideo.util.AutoPlayChecker
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

/**
 * Serves as the store subscriber, landing caller, ad view provider and listener provider all at
 * once, so the graph below receives this view in several of those roles.
 */
class BuzzVideoView(
    context: Context,
    initialBuzzVideoAppState: BuzzVideoAppState,
    requestRewardPostbackUsecase: RequestRewardPostbackUsecase,
    requestClickAndFetchVideoItemUsecase: RequestClickAndFetchVideoItemUsecase,
    requestEventUrlsUsecase: RequestEventUrlsUsecase,
    landingBrowserUsecase: LandingBrowserUsecase,
    private val customOverlayProvider: CustomOverlayProvider<BuzzVideoAppState>?,
    videoClickChecker: VideoClickChecker,
    videoAuthManager: VideoAuthManager = DefaultVideoAuthManager(),
) : ConstraintLayout(context), StoreSubscriber<BuzzVideoAppState>, VideoLandingCaller<BuzzVideoAppState>, ExoVideoPlayer.AdViewProvider, VideoEventListenerWrapper.Provider, VideoRewardEventListenerWrapper.Provider {
    /**
     * Recomputed on every read from hashCode(), so it stays stable only as long as hashCode()
     * does; it is passed to the landing activity together with the graph.
     */
    private val viewHash
        get() = hashCode()

    /**
     * Injected fields are unset until buzzVideoComponent.inject runs in init, so nothing may read
     * them earlier.
     */
    @Inject
    lateinit var autoPlayChecker: AutoPlayChecker

    @Inject
    lateinit var player: VideoPlayer

    /**
     * These three are assigned only inside initComponents, which runs from init, so they are set
     * before any other method can use them.
     */
    private lateinit var videoSurfaceComponent: VideoSurfaceComponent<BuzzVideoAppState>
    private lateinit var overlayComponent: UiComponent

    @Inject
    lateinit var store: Store<BuzzVideoAppState>
    private lateinit var finishedPanelComponent: FinishedPanelComponent<BuzzVideoAppState>
    /**
     * Returned by providesVideoEventListener, the Provider method of the wrapper that is given to
     * the graph, so the value can be assigned after construction.
     */
    var videoEventListener: VideoEventListener? = null
    var videoRewardEventListener: VideoRewardEventListener? = null

    /**
     * Holds the components in the order surface, finished panel, overlay; registerStore and
     * releaseStore run over them in that same order.
     */
    private val components = mutableListOf<UiComponent>()

    /**
     * Gets a generated id so it has a stable identity in the layout; the same instance is sent to
     * the player at attach time and again after landing.
     */
    private val videoTextureView = TextureView(context).apply {
        id = ViewCompat.generateViewId()
    }

    /**
     * Property initializers run in declaration order before the init block, so the graph already
     * exists when inject is called there.
     */
    private val buzzVideoComponent: BuzzVideoComponent = DaggerBuzzVideoComponent.factory().create(
        applicationContext = context.applicationContext,
        initialBuzzVideoAppState = initialBuzzVideoAppState,
        requestRewardPostbackUsecase = requestRewardPostbackUsecase,
        requestClickAndFetchVideoItemUsecase = requestClickAndFetchVideoItemUsecase,
        requestEventUrlsUsecase = requestEventUrlsUsecase,
        landingBrowserUsecase = landingBrowserUsecase,
        customOverlayProvider = customOverlayProvider,
        videoClickChecker = videoClickChecker,
        videoAuthManager = videoAuthManager,
        adViewProvider = this,
        videoEventListenerProvider = this,
        videoEventListener = VideoEventListenerWrapper(this),
        rewardedVideoEventListener = VideoRewardEventListenerWrapper(this),
    )

    /**
     * Order matters: initComponents reads the injected store, and applyConstraints needs each
     * component's containerId, so inject must come first and the constraints last.
     */
    init {
        buzzVideoComponent.inject(this)
        initComponents(this)
        applyConstraints(this)
    }

    private fun initComponents(layout: ViewGroup) {
        VideoSurfaceComponent(
            containerViewGroup = layout,
            videoTextureView = videoTextureView,
            store = store,
        ).apply {
            components.add(this)
            videoSurfaceComponent = this
        }

        FinishedPanelComponent(
            containerViewGroup = layout,
            store = store,
        ).apply {
            components.add(this)
            this@BuzzVideoView.finishedPanelComponent = this
        }

        // A custom provider may return null, in which case the default OverlayComponent is used;
        // on every path exactly one overlay is added and assigned.
        if (customOverlayProvider != null) {
            customOverlayProvider.provideComponent(
                containerViewGroup = layout,
                store = store,
            )?.apply {
                components.add(this)
                this@BuzzVideoView.overlayComponent = this
            } ?: OverlayComponent(containerViewGroup = layout, store = store).apply {
                components.add(this)
                this@BuzzVideoView.overlayComponent = this
            }
        } else {
            OverlayComponent(containerViewGroup = layout, store = store).apply {
                components.add(this)
                this@BuzzVideoView.overlayComponent = this
            }
        }
    }

    /**
     * clone copies the current constraints of the children already added, and the connections are
     * then layered on top of them. Each container is pinned to all four parent edges, so the three
     * containers overlap and fill the view.
     */
    private fun applyConstraints(layout: ConstraintLayout) {
        val constraintSet = ConstraintSet().apply {
            clone(layout)
            connect(videoSurfaceComponent.containerId, TOP, PARENT_ID, TOP)
            connect(videoSurfaceComponent.containerId, BOTTOM, PARENT_ID, BOTTOM)
            connect(videoSurfaceComponent.containerId, START, PARENT_ID, START)
            connect(videoSurfaceComponent.containerId, END, PARENT_ID, END)

            connect(overlayComponent.containerId, TOP, PARENT_ID, TOP)
            connect(overlayComponent.containerId, BOTTOM, PARENT_ID, BOTTOM)
            connect(overlayComponent.containerId, START, PARENT_ID, START)
            connect(overlayComponent.containerId, END, PARENT_ID, END)

            connect(finishedPanelComponent.containerId, TOP, PARENT_ID, TOP)
            connect(finishedPanelComponent.containerId, START, PARENT_ID, START)
            connect(finishedPanelComponent.containerId, END, PARENT_ID, END)
            connect(finishedPanelComponent.containerId, BOTTOM, PARENT_ID, BOTTOM)
        }

        constraintSet.applyTo(layout)
    }

    /**
     * Init is dispatched before LoadFromTag, and the volume and video view are set afterwards;
     * both the tag and the volume are taken from the store's current state.
     */
    private fun initPlayback() {
        store.dispatch(VideoAction.Init)
        store.dispatch(VideoAction.LoadFromTag(store.state.buzzVideoState.campaignState.vastTag))
        store.dispatch(VideoAction.SetVolume(store.state.buzzVideoState.videoState.volume))
        store.dispatch(VideoAction.SetVideoView(videoTextureView))
    }

    private fun releasePlayback() {
        store.dispatch(VideoAction.Release)
    }

    /**
     * The view subscribes and the components register before any playback action is dispatched,
     * then the calling-state checker is started last.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BuzzLog.d(TAG, "onAttachedToWindow() called.")
        store.subscribe(this)
        components.forEach { it.registerStore() }
        initPlayback()
        store.dispatch(CallingStateAction.StartCallingStateChecker)
    }

    /**
     * Runs the attach steps in reverse: the checker stops, the player is released while the store
     * is still subscribed, and only then are the subscription and component registrations dropped.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BuzzLog.d(TAG, "onDetachedFromWindow() called.")
        store.dispatch(CallingStateAction.StopCallingStateChecker)
        releasePlayback()
        store.unsubscribe(this)
        components.forEach { it.releaseStore() }
    }

    /**
     * Intentionally empty: the view subscribes but takes no action on new states; it reads the
     * store directly when a method asks for it.
     */
    override fun newState(state: BuzzVideoAppState) {
    }

    /**
     * Reports no overlay views.
     */
    override fun getAdOverlayViews(): Array<View> = arrayOf()

    /**
     * Requires a ViewGroup parent; if the view is detached, the cast throws.
     */
    override fun getAdViewGroup(): ViewGroup = parent as ViewGroup

    fun isVideoFinished(): Boolean {
        return store.state.buzzVideoState.videoState.isFinished
    }

    /**
     * Example: started=true, playing=false, finished=false gives paused. Before the video starts,
     * started=false, so both this method and isVideoPlaying return false.
     */
    fun isVideoPaused(): Boolean {
        return !store.state.buzzVideoState.videoState.isPlaying
                && store.state.buzzVideoState.videoState.isStarted
                && !store.state.buzzVideoState.videoState.isFinished
    }

    fun isVideoPlaying(): Boolean {
        return store.state.buzzVideoState.videoState.isPlaying
                && store.state.buzzVideoState.videoState.isStarted
                && !store.state.buzzVideoState.videoState.isFinished
    }

    /**
     * Does nothing; the work is done in onLandingStart and onLandingFinish.
     */
    override fun onLandingRequested() {
    }

    /**
     * Passes the whole dependency graph to the landing activity, so the activity works against the
     * same store and player instances.
     */
    override fun onLandingStart() {
        LandingManager.startLandingActivity(
            context = context,
            viewHash = viewHash,
            landingData = LandingData(buzzVideoComponent),
        )
    }

    /**
     * Re-binds the texture view before making the view visible and dispatching AutoPlay, which
     * returns playback to this view after landing.
     */
    override fun onLandingFinish() {
        store.dispatch(VideoAction.SetVideoView(videoTextureView))
        store.dispatch(UpdateVisibilityAction(true))
        store.dispatch(VideoAction.AutoPlay)
    }

    override fun providesVideoEventListener(): VideoEventListener? {
        return videoEventListener
    }

    override fun providesVideoRewardEventListener(): VideoRewardEventListener? {
        return videoRewardEventListener
    }

    fun landingToFullscreenVideo() {
        store.dispatch(ScreenAction.ClickFullscreenBtn)
    }

    /**
     * While landed to the video overlay, visibility changes are ignored so the landing screen
     * keeps control.
     */
    fun updateVisibilityIfNotLanded(visible: Boolean) {
        if (!store.state.buzzVideoState.landingState.isLandedToVideoOverlay) {
            store.dispatch(UpdateVisibilityAction(visible = visible))
        }
    }

    fun updateAutoPlayEnabled(enabled: Boolean) {
        store.dispatch(ConfigAction.SetAutoPlayEnabled(enabled))
    }

    fun updateVideoUiConfig(videoUiConfig: VideoUiConfig) {
        store.dispatch(UiResourceAction.SetVideoUiConfig(videoUiConfig))
    }

    /**
     * Campaign fields are dispatched one action at a time, so a subscriber can see a partly
     * updated campaign between dispatches. Passing isFinished=false never un-finishes a video; it
     * only skips the Finish action.
     */
    fun updateCampaign(
        id: Long,
        participated: Boolean,
        clickBeacons: Collection<String>,
        extra: Map<String, String>,
        payload: String,
        volume: Float,
        isFinished: Boolean,
    ) {
        store.dispatch(CampaignAction.SetId(id))
        store.dispatch(CampaignAction.SetIsParticipated(participated))
        store.dispatch(CampaignAction.SetClickBeacons(clickBeacons))
        store.dispatch(CampaignAction.SetExtra(extra))
        store.dispatch(CampaignAction.SetPayload(payload))
        store.dispatch(VideoAction.SetVolume(volume))

        if (isFinished) {
            store.dispatch(VideoAction.Finish)
        }
    }

    /**
     * Stops the player and reloads it from the given state.
     */
    fun resetByState(updatedState: BuzzVideoState) {
        // Stop comes before the state swap, and the reload uses the tag and volume from
        // updatedState rather than re-reading the store.
        store.dispatch(VideoAction.Stop)
        store.dispatch(StateAction.UpdateBuzzVideoState(updatedState))
        store.dispatch(VideoAction.LoadFromTag(updatedState.campaignState.vastTag))
        store.dispatch(VideoAction.SetVolume(updatedState.videoState.volume))
    }

    /**
     * Like updateVisibilityIfNotLanded, this is skipped while landed so the landing screen keeps
     * playing.
     */
    fun pauseVideoIfNotLanded() {
        if (!store.state.buzzVideoState.landingState.isLandedToVideoOverlay) {
            store.dispatch(VideoAction.Pause)
        }
    }

    /**
     * Returns false without dispatching anything while landed. Otherwise it returns the checker's
     * verdict, computed from five state flags plus the context, and dispatches AutoPlay only when
     * that verdict is true.
     */
    fun autoPlayVideoIfNotLanded(): Boolean {
        if (store.state.buzzVideoState.landingState.isLandedToVideoOverlay) {
            return false
        }

        val autoPlayType = store.state.buzzVideoState.configState.autoPlayType
        val autoPlayEnabled = store.state.buzzVideoState.configState.autoPlayEnabled
        val isParticipated = store.state.buzzVideoState.campaignState.isParticipated
        val isFinished = store.state.buzzVideoState.videoState.isFinished
        val isVisible = store.state.buzzVideoState.visible
        val autoPlayAvailable = autoPlayChecker.isAutoPlayAvailable(
            context = context,
            autoPlayEnabled = autoPlayEnabled,
            autoPlayType = autoPlayType,
            isParticipated = isParticipated,
            isFinished = isFinished,
            isVisible = isVisible,
        )

        if (autoPlayAvailable) {
            store.dispatch(VideoAction.AutoPlay)
        }
        return autoPlayAvailable
    }

    companion object {
        /**
         * Log tag used by the attach and detach log calls.
         */
        const val TAG = "BuzzVideoView"
    }
}
