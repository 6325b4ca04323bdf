/*
 * Collects MockConfig entries in insertion order; the object overload serializes the response to
 * JSON with Gson and then delegates to the string overload.
 */
package com.zenvitec.lib.mock

import com.google.gson.Gson

class MockConfigsBuilder {
    private val gson = Gson()
    private val configs = ArrayList<MockConfig>()

    fun add(code: Int, url: String, response: Any): MockConfigsBuilder {
        val jsonResponse = gson.toJson(response)
        return add(code, url, jsonResponse)
    }

    fun add(code: Int, url: String, jsonResponse: String): MockConfigsBuilder {
        configs.add(MockConfig(code, url, jsonResponse))
        return this
    }

    fun build(): List<MockConfig> {
        // Returns the internal list itself, so later add calls still change what an earlier build
        // returned.
        return configs
    }
}
