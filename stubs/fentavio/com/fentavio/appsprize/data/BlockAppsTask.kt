// Stand-in for the AppsPrize SDK's task that blocks apps (by package name) from its offers, which
// no registry serves.
package com.fentavio.appsprize.data

import com.fentavio.appsprize.util.AppsPrizeLog

class BlockAppsTask(
    private val sdk: AppsPrizeSdk,
    private val packageNames: List<String>
) : Runnable {

    override fun run() {
        sdk.appStorage().block(packageNames)
        AppsPrizeLog.log("BlockAppsTask: blocked $packageNames")
    }
}
