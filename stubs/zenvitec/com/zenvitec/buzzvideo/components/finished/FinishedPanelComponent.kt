// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) finished panel: a replay button shown
// once the video has finished.
package com.zenvitec.buzzvideo.components.finished

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zenvitec.buzzvideo.components.StoreComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store

class FinishedPanelComponent<T : BuzzVideoAppStateContainer>(
    containerViewGroup: ViewGroup,
    store: Store<T>
) : StoreComponent<T>(containerViewGroup, store, ImageView(containerViewGroup.context)) {
    init {
        view.visibility = View.GONE
        view.setOnClickListener { store.dispatch(ScreenAction.ClickReplayBtn) }
    }

    override fun render(state: BuzzVideoState) {
        (view as ImageView).setImageResource(state.uiResourceState.videoUiConfig.replayBtnResId)
        view.visibility = if (state.videoState.isFinished) View.VISIBLE else View.GONE
    }
}
