// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the states of its initialization.
package com.minolin.tapsdk.state

internal enum class SdkState {
    not_started_yet,
    initializing,
    initialized,
    initialization_failed,
}
