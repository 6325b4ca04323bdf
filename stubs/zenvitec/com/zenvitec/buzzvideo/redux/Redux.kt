// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) redux types: actions, middleware,
// subscribers and the campaign/config states of a video.
package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.MinimumTime
import com.zenvitec.buzzvideo.model.OverlayDisplayType

interface Action

interface BuzzVideoAction : Action

fun interface Reducer<State> {
    fun invoke(action: Action, state: State): State
}

interface DispatchFunction {
    fun dispatch(action: Action)
}

interface Middleware<State> {
    fun invoke(store: Store<State>, action: Action, next: DispatchFunction)
}

interface StoreSubscriber<State> {
    fun newState(state: State)
}

interface BuzzVideoAppStateContainer {
    fun buzzVideoState(): BuzzVideoState
}

enum class AutoPlayType { EnabledAlways, EnabledOnWifi, Disabled }

enum class TemplateType { Vertical, Landscape }

data class ConfigState(var autoPlay: AutoPlayType = AutoPlayType.Disabled)

data class CallToActionOnProgressState(var isShown: Boolean = false)

data class CampaignState(
    var clickThroughUrl: String = "",
    var clickThroughUrlTrackings: Collection<String> = emptyList(),
    var vastTag: String = "",
    var landingClickUrl: String = "",
    var templateType: TemplateType = TemplateType.Landscape,
    var showProgressRing: Boolean = false,
    var isParticipated: Boolean = false,
    var minimumTime: MinimumTime = MinimumTime(MinimumTime.Type.Unknown, 0),
    var showLandingPageOnOverlay: Boolean = false
) {
    /** Play time in ms the user must watch for the reward, out of a video of totalDuration ms. */
    fun getMinimumTime(totalDuration: Long): Long = when (minimumTime.type) {
        MinimumTime.Type.Time -> minimumTime.value * 1000L
        MinimumTime.Type.Percentage -> totalDuration * minimumTime.value / 100
        MinimumTime.Type.PlayStart -> 0L
        MinimumTime.Type.PlayEnd, MinimumTime.Type.Unknown -> totalDuration
    }

    fun getOverlayDisplayType(): OverlayDisplayType = when {
        templateType == TemplateType.Vertical -> OverlayDisplayType.PortraitFullscreen
        showLandingPageOnOverlay -> OverlayDisplayType.LandscapeInPortrait
        else -> OverlayDisplayType.LandscapeFullscreen
    }
}
