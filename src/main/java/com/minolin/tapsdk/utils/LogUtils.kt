/*
 * Routes log output through one level switch: d, i and e pass messages to android.util.Log with
 * the tag prefixed by "[TR] ", but only when currentLogLevel is DEBUG. Otherwise they return -1
 * without logging, and internal always returns -1.
 */
package com.minolin.tapsdk.utils

import android.util.Log
import com.minolin.tapsdk.state.LogLevel

internal class LogUtils {
    companion object {
        fun d(tag: String, message: String): Int {
            if (currentLogLevel == LogLevel.DEBUG) {
                return Log.d("[TR] $tag", message)
            }
            return -1
        }
        fun i(tag: String, message: String, error:Throwable? = null): Int {
            if (currentLogLevel == LogLevel.DEBUG) {
                return Log.i("[TR] $tag", message,error)
            }
            return -1
        }
        fun e(tag: String, message: String, error:Throwable? = null): Int {
            if (currentLogLevel == LogLevel.DEBUG) {
                return Log.e("[TR] $tag", message, error)
            }
            return -1
        }

        // Internal messages are not logged.
        fun internal(tag: String, message: String): Int {
            return -1
        }

        /**
         * The default is ERROR, which means even e stays silent until the level is set to DEBUG.
         */
        var currentLogLevel: LogLevel = LogLevel.ERROR

    }
}
