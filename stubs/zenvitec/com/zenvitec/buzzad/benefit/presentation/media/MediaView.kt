// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) media view of a native ad. Only the
// creative's placeholder image is shown: the video player is not in this build (ExoVideoPlayer needs the
// IMA extension), so a video creative reports an error to its listener.
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.CreativeVideo
import com.zenvitec.buzzad.benefit.nativead.R
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val imageView = ImageView(context).apply {
        setImageResource(R.drawable.bz_ic_placeholder)
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    private var creative: Creative? = null
    private var videoEventListener: VideoEventListener? = null

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setCreative(creative: Creative?) {
        this.creative = creative
        notifyVideoUnavailable()
    }

    fun setVideoEventListener(videoEventListener: VideoEventListener?) {
        this.videoEventListener = videoEventListener
        notifyVideoUnavailable()
    }

    private fun notifyVideoUnavailable() {
        if (creative is CreativeVideo) {
            videoEventListener?.onError(VideoErrorStatus.PLAY_ERROR_UNKNOWN, null)
        }
    }
}
