// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) request-parameter builder: each key
// without a value is filled from the device.
package com.zenvitec.buzzad.benefit.core.network

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import java.util.Locale
import java.util.TimeZone

class ParamsBuilder(private val context: Context) {
    enum class Key(val key: String) {
        OsVersion("os_version"), UserAgent("user_agent"), AppId("app_id"), UnitId("unit_id"), SdkVersion("sdk_version"),
        Locale("locale"), TimeZone("timezone"), DeviceName("device_name"), PlaceType("place_type"), Types("types"),
        Size("size"), Package("package"), DeviceResolution("device_resolution"), DeviceTimestamp("device_timestamp"),
        Carrier("carrier")
    }

    private val params = linkedMapOf<String, String?>()

    fun add(key: Key): ParamsBuilder = add(key, deviceValue(key))

    fun add(key: Key, value: String?): ParamsBuilder = apply { params[key.key] = value }

    fun categories(categories: String?) = apply { params["categories"] = categories }

    fun queryKey(queryKey: String?) = apply { params["query_key"] = queryKey }

    fun userProfile(userProfile: UserProfile?) = apply {
        if (userProfile != null) {
            params["user_id"] = userProfile.userId
            params["gender"] = userProfile.gender?.name
            params["birth_year"] = if (userProfile.birthYear > 0) userProfile.birthYear.toString() else null
            params["ifa"] = userProfile.adId
            params["session_key"] = userProfile.sessionKey
        }
    }

    /** Drops the parameters without a value. */
    fun compact() = apply { params.entries.removeAll { it.value.isNullOrEmpty() } }

    fun build(): Map<String, String> = params.mapValues { it.value.orEmpty() }

    private fun deviceValue(key: Key): String? = when (key) {
        Key.OsVersion -> Build.VERSION.RELEASE
        Key.UserAgent -> WebSettings.getDefaultUserAgent(context)
        Key.SdkVersion -> BuzzAdBenefitCore.SDK_VERSION_CODE.toString()
        Key.Locale -> Locale.getDefault().toString()
        Key.TimeZone -> TimeZone.getDefault().id
        Key.DeviceName -> Build.MODEL
        Key.Package -> context.packageName
        Key.DeviceResolution -> context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }
        Key.DeviceTimestamp -> (System.currentTimeMillis() / 1000).toString()
        else -> null
    }
}
