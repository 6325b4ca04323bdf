/*
 * Checks a conversion with a Volley request to the given URL, sending the SDK core's request
 * headers. A body whose "result" field reads true calls onSuccess; any other body, or a network
 * error, calls onFailure. A null listener drops the outcome.
 */
package com.zenvitec.buzzad.benefit.core.ad

import com.android.volley.toolbox.StringRequest
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.google.gson.Gson
import com.google.gson.JsonObject

class ConversionCheckRequest(
    conversionCheckUrl: String,
    listener: ConversionCheckRequestListener?
) : StringRequest(
    conversionCheckUrl,
    { response ->
        val converted = try {
            val result = Gson().fromJson(response, JsonObject::class.java)
            /**
             * A missing field, an unreadable body or a non-boolean value counts as not converted.
             */
            result != null && result.has("result") && result.get("result").asBoolean
        } catch (e: Exception) {
            // Any parse exception ends here, so malformed JSON reaches onFailure instead of
            // escaping the response callback.
            false
        }
        if (converted) {
            listener?.onSuccess()
        } else listener?.onFailure(RuntimeException("Not converted"))
    },
    { error -> listener?.onFailure(error) }
) {
    interface ConversionCheckRequestListener {
        fun onSuccess()
        fun onFailure(exception: Exception)
    }

    override fun getHeaders(): MutableMap<String, String> {
        // Read from the shared instance each time Volley asks for headers.
        return BuzzAdBenefit.getInstance().core.requestHeader
    }
}
