// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) thumbnail component: shown until the
// video starts.
package com.zenvitec.buzzvideo.components.thumbnail

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zenvitec.buzzvideo.components.StoreComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.Store

class ThumbnailComponent<T : BuzzVideoAppStateContainer>(
    containerViewGroup: ViewGroup,
    store: Store<T>
) : StoreComponent<T>(containerViewGroup, store, ImageView(containerViewGroup.context)) {
    override fun render(state: BuzzVideoState) {
        val shown = !state.videoState.isStarted || (state.videoState.isFinished && state.thumbnailState.shownAfterFinish)
        view.visibility = if (shown) View.VISIBLE else View.GONE
    }
}
