// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) default overlay: the play/pause
// button over the video.
package com.zenvitec.buzzvideo.components.overlay

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zenvitec.buzzvideo.components.StoreComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store

class OverlayComponent<T : BuzzVideoAppStateContainer>(
    containerViewGroup: ViewGroup,
    store: Store<T>
) : StoreComponent<T>(containerViewGroup, store, ImageView(containerViewGroup.context)) {
    private var playing = false

    init {
        view.setOnClickListener {
            store.dispatch(if (playing) ScreenAction.ClickPauseBtn else ScreenAction.ClickPlayBtn)
        }
    }

    override fun render(state: BuzzVideoState) {
        playing = state.videoState.isPlaying
        val config = state.uiResourceState.videoUiConfig
        (view as ImageView).setImageResource(if (playing) config.pauseBtnResId else config.playBtnResId)
        view.visibility = if (state.videoState.isFinished) View.GONE else View.VISIBLE
    }
}
