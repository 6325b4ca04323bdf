// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) API error types.
package com.zenvitec.buzzad.benefit.core.network

class ApiException(val errorType: ErrorType) : Exception(errorType.name) {
    enum class ErrorType { EMPTY_RESPONSE, NETWORK_ERROR, SERVER_ERROR, UNKNOWN }
}
