// Stand-in for the Privonor play-time offerwall SDK's TimedRewardMultiplierEvent (the SDK is served by no
// registry): one event of a campaign's timed reward multiplier.
package io.privonor.sdk.internal

import java.util.Date

data class TimedRewardMultiplierEvent(
    val eventName: String,
    val multiplier: Int,
    val levels: Int,
    val description: String,
    val status: Status,
    val activatedAt: Date?,
    val lastUsedAt: Date?,
    val usedLevels: Int
) {
    enum class Status {
        ACTIVE,
        INACTIVE,
        UNKNOWN;

        companion object {
            /**
             * Any text other than a status name (case ignored) gives UNKNOWN.
             */
            fun fromString(value: String): Status =
                entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
        }
    }
}
