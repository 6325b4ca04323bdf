// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the callback told when a placement's content is shown and dismissed.
package com.minolin.tapsdk.callback

interface TRContentCallback {
    fun onMinoLinContentShown(placementTag: String)

    fun onMinoLinContentDismissed(placementTag: String)
}
