/*
 * Opens the external login view for one unit and waits for it to close. Only if a session exists
 * at that point does it call the continue listener, 500 ms later on the main thread. The context
 * is held weakly. If it is gone at execute time, or when the login view closes, the listener is
 * never called, so the click simply ends.
 */
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context

import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthViewManager
import com.zenvitec.lib.BuzzLog

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class LoginCommand(
    private val contextRef: WeakReference<Context>?,
    private val unitId: String,
    private val continueListener: ContinueListener,
    var continueWithDelayTimer: Disposable? = null,
) : ClickCommand {
    companion object {
        const val TAG = "LoginCommand"
    }

    private var loginClosedSubscription: Disposable? = null

    private fun startContinueTimer() {
        // Timer errors go to an empty consumer and are dropped.
        continueWithDelayTimer = Completable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(Action {
                continueListener.onContinue()
            }, Consumer<Throwable> { })
    }

    private fun launchLoginView2() {
        val context: Context? = contextRef?.get()
        // The Activity is already collected, so nothing is launched.
        if (context == null) {
            return
        }

        val externalAuthViewManager = ExternalAuthViewManager(context, unitId)
        // The view manager hands back a Single that fires when the login view closes.
        externalAuthViewManager.launchLoginView { closedRequest: Single<Boolean> ->
            loginClosedSubscription = closedRequest.observeOn(AndroidSchedulers.mainThread())
                .subscribe(BiConsumer { isNewLogin: Boolean?, throwable: Throwable? ->
                    if (contextRef?.get() != null) {
                        val core = BuzzAdBenefit.getInstance().core
                        val isLoggedIn = core.authManager.hasSession()
                        if (isLoggedIn) {
                            startContinueTimer()
                        }
                    }
                    // Released after the single close event so the subscription does not keep this
                    // command referenced.
                    loginClosedSubscription?.dispose()
                })
        }
    }

    override fun execute() {
        BuzzLog.d("ClickCommand", "LoginCommand is executed")
        launchLoginView2()
    }
}
