// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) click commands: what a click on an ad
// does first (log in, or go on at once).
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context

interface ContinueListener {
    fun onContinue()
}

interface ClickCommand {
    fun execute()
}

interface ClickCommandFactory {
    fun getClickCommand(continueListener: ContinueListener): ClickCommand
    fun with(context: Context, unitId: String): ClickCommandFactory
}

class ContinueCommand(private val continueListener: ContinueListener) : ClickCommand {
    override fun execute() = continueListener.onContinue()
}
