// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the options given to initialize (user attributes to send).
package com.minolin.tapsdk

data class TapInitOptions(
    val userAttributes: HashMap<String, Any>? = null,
    val clearPreviousAttributes: Boolean? = null
)
