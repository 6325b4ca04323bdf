/*
 * Turns a server JSON object into an immutable config made of a feature flag and a list of
 * TimedRewardMultiplierEvent. fromJson walks the "Events" array, fills missing fields with the
 * org.json opt* defaults, and converts date strings through DateParser.
 */
package io.privonor.sdk.internal

import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/**
 * Represents the configuration for the Timed Reward Multiplier feature.
 *
 * The configuration includes:
 * - `isPlaytimeWithMultiplier`: Indicates whether the Timed Reward Multiplier feature is active for the user.
 * - `events`: A list of timed reward multiplier events.
 */

data class TimedRewardMultiplierConfig(
    val isPlaytimeWithMultiplier: Boolean,
    val events: List<TimedRewardMultiplierEvent>
) {
    override fun toString(): String {
        return "TimedRewardMultiplierConfig(" +
                "isPlaytimeWithMultiplier=" + isPlaytimeWithMultiplier + ", " +
                "events=" + events + ")"
    }

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject?): TimedRewardMultiplierConfig? {
            // A null input gives a null config, not an empty one.
            if (json == null) return null
            // optBoolean gives false when the key is missing or the value cannot be read as a
            // boolean.
            val isPlaytimeWithMultiplier = json.optBoolean("IsPlaytimeWithMultiplier")
            val events: MutableList<TimedRewardMultiplierEvent> = mutableListOf()
            // A missing or non-array "Events" value produces a config with an empty list.
            val eventsArray = json.optJSONArray("Events") ?: JSONArray()
            for (i in 0 until eventsArray.length()) {
                // getJSONObject throws JSONException when an element is not an object, which
                // aborts the whole parse.
                val eventJson = eventsArray.getJSONObject(i)
                val eventName = eventJson.optString("EventName")
                // Prefer "MultiplierFactorPercentage", fall back to "Multiplier"
                val multiplierValue = when {
                    eventJson.has("MultiplierFactorPercentage") -> eventJson.optInt("MultiplierFactorPercentage")
                    eventJson.has("Multiplier") -> eventJson.optInt("Multiplier")
                    else -> 0
                }
                // Missing integer fields default to 0 and missing strings to "", so
                // Status.fromString can receive an empty string.
                val levels = eventJson.optInt("MultiplierLevels")
                val description = eventJson.optString("Description")
                val statusString = eventJson.optString("Status")
                val status = TimedRewardMultiplierEvent.Status.fromString(statusString)
                // An empty or missing date string skips DateParser and stays null.
                val activatedAt: Date? = eventJson.optString("ActivatedAt")
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        DateParser.parse(it)
                    }
                val lastUsedAt: Date? = eventJson.optString("LastUsedAt")
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        DateParser.parse(it)
                    }
                events.add(
                    TimedRewardMultiplierEvent(
                        eventName,
                        multiplierValue,
                        levels,
                        description,
                        status,
                        activatedAt,
                        lastUsedAt,
                        eventJson.optInt("UsedLevels")
                    )
                )
            }

            return TimedRewardMultiplierConfig(isPlaytimeWithMultiplier, events)
        }
    }
}
