// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the callback told once initialization has succeeded.
package com.minolin.tapsdk.callback

fun interface TRSdkReadyCallback {
    fun onMinoLinSdkReady()
}
