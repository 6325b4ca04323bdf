// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) video types.
package com.zenvitec.buzzad.benefit.presentation.video

enum class VideoErrorStatus { PLAY_ERROR_UNKNOWN }

class VideoUIConfig(
    val fullscreenIcon: Int = -1,
    val soundIconSelector: Int = -1,
    val playButtonIcon: Int = -1,
    val pauseButtonIcon: Int = -1,
    val goToButtonIcon: Int = -1,
    val replayButtonIcon: Int = -1
)

class VideoStatus(val isMuted: Boolean = true)
