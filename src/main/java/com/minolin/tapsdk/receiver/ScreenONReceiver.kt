/*
 * Handles a broadcast by asking the orchestrator held in MinoLin to run checkOrca, passing a
 * callback built around that same orchestrator. Nothing happens when the context is null,
 * ConnectionUtils reports the device offline, or no orchestrator is set.
 */
package com.minolin.tapsdk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.minolin.tapsdk.MinoLin
import com.minolin.tapsdk.utils.ConnectionUtils
import com.minolin.tapsdk.webview.OrcaCheckCallback
import com.minolin.tapsdk.webview.TROrchestrator

internal class ScreenONReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Because this is a compile-time true constant, register always returns before doing
         * anything.
         */
        private const val DO_NOT_USE = true
        private const val TAG = "ScreenStateReceiver"

        internal fun register(context: Context) {
            // Registration for screen-on events is disabled.
            if (DO_NOT_USE) {
                return
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && ConnectionUtils.isOnline(context)) {
            val orchestrator: TROrchestrator? = MinoLin.orchestrator
            if (orchestrator != null) {
                orchestrator.checkOrca(OrcaCheckCallback(orchestrator))
            }
        }
    }
}
