// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) loading component: a spinner while
// the video loads.
package com.zenvitec.buzzvideo.components.loading

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.zenvitec.buzzvideo.components.StoreComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.Store

class LoadingComponent<T : BuzzVideoAppStateContainer>(
    containerViewGroup: ViewGroup,
    store: Store<T>
) : StoreComponent<T>(containerViewGroup, store, ProgressBar(containerViewGroup.context)) {
    override fun render(state: BuzzVideoState) {
        view.visibility = if (state.videoState.isLoading) View.VISIBLE else View.GONE
    }
}
