// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the detail of an event it reports to the orchestrator page.
package com.minolin.tapsdk

internal data class SdkEventDetail(
    val message: String,
    val className: String
)
