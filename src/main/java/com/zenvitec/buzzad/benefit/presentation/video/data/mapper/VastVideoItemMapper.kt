/*
 * Converts a VAST video ad model into the video player's VideoItem. The public transform builds a
 * MinimumTime from the ad's type string and value, and copies the landing beacon, postback URL,
 * session id and overlay flag.
 */
package com.zenvitec.buzzad.benefit.presentation.video.data.mapper

import com.zenvitec.buzzad.benefit.core.models.VastVideoAd
import com.zenvitec.buzzvideo.model.MinimumTime
import com.zenvitec.buzzvideo.model.VideoItem

object VastVideoItemMapper {

    private fun parseMinimumTimeType(minimumTimeType: String?): MinimumTime.Type {
        // Only the four listed strings are recognised, and matching is case-sensitive; null,
        // "Time" or any other value maps to Unknown.
        return when (minimumTimeType) {
            "time" -> MinimumTime.Type.Time
            "percentage" -> MinimumTime.Type.Percentage
            "play_end" -> MinimumTime.Type.PlayEnd
            "play_start" -> MinimumTime.Type.PlayStart
            else -> MinimumTime.Type.Unknown
        }
    }

    private fun createMinimumTime(minimumTimeType: String?, minimumTimeValue: Int): MinimumTime {
        return MinimumTime(parseMinimumTimeType(minimumTimeType), minimumTimeValue)
    }

    /**
     * Missing string fields become empty strings, so VideoItem never receives null. For example, a
     * null postbackUrl yields postbackUrl = "", and minimumTimeType "percentage" with value 50
     * gives MinimumTime(Percentage, 50).
     */
    fun transform(videoAd: VastVideoAd): VideoItem {
        return VideoItem(
            minimumTime = createMinimumTime(
                minimumTimeType = videoAd.minimumTimeType,
                minimumTimeValue = videoAd.minimumTimeValue
            ),
            finalLandingBeaconUrl = videoAd.finalLandingBeacon.orEmpty(),
            postbackUrl = videoAd.postbackUrl.orEmpty(),
            sessionId = videoAd.sessionId.orEmpty(),
            showLandingPageOnOverlay = videoAd.isShowLandingPageOnOverlay
        )
    }
}
