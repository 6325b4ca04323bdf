// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) HTTP header builder.
package com.zenvitec.lib.header

import android.content.Context

class HeaderBuilder(
    private val clientId: String,
    private val sdkName: String,
    private val sdkVersion: String,
    private val sdkIntVersion: Int
) {
    fun buildDefaultHeaders(context: Context): Map<String, String> = mapOf(
        "Buzz-App-ID" to clientId,
        "Buzz-Sdk-Name" to sdkName,
        "Buzz-Sdk-Version" to sdkVersion,
        "Buzz-Sdk-Version-Code" to sdkIntVersion.toString(),
        "Buzz-Package" to context.packageName
    )

    fun buildHeadersWithAuthToken(context: Context, authToken: String): Map<String, String> =
        buildDefaultHeaders(context) + ("Authorization" to "Token $authToken")
}
