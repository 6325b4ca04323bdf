// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) logger: writes to android.util.Log.
package com.zenvitec.lib

import android.util.Log

object BuzzLog {
    @JvmStatic fun d(tag: String, message: String) { Log.d(tag, message) }
    @JvmStatic fun d(tag: String, throwable: Throwable) { Log.d(tag, throwable.toString(), throwable) }
    @JvmStatic fun i(tag: String, message: String) { Log.i(tag, message) }
    @JvmStatic fun w(tag: String, message: String) { Log.w(tag, message) }
    @JvmStatic fun e(tag: String, message: String) { Log.e(tag, message) }
    @JvmStatic fun e(tag: String, message: String, throwable: Throwable?) { Log.e(tag, message, throwable) }
    @JvmStatic fun e(tag: String, throwable: Throwable?) { Log.e(tag, throwable.toString(), throwable) }
}
