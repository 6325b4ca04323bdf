// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) default launcher: opens the landing
// page with the system's browser.
package com.zenvitec.buzzad.benefit.presentation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface

class DefaultLauncher : Launcher {
    override fun launch(context: Context, launchInfo: LaunchInfo) = launch(context, launchInfo, null)

    override fun launch(context: Context, launchInfo: LaunchInfo, listener: Launcher.LauncherEventListener?) =
        launch(context, launchInfo, listener, null)

    override fun launch(
        context: Context,
        launchInfo: LaunchInfo,
        listener: Launcher.LauncherEventListener?,
        javascriptInterfaces: MutableList<Class<out BuzzAdJavascriptInterface>>?
    ) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, launchInfo.uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            listener?.onOtherAppLaunched(this, launchInfo)
        } catch (e: ActivityNotFoundException) {
            listener?.onLandingFailed(this, launchInfo, Launcher.Status.ACTIVITY_NOT_FOUND)
        }
    }
}
