// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) hook for a custom overlay.
package com.zenvitec.buzzvideo

import android.view.ViewGroup
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store

interface CustomOverlayProvider<T> {
    fun provideComponent(container: ViewGroup, store: Store<T>): UiComponent?
    fun provideMiddleware(): Middleware<T>
}
