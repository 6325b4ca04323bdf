// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) base of its UI components: a view
// added to the container, subscribed to the store between registerStore and releaseStore.
package com.zenvitec.buzzvideo.components

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

abstract class StoreComponent<T : BuzzVideoAppStateContainer>(
    containerViewGroup: ViewGroup,
    protected val store: Store<T>,
    protected val view: View
) : UiComponent, StoreSubscriber<T> {
    init {
        if (view.id == View.NO_ID) {
            view.id = ViewCompat.generateViewId()
        }
        containerViewGroup.addView(view)
    }

    override fun getContainerId(): Int = view.id

    override fun registerStore() = store.subscribe(this)

    override fun releaseStore() = store.unsubscribe(this)

    override fun newState(state: T) = render(state.buzzVideoState())

    protected abstract fun render(state: BuzzVideoState)
}
