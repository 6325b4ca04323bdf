// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) raw API response envelope.
package com.zenvitec.lib.apiclient.model

data class ResponseRaw<T>(val message: String, val code: Int, val result: T)
