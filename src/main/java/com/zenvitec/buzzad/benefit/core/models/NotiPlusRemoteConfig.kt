/*
 * Holds the parsed list of configs and looks up the one scheduled for a given hour.
 */
package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

data class NotiPlusRemoteConfig(
    @SerializedName("configs") val configs: List<NotiPlusRemoteConfigEntry>
) {
    /**
     * The first entry with that hour wins and later duplicates are ignored; no match or an empty
     * list gives null.
     */
    fun getNotiPlusRemoteConfigEntity(hour: Int): NotiPlusRemoteConfigEntry? {
        for (config in configs) {
            if (config.hour == hour) {
                return config
            }
        }
        return null
    }
}
