/*
 * Builds an overlay layer for a buzz-video player. It inflates a ConstraintLayout into the given
 * container, adds thumbnail, controller and loading child components, pins them to the parent,
 * then adds the caller's VideoPlayerOverlayView and a participated-check view. The init steps run
 * in a fixed order because later steps read ids and the button barrier created by earlier ones. As
 * a store subscriber, the component redraws the check view, the sound and fullscreen buttons and
 * the remaining-time view on each new state, and it forwards registerStore and releaseStore to its
 * children. BenefitCustomOverlayProvider supplies this component together with a middleware that
 * pushes watch-time progress into the same overlay view.
 */
package com.zenvitec.buzzad.benefit.presentation.video.custom

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.zenvitec.buzzvideo.CustomOverlayProvider
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.components.controller.ControllerComponent
import com.zenvitec.buzzvideo.components.loading.LoadingComponent
import com.zenvitec.buzzvideo.components.thumbnail.ThumbnailComponent
import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.RewardEvents
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber
import com.zenvitec.buzzvideo.redux.VideoAction

class CustomOverlayComponent<T : BuzzVideoAppStateContainer>(
    container: ViewGroup,
    private val store: Store<T>,
    private val videoPlayerOverlayView: VideoPlayerOverlayView
) : UiComponent,
    StoreSubscriber<T> {

    companion object {
        const val TAG = "CustomOverlayComponent"
    }

    /**
     * getContainerId returns this layout's id, so a parent layout positions the whole overlay
     * through it.
     */
    private val rootLayout: ConstraintLayout
    /**
     * The children receive registerStore and releaseStore in the same order they were added to
     * this list.
     */
    private val components = mutableListOf<UiComponent>()

    /**
     * Assigned in addComponents; addParticipatedCheck reads
     * controllerComponent.bottomBarrierOfButtons, so addComponents must run before it.
     */
    private lateinit var thumbnailComponent: ThumbnailComponent<T>
    private lateinit var controllerComponent: ControllerComponent<T>
    private lateinit var participatedCheck: View

    /**
     * The order matters: children must exist before connectComponents constrains their container
     * ids, and the check view is anchored to the controller's button barrier.
     */
    init {
        rootLayout =
                LayoutInflater.from(container.context).inflate(R.layout.component_overlay, container, false) as ConstraintLayout
        // rootLayout is added before the overlay view, so by default child drawing order the
        // overlay view is drawn on top of it.
        container.addView(rootLayout)
        addComponents(rootLayout)
        connectComponents(rootLayout)
        setupOverlayViews(container)
        addParticipatedCheck(rootLayout)
    }

    /**
     * Android sdk version에 맞게 background or imageResource를 업데이트 한다.
     */
    private fun setBackgroundOrImage(v: View, @DrawableRes drawableResourceId: Int) {
        // An ImageView gets the drawable as its image and its background is cleared so it is not
        // drawn twice; any other view gets the drawable as its background.
        if (v is ImageView) {
            v.setImageResource(drawableResourceId)
            // View.setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                v.background = null
            } else {
                v.setBackgroundDrawable(null)
            }
        } else {
            v.setBackgroundResource(drawableResourceId)
        }
    }

    /**
     * add buzz-video default UI UiComponent's
     */
    private fun addComponents(container: ViewGroup) {
        thumbnailComponent = ThumbnailComponent(container, this.store)
        components.add(thumbnailComponent)

        controllerComponent = ControllerComponent(container, store)
        components.add(controllerComponent)

        val loadingComponent = LoadingComponent(container, store)
        components.add(loadingComponent)
    }

    /**
     * 　참여완료 Check UI를 추가
     *
     */
    private fun addParticipatedCheck(layout: ConstraintLayout) {
        // Inflated without attaching, then added explicitly so it becomes a child before the
        // ConstraintSet is cloned.
        participatedCheck =
                LayoutInflater.from(layout.context).inflate(
                    R.layout.check,
                    layout,
                    false
                )
        layout.addView(participatedCheck)

        // The check view sits below the controller's button barrier and is centred horizontally; a
        // vertical bias of 0 keeps it just under the buttons while the bottom constraint holds it
        // inside the parent.
        ConstraintSet().run {
            clone(layout)
            connect(
                participatedCheck.id, ConstraintSet.TOP,
                controllerComponent.bottomBarrierOfButtons.id, ConstraintSet.BOTTOM
            )
            connect(
                participatedCheck.id, ConstraintSet.START,
                ConstraintSet.PARENT_ID, ConstraintSet.START
            )
            connect(
                participatedCheck.id, ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END
            )
            connect(
                participatedCheck.id, ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
            )
            setVerticalBias(participatedCheck.id, 0f)
            applyTo(layout)
        }
    }

    private fun setupOverlayViews(container: ViewGroup) {
        // A ConstraintLayout needs a real id on each child, so one is generated if the view has
        // none.
        if (videoPlayerOverlayView.id == View.NO_ID) {
            videoPlayerOverlayView.id = ViewCompat.generateViewId()
        }

        videoPlayerOverlayView.soundButton?.run {
            this.setOnClickListener {
                // This toggles mute: a volume of exactly 0 becomes 1, and any other value, for
                // example 0.4, becomes 0.
                val volume = store.state.buzzVideoState().videoState.volume
                if (volume == 0f) {
                    store.dispatch(VideoAction.SetVolume(1f))
                } else {
                    store.dispatch(VideoAction.SetVolume(0f))
                }
            }
        }

        videoPlayerOverlayView.fullscreenButton?.run {
            this.setOnClickListener {
                store.dispatch(ScreenAction.ClickFullscreenBtn)
            }
        }

        // The overlay view goes into the outer container, not rootLayout, and fills it with
        // MATCH_PARENT.
        container.addView(
            videoPlayerOverlayView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * connect custom components
     */
    private fun connectComponents(layout: ConstraintLayout) {

        // The thumbnail and controller containers are stretched to all four parent edges; the
        // controller also gets MATCH_CONSTRAINT so it fills that space instead of wrapping its
        // content.
        ConstraintSet().run {
            clone(layout)

            connect(
                thumbnailComponent.containerId, ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP
            )
            connect(
                thumbnailComponent.containerId, ConstraintSet.START,
                ConstraintSet.PARENT_ID, ConstraintSet.START
            )
            connect(
                thumbnailComponent.containerId, ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END
            )
            connect(
                thumbnailComponent.containerId, ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
            )

            connect(
                controllerComponent.containerId, ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP
            )
            connect(
                controllerComponent.containerId, ConstraintSet.START,
                ConstraintSet.PARENT_ID, ConstraintSet.START
            )
            connect(
                controllerComponent.containerId, ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END
            )
            connect(
                controllerComponent.containerId, ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
            )

            constrainWidth(controllerComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(controllerComponent.containerId, ConstraintSet.MATCH_CONSTRAINT)

            applyTo(layout)
        }
    }

    override fun getContainerId(): Int {
        return rootLayout.id
    }

    /**
     * This component subscribes before its children, so it and they all receive later states.
     */
    override fun registerStore() {
        this.store.subscribe(this)

        components.forEach {
            it.registerStore()
        }
    }

    override fun releaseStore() {
        this.store.unsubscribe(this)

        components.forEach {
            it.releaseStore()
        }
    }

    override fun newState(state: T) {
        // custom BuzzVideo UI state handling
        val buzzVideoState = state.buzzVideoState()

        // The check view is shown only when the controller is shown and the campaign is already
        // participated; in every other case it is GONE.
        if (buzzVideoState.controllerState.controllerShown && buzzVideoState.campaignState.isParticipated) {
            participatedCheck.visibility = View.VISIBLE
        } else {
            participatedCheck.visibility = View.GONE
        }

        videoPlayerOverlayView.soundButton?.run {
            setBackgroundOrImage(
                this,
                buzzVideoState.uiResourceState.videoUiConfig.soundVolumeSelectorResId
            )
            // isSelected is true whenever the volume is non-zero, so a state-based drawable can
            // show sound-on versus muted.
            this.isSelected = buzzVideoState.videoState.volume != 0f
        }

        videoPlayerOverlayView.fullscreenButton?.run {
            setBackgroundOrImage(
                this,
                buzzVideoState.uiResourceState.videoUiConfig.fullscreenBtnResId
            )
        }

        videoPlayerOverlayView.remainingTimeView?.run {
            val minimumTime = buzzVideoState.campaignState.getMinimumTime(buzzVideoState.videoState.totalDuration)
            val isParticipated = buzzVideoState.campaignState.isParticipated
            // For example, with minimumTime 15000 and currentPosition 15000 the result is 0, which
            // hides the view.
            val remainingTime = (minimumTime - buzzVideoState.videoState.currentPosition) / 1000
            // The view also stays hidden whenever minimumTime is 3000 or less, even before
            // playback starts.
            visibility = if (isParticipated || remainingTime <= 0 || minimumTime <= 3000) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    class BenefitCustomOverlayProvider<T : BuzzVideoAppStateContainer>(
        private val videoPlayerOverlayView: VideoPlayerOverlayView
    ) :
        CustomOverlayProvider<T> {
        /**
         * Each call builds a new component around the same overlay view that this provider holds.
         */
        override fun provideComponent(container: ViewGroup, store: Store<T>): UiComponent {
            return CustomOverlayComponent(
                container,
                store,
                videoPlayerOverlayView
            )
        }

        /**
         * The middleware shares that overlay view, so time updates reach the same view that the
         * component adds to the layout.
         */
        override fun provideMiddleware(): Middleware<T> {
            return CustomComponentMiddleware(
                videoPlayerOverlayView
            )
        }
    }

    class CustomComponentMiddleware<T: BuzzVideoAppStateContainer>(
        private val videoPlayerOverlayView: VideoPlayerOverlayView
    ) : Middleware<T> {
        /**
         * Only RewardProgressLeftTimeChanged updates the view; its values are read before
         * next.dispatch, so they reflect the state before this action is handled. Every action,
         * matching or not, is passed on.
         */
        override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
            if (action is RewardEvents.RewardProgressLeftTimeChanged) {
                val totalDuration = store.state.buzzVideoState().videoState.totalDuration
                val currentPosition = store.state.buzzVideoState().videoState.currentPosition
                val requiredWatchTime = store.state.buzzVideoState().campaignState.getMinimumTime(totalDuration)
                videoPlayerOverlayView.onVideoPlayTimeUpdated(totalDuration, currentPosition, requiredWatchTime)
            }

            next.dispatch(action)
        }
    }
}
