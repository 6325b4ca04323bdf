/*
 * Holds a status code, URL and response body string for one mocked call.
 */
package com.zenvitec.lib.mock

data class MockConfig(
        val code: Int,
        val url: String,
        val response: String)
