/*
 * Closed set of video actions covering loading from a tag or URL, playback control, view binding,
 * release, replay and volume. Cases with data carry a payload, and the rest are singletons.
 */
package com.zenvitec.buzzvideo.redux

import android.view.TextureView
import androidx.annotation.FloatRange

sealed class VideoAction : BuzzVideoAction {
    data class LoadFromTag(val vastTag: String) : VideoAction()
    data class LoadFromUrl(val url: String) : VideoAction()
    object AutoPlay : VideoAction()
    object FetchVideoItemAndPlay : VideoAction()
    object Play : VideoAction()
    object Pause : VideoAction()
    object Stop : VideoAction()
    object Finish : VideoAction()
    object Init : VideoAction()
    data class SetVideoView(val textureView: TextureView) : VideoAction()
    object Release : VideoAction()
    data class Replay(val callbackNeeded: Boolean = true) : VideoAction()
    /**
     * The 0 to 1 range on volume is only a lint annotation and is not checked at runtime.
     */
    data class SetVolume(@FloatRange(from = 0.0, to = 1.0) val volume: Float) : VideoAction()
}
