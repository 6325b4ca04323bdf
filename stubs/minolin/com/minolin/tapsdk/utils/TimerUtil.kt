// Stands in for a missing part of the survey SDK com.minolin.tapsdk: its named one-shot timers. A task runs on the main thread after
// the given seconds unless its timer is stopped first; starting a timer again replaces the pending one.
package com.minolin.tapsdk.utils

import android.os.Handler
import android.os.Looper

internal object TimerUtil {
    private val handler = Handler(Looper.getMainLooper())
    private val timers = hashMapOf<String, Runnable>()

    fun startTimer(name: String, seconds: Int, task: () -> Unit) {
        val runnable = object : Runnable {
            override fun run() {
                synchronized(timers) {
                    if (timers[name] === this) timers.remove(name)
                }
                task()
            }
        }
        synchronized(timers) {
            timers.put(name, runnable)?.let { handler.removeCallbacks(it) }
        }
        handler.postDelayed(runnable, seconds * 1000L)
    }

    fun stopTimer(name: String) {
        synchronized(timers) {
            timers.remove(name)?.let { handler.removeCallbacks(it) }
        }
    }
}
