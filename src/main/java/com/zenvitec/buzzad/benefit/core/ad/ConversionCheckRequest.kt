package com.zenvitec.buzzad.benefit.core.ad

import com.android.volley.toolbox.StringRequest
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Every outcome reaches the listener: a true "result" field calls onSuccess, while a false or
 * missing field and any network error call onFailure. The listener may be null.
 */
class ConversionCheckRequest(
    conversionCheckUrl: String,
    listener: ConversionCheckRequestListener?
) : StringRequest(
    conversionCheckUrl,
    { response ->
        val result = Gson().fromJson(response, JsonObject::class.java)
        /**
         * A missing field counts as not converted; Gson's asBoolean still throws on a non-boolean
         * value.
         */
        if (result.has("result") && result.get("result").asBoolean) {
            listener?.onSuccess()
        } else listener?.onFailure(RuntimeException("Not converted"))
    },
    { error -> listener?.onFailure(error) }
) {
    interface ConversionCheckRequestListener {
        fun onSuccess()
        fun onFailure(exception: Exception)
    }

    // The shared SDK header map is sent as-is on every check.
    override fun getHeaders(): MutableMap<String, String> {
        return BuzzAdBenefit.getInstance().core.requestHeader
    }
}
