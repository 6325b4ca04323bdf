/*
 * Holds one scheduled notification's title, description, optional icon and hour-minute string, and
 * exposes its hour as an integer.
 */
package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

data class NotiPlusRemoteConfigEntry(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
    @SerializedName("icon") val icon: String?, // NOTE: nullable 입니다.
    @SerializedName("schedule_hour_minute") val scheduleHourMinute: String
) {
    /**
     * Recomputed on every read: "9:30" gives 9, a string without ":" is parsed whole, and a
     * non-numeric hour gives -1.
     */
    val hour: Int
        get() = try {
            scheduleHourMinute.substringBefore(":").toInt()
        } catch (exception: NumberFormatException) {
            -1
        }
}
