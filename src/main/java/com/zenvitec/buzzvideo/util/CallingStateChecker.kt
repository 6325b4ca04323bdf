/*
 * Reports phone calls to one listener: a ringing or off-hook state triggers onStateCalling, and an
 * idle state triggers onStateIdle. start registers a PhoneStateListener for call-state events
 * through the application context. If that registration throws a RuntimeException, start instead
 * polls the call state every 500 ms on a Handler. stop unregisters the listener, clears every
 * posted callback and drops the listener, so later state changes are not reported.
 */
package com.zenvitec.buzzvideo.util

import android.content.Context
import android.os.Handler
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import javax.inject.Inject

class CallingStateChecker @Inject constructor(context: Context) {

    private val appContext = context.applicationContext
    /**
     * Bound to the looper of the thread that constructs this object, and the fallback polling runs
     * on it; constructing this object on a thread without a Looper throws.
     */
    private val handler = Handler()
    private var callingStateListener: OnCallingStateChangedListener? = null

    interface OnCallingStateChangedListener {
        fun onStateCalling()
        fun onStateIdle()
    }

    // Fallback polling used when the phone state listener cannot be registered
    private val stateCheckRunnable: Runnable = object : Runnable {
        override fun run() {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            handleCallState(telephonyManager.callState)
            // Reschedules itself, so polling continues until stop removes all callbacks; each poll
            // reports the current state again, even when it has not changed.
            handler.postDelayed(this, 500)
        }
    }

    private fun startListening(context: Context, events: Int) {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(
            phoneStateListener,
            events
        )
    }

    /**
     * Any state value other than ringing, off-hook or idle is ignored.
     */
    private fun handleCallState(state: Int) {
        when (state) {
            TelephonyManager.CALL_STATE_RINGING,
            TelephonyManager.CALL_STATE_OFFHOOK -> callingStateListener?.onStateCalling()
            TelephonyManager.CALL_STATE_IDLE -> callingStateListener?.onStateIdle()
        }
    }

    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            handleCallState(state)
            super.onCallStateChanged(state, incomingNumber)
        }
    }

    fun start(listener: OnCallingStateChangedListener) {
        callingStateListener = listener
        try {
            // Registration can fail with a RuntimeException, for example a SecurityException; in
            // that case the polling runnable is started instead.
            startListening(appContext, PhoneStateListener.LISTEN_CALL_STATE)
        } catch (e: RuntimeException) {
            handler.post(stateCheckRunnable)
        }
    }

    fun stop() {
        try {
            // LISTEN_NONE unregisters the phone state listener. Callbacks are cleared in both
            // branches, so polling stops even if unregistering throws.
            startListening(appContext, PhoneStateListener.LISTEN_NONE)
            handler.removeCallbacksAndMessages(null)
        } catch (e: RuntimeException) {
            handler.removeCallbacksAndMessages(null)
        }
        callingStateListener = null
    }

    companion object
}
