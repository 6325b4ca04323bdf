// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) custom video overlay: optional sound,
// fullscreen and remaining-time views over a video.
package com.zenvitec.buzzad.benefit.presentation.video.custom

import android.content.Context
import android.view.View
import android.widget.FrameLayout

open class VideoPlayerOverlayView(context: Context) : FrameLayout(context) {
    open val soundButton: View? = null
    open val fullscreenButton: View? = null
    open val remainingTimeView: View? = null

    open fun onVideoPlayTimeUpdated(totalDuration: Long, currentPosition: Long, requiredWatchTime: Long) {}
}
