/*
 * Decides what a click on an ad does: it builds a LoginCommand when the anonymous-user check
 * returns true and a unit id is set, and a ContinueCommand otherwise. The injected factory holds
 * no context or unit id. with() returns a new configured copy, and getClickCommand should be
 * called on that copy.
 */
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase

import java.lang.ref.WeakReference

class ExternalAuthClickCommandFactory(private val isAnonymousUsecase: IsAnonymousUsecase) : ClickCommandFactory {

    /**
     * Weak so a command built from this factory does not keep an Activity alive.
     */
    private var contextRef: WeakReference<Context>? = null
    private var unitId: String? = null

    private fun setContextRef(context: Context) {
        this.contextRef = WeakReference<Context>(context)
    }

    private fun setUnitId(unitId: String) {
        this.unitId = unitId
    }

    override fun getClickCommand(continueListener: ContinueListener): ClickCommand {
        // Without a unit id, login is skipped even for an anonymous user.
        return if (isLoginRequired() && unitId != null) {
            LoginCommand(contextRef, unitId!!, continueListener)
        } else {
            ContinueCommand(continueListener)
        }
    }

    @VisibleForTesting
    fun isLoginRequired(): Boolean {
        return isAnonymousUsecase.execute()
    }

    override fun with(context: Context, unitId: String): ClickCommandFactory {
        return ExternalAuthClickCommandFactory(isAnonymousUsecase).apply {
            setContextRef(context)
            setUnitId(unitId)
        }
    }
}
