/*
 * Runs a task after waiting for orca to be able to respond. It is an extension on a Ref that holds
 * the running Job, which lets the log lines show that Job. The task is skipped if orcaCanRespond
 * is still false after the wait. Exceptions are posted to the remote logger instead of being
 * thrown, and the job name is then removed from MinoLin.jobMap.
 */
package com.minolin.tapsdk

import android.util.Log
import com.minolin.tapsdk.utils.LogUtils
import com.minolin.tapsdk.utils.RemoteEventLogger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

internal suspend fun Ref.ObjectRef<Job?>.runOrcaReadyTask(jobName: String, orcaReadyTask: () -> Unit) {
    try {
        MinoLin.waitUntilOrcaCanRespond()
        LogUtils.internal("TRLog", "job: [${this.element}] -> $jobName waited for orca. orcaCanRespond: ${MinoLin.orcaCanRespond}")

        // Checked again after the wait, because the wait can end with orcaCanRespond false.
        if (MinoLin.orcaCanRespond) {
            orcaReadyTask.invoke()
        }

        LogUtils.internal("TRLog", "job: [${this.element}] -> $jobName completed. orcaCanRespond: ${MinoLin.orcaCanRespond}")
    } catch (t: Throwable) {
        RemoteEventLogger.postEvent(
            logLevel = Log.INFO,
            methodName = "MinoLin.executeOrcaReadyTask",
            message = "job: [$jobName] exception. sdkState: [${MinoLin.sdkStateHolder.getState()}]",
            throwable = t
        )
    }
    // Removal is locked on MinoLin, and runs after the catch so failed jobs leave the cache
    // too.
    synchronized(MinoLin){
        MinoLin.jobMap.remove(jobName)
        LogUtils.internal("TRLog", "job:[${this.element}] -> $jobName removed from cache. orcaCanRespond: ${MinoLin.orcaCanRespond}")
    }
}
