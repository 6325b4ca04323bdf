/*
 * Converts the optional icon settings of the benefit SDK's VideoUIConfig into the player's
 * VideoUiConfig. It starts from player defaults and overrides only the icons that were actually
 * set.
 */
package com.zenvitec.buzzad.benefit.presentation.video.data.mapper

import com.zenvitec.buzzad.benefit.presentation.video.VideoUIConfig
import com.zenvitec.buzzvideo.model.VideoUiConfig

object VideoUiConfigMapper {
    fun transform(videoUIConfig: VideoUIConfig?): VideoUiConfig {
        // With no config, every icon keeps the player's default.
        if (videoUIConfig == null) {
            return VideoUiConfig()
        }
        return VideoUiConfig().apply {
            // A value of -1 means the icon is unset, so that default is kept. Any other value is
            // copied as a resource id, and each of the six icons is checked on its own.
            if (videoUIConfig.fullscreenIcon != -1) {
                fullscreenBtnResId = videoUIConfig.fullscreenIcon
            }
            if (videoUIConfig.soundIconSelector != -1) {
                soundVolumeSelectorResId = videoUIConfig.soundIconSelector
            }
            if (videoUIConfig.playButtonIcon != -1) {
                playBtnResId = videoUIConfig.playButtonIcon
            }
            if (videoUIConfig.pauseButtonIcon != -1) {
                pauseBtnResId = videoUIConfig.pauseButtonIcon
            }
            if (videoUIConfig.goToButtonIcon != -1) {
                moreBtnResId = videoUIConfig.goToButtonIcon
            }
            if (videoUIConfig.replayButtonIcon != -1) {
                replayBtnResId = videoUIConfig.replayButtonIcon
            }
        }
    }
}
