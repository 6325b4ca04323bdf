// Stand-in for the AppsPrize SDK's logger, which no registry serves.
package com.fentavio.appsprize.util

import android.util.Log

object AppsPrizeLog {

    fun log(message: String) {
        Log.d("[AppsPrize] ", message)
    }
}
