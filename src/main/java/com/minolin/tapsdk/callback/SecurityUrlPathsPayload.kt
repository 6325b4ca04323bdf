/*
 * Decodes a JSON "url_paths" string array; a missing key leaves urlPaths null.
 */
package com.minolin.tapsdk.callback

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SecurityUrlPathsPayload(
    @SerialName("url_paths") val urlPaths: Array<String>? = null
)
