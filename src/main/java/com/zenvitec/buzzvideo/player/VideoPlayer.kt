/*
 * Defines what a video player must offer the rest of the app: setup and teardown, loading a
 * source, attaching a TextureView, transport controls and volume. State changes are reported as
 * PlayerEvents on an Rx subject.
 */
package com.zenvitec.buzzvideo.player

import android.view.TextureView
import android.view.View

import androidx.annotation.FloatRange

import com.zenvitec.buzzvideo.redux.PlayerEvents

import io.reactivex.subjects.Subject

interface VideoPlayer {

    val playerEvents: Subject<PlayerEvents>
    val playerView: View?
    val durationInMs: Long

    fun init()
    fun release()
    fun finish()
    fun replay(callbackNeeded: Boolean = true)
    fun prepareIfNotLoaded()
    fun loadVideoFromUrl(url: String)
    fun loadVideoFromTag(tag: String)
    fun setVideoView(textureView: TextureView)
    fun stop()
    fun play()
    fun pause()
    fun setVolume(@FloatRange(from = 0.0, to = 1.0) volume: Float)
}
