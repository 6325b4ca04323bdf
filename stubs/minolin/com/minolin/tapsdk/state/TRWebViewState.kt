// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the states the orchestrator page asks its web views to take.
package com.minolin.tapsdk.state

internal sealed class TRWebViewState {
    object ShowCloseButton : TRWebViewState()

    object ShowAbandonButton : TRWebViewState()

    object CloseWebView : TRWebViewState()

    class UpdateWebViewDimensions(val height: Float?) : TRWebViewState()
}
