// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the errors it reports itself, each with a code and a text.
package com.minolin.tapsdk.utils

internal enum class TapErrorCodes(val code: Int, val description: String) {
    NOT_INITIALIZED(1000, "The survey SDK is not initialized"),
    NETWORK_ERROR(1001, "No internet connection"),
    SERVICE_UNAVAILABLE(1002, "The survey service is unavailable"),
    INITIALIZATION_TIMEOUT(1003, "Initialization timed out"),
    MISSING_USER_IDENTIFIER(1004, "No user identifier is set"),
    MISSING_ATTRIBUTE(1005, "The content configuration lacks a required attribute");

    fun errorMessage(): String = description
}
