/*
 * Requests music-stream audio focus and passes the system's focus changes on to one
 * caller-supplied listener. A gain maps to onGain, a transient loss that allows ducking maps to
 * onDuck, and a transient or permanent loss maps to onLose. requestAudioFocus stores the listener
 * before asking for focus, so callbacks reach it. abandonAudioFocus releases focus but keeps the
 * stored listener.
 */
package com.zenvitec.buzzvideo.util

import android.content.Context
import android.media.AudioManager

import javax.inject.Inject

class AudioFocusChecker @Inject constructor(context: Context) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var listener: AudioFocusListener? = null

    fun requestAudioFocus(listener: AudioFocusListener?) {
        this.listener = listener
        audioManager.requestAudioFocus(
            focusChangeListener, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }

    fun abandonAudioFocus() {
        audioManager.abandonAudioFocus(focusChangeListener)
    }

    /**
     * Although it is declared after the methods, this listener is initialized in the constructor,
     * before any request can be made; focus change codes not listed below are ignored.
     */
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> listener?.onGain()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> listener?.onDuck()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS -> listener?.onLose()
        }
    }

    interface AudioFocusListener {
        fun onGain()
        fun onDuck()
        fun onLose()
    }
}
