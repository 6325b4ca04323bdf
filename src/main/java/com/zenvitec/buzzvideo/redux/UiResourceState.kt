/*
 * UI resource state holding a VideoUiConfig, which defaults to a new instance.
 */
package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.VideoUiConfig

data class UiResourceState(
        var videoUiConfig: VideoUiConfig = VideoUiConfig()
)
