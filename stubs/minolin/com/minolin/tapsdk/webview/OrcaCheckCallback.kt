// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the answer to an orchestrator health check. When the orchestrator
// page has died, the dialog that showed its content (if any) is closed and the orchestrator is restarted.
package com.minolin.tapsdk.webview

import android.view.View
import com.minolin.tapsdk.utils.LogUtils

internal class OrcaCheckCallback(
    private val view: View?,
    private val dialog: TRDialogNonActivity?,
    private val orchestrator: TROrchestrator
) : (Boolean, String) -> Unit {
    constructor(orchestrator: TROrchestrator) : this(null, null, orchestrator)

    override fun invoke(isAlive: Boolean, message: String) {
        if (isAlive) return
        LogUtils.internal("OrcaCheckCallback", "$message view: $view")
        dialog?.cancel()
        orchestrator.restart()
    }
}
