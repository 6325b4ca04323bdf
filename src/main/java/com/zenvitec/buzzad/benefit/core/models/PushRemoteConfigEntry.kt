/*
 * Gson-mapped push notification entry whose schedule string yields an hour for lookup.
 */
package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

data class PushRemoteConfigEntry(
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("schedule_hour_minute")
    val scheduleHourMinute: String
) {
    /**
     * Parses the text before the first colon, or the whole string if there is no colon: "09:30"
     * gives 9. A non-numeric prefix gives -1 instead of throwing.
     */
    val hour: Int
        get() = scheduleHourMinute.substringBefore(":").let { 
            try {
                it.toInt()
            } catch(e: NumberFormatException) {
                -1
            }
        }
}
