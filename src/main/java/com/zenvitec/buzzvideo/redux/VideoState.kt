/*
 * Holds mutable playback state for one video: position and total duration, a volume kept between 0
 * and 1, and loading, playing, started, finished and ready flags.
 */
package com.zenvitec.buzzvideo.redux

import androidx.annotation.FloatRange

data class VideoState(
    var currentPosition: Long = 0L,
    var totalDuration: Long = 0L,
    @FloatRange(from = 0.0, to = 1.0) var volume: Float = 1.0f,
    var isLoading: Boolean = false,
    var isPlaying: Boolean = false,
    var isStarted: Boolean = false,
    var isFinished: Boolean = false,
    var isPlayerReady: Boolean = false
)
