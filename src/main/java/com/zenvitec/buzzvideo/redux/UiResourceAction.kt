/*
 * UI resource actions, whose single case carries a VideoUiConfig to dispatch.
 */
package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.VideoUiConfig

sealed class UiResourceAction : BuzzVideoAction {
    data class SetVideoUiConfig(val videoUiConfig: VideoUiConfig) : UiResourceAction()
}
