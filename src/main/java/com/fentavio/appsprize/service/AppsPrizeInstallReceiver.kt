/*
 * Receives a broadcast naming packages to block and hands them to the SDK's task queue as a
 * BlockAppsTask. blockApps is the sending side and builds exactly that intent.
 */
package com.fentavio.appsprize.service

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import com.fentavio.appsprize.data.AppsPrizeSdk
import com.fentavio.appsprize.data.BlockAppsTask
import com.fentavio.appsprize.util.AppsPrizeLog

class AppsPrizeInstallReceiver : BroadcastReceiver() {

    companion object {

        /**
         * The explicit component sends the broadcast to this receiver class inside the given
         * package. The list is copied into an ArrayList because the string-list extra needs one.
         */
        @JvmStatic
        fun blockApps(context: Context, packageName: String, blockIds: List<String>) {
            val intent = Intent().apply {
                component = ComponentName(packageName, AppsPrizeInstallReceiver::class.java.name)
                action = "com.fentavio.appsprize.ACTION_BLOCK_APP"
                putStringArrayListExtra("package_names", ArrayList(blockIds))
            }
            context.sendBroadcast(intent)
        }

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || context == null)
            return
        if (intent.action != "com.fentavio.appsprize.ACTION_BLOCK_APP") {
            Log.w("[AppsPrize] ", "AppsPrizeReceiver: Invalid action ${intent.action}")
            return
        }
        // A missing extra gives null and nothing is queued, while an empty list is still posted.
        val packageNames = intent.getStringArrayListExtra("package_names")?.filterNotNull()
        AppsPrizeLog.log("AppsPrizeReceiver: try blocking $packageNames")
        if (packageNames != null) {
            val sdk = AppsPrizeSdk.holder.get(context)
            // Blocking runs later from the SDK task queue, not inside onReceive.
            sdk.taskQueue().post(BlockAppsTask(sdk, packageNames))
        }
    }

}
