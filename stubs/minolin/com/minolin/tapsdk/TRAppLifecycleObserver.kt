// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the observer MinoLin registers on the application. It hands the
// activity lifecycle and configuration changes on to the in-activity dialog, and checks the orchestrator when
// the app comes back to the foreground.
package com.minolin.tapsdk

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.minolin.tapsdk.utils.ConnectionUtils
import com.minolin.tapsdk.webview.OrcaCheckCallback

internal class TRAppLifecycleObserver : Application.ActivityLifecycleCallbacks, ComponentCallbacks, LifecycleEventObserver {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        MinoLin.trDialogNonActivity?.onCreate(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        MinoLin.trDialogNonActivity?.onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        MinoLin.trDialogNonActivity?.onPause(activity)
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        MinoLin.trDialogNonActivity?.onSaveInstanceState(activity, outState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        MinoLin.trDialogNonActivity?.onDestroy(activity)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        MinoLin.trDialogNonActivity?.onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {}

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            val context = MinoLin.application ?: return
            val orchestrator = MinoLin.orchestrator ?: return
            if (ConnectionUtils.isOnline(context)) {
                orchestrator.checkOrca(OrcaCheckCallback(orchestrator))
            }
        }
    }
}
