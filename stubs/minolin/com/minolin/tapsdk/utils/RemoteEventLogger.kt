// Stands in for the survey SDK's remote event logger (com.minolin.tapsdk), which posts events to the
// survey service. The service is not rebuilt: each event is written to the device log instead. The SDK
// calls it in three forms, named as below (the third takes its throwable last, to keep the forms apart).
package com.minolin.tapsdk.utils

import android.util.Log

internal object RemoteEventLogger {
    fun postEvent(logLevel: Int, methodName: String, message: String, throwable: Throwable? = null) {
        val trace = throwable?.let { "\n" + Log.getStackTraceString(it) } ?: ""
        Log.println(logLevel, "[TR] $methodName", message + trace)
    }

    fun postEvent(
        level: Int,
        eventName: String,
        message: String,
        throwable: Throwable?,
        category: String? = null,
        component: String? = null
    ) {
        postEvent(level, eventName, listOfNotNull(category, component, message).joinToString(" "), throwable)
    }

    fun postEvent(
        priority: Int,
        tag: String,
        message: String,
        event: String? = null,
        notes: String? = null,
        throwable: Throwable? = null
    ) {
        postEvent(priority, tag, listOfNotNull(event, notes, message).joinToString(" "), throwable)
    }
}
