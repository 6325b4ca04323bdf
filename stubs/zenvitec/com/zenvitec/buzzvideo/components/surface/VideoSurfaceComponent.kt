// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) surface component: holds the video's TextureView.
package com.zenvitec.buzzvideo.components.surface

import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenvitec.buzzvideo.components.StoreComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store

class VideoSurfaceComponent<T : BuzzVideoAppStateContainer>(
    containerViewGroup: ViewGroup,
    videoTextureView: TextureView,
    store: Store<T>
) : StoreComponent<T>(containerViewGroup, store, FrameLayout(containerViewGroup.context)) {
    init {
        (view as FrameLayout).addView(videoTextureView)
        view.setOnClickListener { store.dispatch(ScreenAction.ClickSurface) }
    }

    override fun render(state: BuzzVideoState) {}
}
