/*
 * Error actions, where Error carries a VideoError and a stop-immediately flag that defaults to
 * true.
 */
package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.VideoError

sealed class ErrorEvents: BuzzVideoAction {
    data class Error(val videoError: VideoError, val shouldStopImmediately: Boolean = true): ErrorEvents()
    /**
     * Implements Action rather than ErrorEvents, so a when over ErrorEvents does not cover it.
     */
    object ClearRewardPostbackErrorStatus: Action
}
