/*
 * An OkHttp interceptor that holds mock configs, but intercept always throws
 * IllegalAccessException, so no request proceeds through it.
 */
package com.zenvitec.lib.mock

import okhttp3.Interceptor
import okhttp3.Response

class MockInterceptor(private val mockConfigs: List<MockConfig>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().uri().toString()
        throw IllegalAccessException("MockInterceptor must be used on debug environment.")
    }
}
