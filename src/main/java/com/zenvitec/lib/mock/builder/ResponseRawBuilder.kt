/*
 * Builds a ResponseRaw that wraps an AdsResponse, with message "mock" and code 0 unless they are
 * set.
 */
package com.zenvitec.lib.mock.builder

import com.zenvitec.lib.apiclient.feature.ad.AdsResponse
import com.zenvitec.lib.apiclient.model.ResponseRaw

class ResponseRawBuilder {
    var message: String = "mock"
    var code: Int = 0
    /**
     * Filled at construction, so build has a result even if adsResponse is never called.
     */
    private var result = AdsResponseBuilder().build()

    fun build(): ResponseRaw<AdsResponse> {
        return ResponseRaw(message, code, result)
    }

    fun adsResponse(block: AdsResponseBuilder.() -> Unit) {
        // Each call replaces the previous result.
        result = AdsResponseBuilder().apply(block).build()
    }
}
