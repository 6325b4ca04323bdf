// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) click URL builder: adds the campaign
// and device parameters to an ad's raw click URL.
package com.zenvitec.buzzad.benefit.core.ad

import android.net.Uri

class ClickUrlBuilder(private val rawClickUrl: String) {
    private val params = linkedMapOf<String, String>()

    fun campaignExtra(extra: String) = apply { params["campaign_extra"] = extra }
    fun campaignPayload(payload: String) = apply { params["campaign_payload"] = payload }
    fun packageName(packageName: String) = apply { params["package_name"] = packageName }
    fun unitDeviceToken(token: String?) = apply { if (token != null) params["unit_device_token"] = token }
    fun deviceId(deviceId: Long) = apply { params["device_id"] = deviceId.toString() }

    fun build(): String = Uri.parse(rawClickUrl).buildUpon().apply {
        params.forEach { (key, value) -> appendQueryParameter(key, value) }
    }.build().toString()
}
