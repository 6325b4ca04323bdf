// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the listener told when the surveys of a placement were refreshed.
package com.minolin.tapsdk.callback

interface TRSurveysRefreshedListener {
    fun onSurveysRefreshedForPlacement(placementTag: String)
}
