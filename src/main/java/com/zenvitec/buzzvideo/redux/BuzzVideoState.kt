/*
 * Groups every sub-state of the video screen, each defaulting to its own fresh instance, with the
 * closed and visible flags both starting false.
 */
package com.zenvitec.buzzvideo.redux

/**
 * The fields are var, so an instance can be changed in place, and copy() duplicates only this top
 * level, leaving nested sub-states shared between copies.
 */
data class BuzzVideoState(
    var videoState: VideoState = VideoState(),
    var thumbnailState: ThumbnailState = ThumbnailState(),
    var campaignState: CampaignState = CampaignState(),
    var rewardState: RewardState = RewardState(),
    var callToActionOnProgressState: CallToActionOnProgressState = CallToActionOnProgressState(),
    var fullscreenState: FullscreenState = FullscreenState(),
    var landingState: LandingState = LandingState(),
    var controllerState: ControllerState = ControllerState(),
    var descriptionState: DescriptionState = DescriptionState(),
    var configState: ConfigState = ConfigState(),
    var uiResourceState: UiResourceState = UiResourceState(),
    var errorState: ErrorState = ErrorState(),
    var closed: Boolean = false,
    var visible: Boolean = false
)
