/*
 * Runs ExoVideoPlayer under Robolectric through a load, play, finish and replay cycle, and checks
 * the PlayerEvents it emits. The subscription made at the start of the test appends every event to
 * the events list. waitUntil and the assertions then read that list, so the subscription has to
 * come before init and load.
 */
package com.zenvitec.buzzvideo.player.exo

import android.os.Looper
import com.zenvitec.buzzvideo.redux.PlayerEvents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExoVideoPlayerTest {
    private val player = ExoVideoPlayer(RuntimeEnvironment.getApplication())
    private val events = mutableListOf<PlayerEvents>()

    @After
    fun tearDown() {
        // JUnit builds a fresh test instance, and so a fresh player, for each test, so each one is
        // released here.
        player.release()
    }

    /**
     * Polls condition and idles the main Looper on each round so that posted player work runs. The
     * 5 ms sleep lets other threads progress, and after 10 s the check fails and prints the events
     * seen so far.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time: $events" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun aTagWithoutAnAdPlaysTheContentAndAFinishedVideoReplays() {
        player.playerEvents.subscribe { events += it }
        player.init()
        // A VAST element with no ad inside it; the test expects the content to load with no Error
        // event.
        player.loadVideoFromTag("<VAST version=\"3.0\"/>")
        player.play()
        waitUntil { PlayerEvents.Loading(true) in events }
        assertTrue(events.none { it is PlayerEvents.Error })

        // This is checked right away without waiting, so finish() must emit
        // FinishedStateChanged(true) before it returns.
        player.finish()
        assertEquals(PlayerEvents.FinishedStateChanged(true), events.last())

        player.replay()
        // Replay clears the finished state asynchronously, so the test waits for
        // FinishedStateChanged(false) before looking for Replayed.
        waitUntil { PlayerEvents.FinishedStateChanged(false) in events }
        assertTrue(PlayerEvents.Replayed in events)
    }
}
