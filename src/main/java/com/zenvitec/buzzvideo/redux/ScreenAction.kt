/*
 * User clicks on the video screen as internal actions; most are singleton objects, and two also
 * carry an Android Context.
 */
package com.zenvitec.buzzvideo.redux

import android.content.Context

internal sealed class ScreenAction : BuzzVideoAction {
    object ClickSurface : ScreenAction()
    object ClickPlayBtn : ScreenAction()
    object ClickPauseBtn : ScreenAction()
    object ClickReplayBtn : ScreenAction()
    /**
     * As a data class, its equality includes the Context, so clicks with different contexts
     * compare unequal.
     */
    data class ClickBackBtn(val context: Context) : ScreenAction()
    object ClickCloseBtn : ScreenAction()
    object ClickFullscreenBtn : ScreenAction()
    object ClickLandingBtn : ScreenAction()
    data class ClickCallToActionOnProgress(val context: Context) : ScreenAction()
    object ClickAdChoiceOnProgress : ScreenAction()
    object ClickRewardAlertBtn : ScreenAction()
}
