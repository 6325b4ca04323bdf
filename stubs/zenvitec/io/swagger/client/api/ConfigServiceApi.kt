// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) generated config-service client.
// There is no config server here: it answers with no configs.
package io.swagger.client.api

class ConfigServiceApi {
    class ApiClient {
        var basePath: String = ""
        val defaultHeaders = mutableMapOf<String, String>()

        fun addDefaultHeader(key: String, value: String) {
            defaultHeaders[key] = value
        }
    }

    val apiClient = ApiClient()

    /**
     * appId, basePath and headers go unused; a generated client sends them.
     */
    fun getConfigs(appId: String): Map<String, String> = emptyMap()
}
