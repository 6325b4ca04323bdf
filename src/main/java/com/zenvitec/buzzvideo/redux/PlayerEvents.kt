/*
 * Player callbacks expressed as BuzzVideoAction values: parameterless events are singleton
 * objects, while state changes carry a Boolean and progress carries a position and a duration.
 */
package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.PlayerError

sealed class PlayerEvents : BuzzVideoAction {
    object PlayerReady : PlayerEvents()
    object RenderedFirstFrame : PlayerEvents()
    object Resumed : PlayerEvents()
    object Paused : PlayerEvents()
    object Replayed : PlayerEvents()
    data class Playing(
        val isPlaying: Boolean
    ) : PlayerEvents()
    data class StartedStateChanged(
        val isStarted: Boolean
    ) : PlayerEvents()
    data class FinishedStateChanged(
        val isFinished: Boolean
    ) : PlayerEvents()
    /**
     * Both values are plain Longs with no unit fixed here, so senders and readers must agree on
     * one.
     */
    data class ProgressChanged(
        val currentPosition: Long,
        val totalDuration: Long
    ) : PlayerEvents()
    data class Loading(
        val isLoading: Boolean
    ) : PlayerEvents()
    /**
     * Pairs a PlayerError value with the Throwable behind it.
     */
    data class Error(
        val playerError: PlayerError,
        val cause: Throwable
    ) : PlayerEvents()
}
