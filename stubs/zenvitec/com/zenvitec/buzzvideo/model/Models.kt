// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) video models.
package com.zenvitec.buzzvideo.model

import androidx.annotation.DrawableRes

enum class OverlayDisplayType { LandscapeFullscreen, LandscapeInPortrait, PortraitFullscreen }

enum class PlayerError { RENDERER, SOURCE, REMOTE, UNEXPECTED, OUT_OF_MEMORY }

class VideoError(val message: String)

data class MinimumTime(val type: Type, val value: Int) {
    enum class Type { Time, Percentage, PlayEnd, PlayStart, Unknown }
}

data class VideoItem(
    val minimumTime: MinimumTime,
    val finalLandingBeaconUrl: String,
    val postbackUrl: String,
    val sessionId: String,
    val showLandingPageOnOverlay: Boolean
)

class VideoUiConfig {
    @DrawableRes var fullscreenBtnResId: Int = 0
    @DrawableRes var soundVolumeSelectorResId: Int = 0
    @DrawableRes var playBtnResId: Int = 0
    @DrawableRes var pauseBtnResId: Int = 0
    @DrawableRes var moreBtnResId: Int = 0
    @DrawableRes var replayBtnResId: Int = 0
    @DrawableRes private var rewardProgressInnerTextResId: Int = 0

    fun setRewardProgressInnerTextResId(@DrawableRes resId: Int) {
        rewardProgressInnerTextResId = resId
    }
}
