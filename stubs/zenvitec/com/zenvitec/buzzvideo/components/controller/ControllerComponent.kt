// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) controller component: the row of
// control buttons; bottomBarrierOfButtons marks its lower edge.
package com.zenvitec.buzzvideo.components.controller

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.zenvitec.buzzvideo.components.StoreComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.Store

class ControllerComponent<T : BuzzVideoAppStateContainer>(
    containerViewGroup: ViewGroup,
    store: Store<T>
) : StoreComponent<T>(containerViewGroup, store, FrameLayout(containerViewGroup.context)) {
    val bottomBarrierOfButtons: View = View(containerViewGroup.context).apply {
        id = ViewCompat.generateViewId()
        containerViewGroup.addView(this)
    }

    override fun render(state: BuzzVideoState) {
        view.visibility = if (state.controllerState.controllerShown) View.VISIBLE else View.GONE
    }
}
