/*
 * Holds the Gson-parsed push entries and looks one up by its scheduled hour.
 */
package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

data class PushRemoteConfig(
    @SerializedName("configs")
    val configs: List<PushRemoteConfigEntry>
) {
    /**
     * Returns the first entry whose hour matches, ignoring later duplicates. Returns null if none
     * match or the list is empty.
     */
    fun getPushRemoteConfigEntity(hour: Int): PushRemoteConfigEntry? {
        for (config in configs) {
            if (config.hour == hour) {
                return config
            }
        }
        return null
    }
}
