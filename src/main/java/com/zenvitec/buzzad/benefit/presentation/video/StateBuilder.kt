/*
 * Converts a VAST video creative and optional UI settings into the initial state for the buzzvideo
 * player. Private extensions translate the creative's autoplay code and template enum into the
 * player's own types. buildFromVastCreative fills each sub-state and uses empty values or defaults
 * for missing creative fields.
 */
package com.zenvitec.buzzad.benefit.presentation.video

import com.zenvitec.buzzad.benefit.core.models.AutoplayType
import com.zenvitec.buzzad.benefit.core.models.CreativeVastVideo
import com.zenvitec.buzzad.benefit.core.models.CreativeVideo
import com.zenvitec.buzzad.benefit.nativead.R
import com.zenvitec.buzzad.benefit.presentation.video.data.mapper.VideoUiConfigMapper
import com.zenvitec.buzzvideo.redux.AutoPlayType
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.CampaignState
import com.zenvitec.buzzvideo.redux.ConfigState
import com.zenvitec.buzzvideo.redux.TemplateType
import com.zenvitec.buzzvideo.redux.ThumbnailState
import com.zenvitec.buzzvideo.redux.UiResourceState
import com.zenvitec.buzzvideo.redux.VideoState

internal object StateBuilder {
    private fun Int.toAutoPlayType(): AutoPlayType {
        // The integer is first resolved to an AutoplayType, and each of its three cases maps to
        // one player mode; for example, ON_WIFI becomes EnabledOnWifi.
        return when (AutoplayType.valueOf(this)) {
            AutoplayType.ON_WIFI -> AutoPlayType.EnabledOnWifi
            AutoplayType.ENABLED -> AutoPlayType.EnabledAlways
            AutoplayType.DISABLED -> AutoPlayType.Disabled
        }
    }

    private fun CreativeVideo.TemplateType.toTemplateType(): TemplateType {
        return when (this) {
            CreativeVideo.TemplateType.VERTICAL -> TemplateType.Vertical
            CreativeVideo.TemplateType.LANDSCAPE -> TemplateType.Landscape
        }
    }

    /**
     * Muted status gives volume 0f, otherwise 1f. Null URLs, tags and tracking lists become empty,
     * a missing template falls back to Landscape, and a null allowReplay hides the progress ring.
     * For example, a muted creative with no template starts silent in landscape.
     */
    fun buildFromVastCreative(
        creative: CreativeVastVideo,
        videoUIConfig: VideoUIConfig?,
        videoStatus: VideoStatus,
    ): BuzzVideoAppState {
        return BuzzVideoAppState(
            BuzzVideoState(
                videoState = VideoState(volume = if (videoStatus.isMuted) 0f else 1f),
                thumbnailState = ThumbnailState(thumbnailUrl = creative.thumbnailUrl.orEmpty()),
                campaignState = CampaignState(
                    clickThroughUrl = creative.vastClickThrough.orEmpty(),
                    clickThroughUrlTrackings = creative.vastClickTrackings.orEmpty(),
                    vastTag = creative.vastTag.orEmpty(),
                    landingClickUrl = creative.clickUrl.orEmpty(),
                    templateType = creative.templateType?.toTemplateType()
                        ?: TemplateType.Landscape,
                    showProgressRing = creative.allowReplay ?: false,
                ),
                configState = ConfigState(autoPlay = creative.autoplay.toAutoPlayType()),
                uiResourceState = UiResourceState(
                    videoUiConfig = VideoUiConfigMapper.transform(videoUIConfig).also {
                        // The mapped UI config is given the progress background drawable before it
                        // is stored in the UI resource state.
                        it.setRewardProgressInnerTextResId(R.drawable.bz_bg_video_progress)
                    },
                ),
            ),
        )
    }
}
