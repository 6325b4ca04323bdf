// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the callback that receives its errors.
package com.minolin.tapsdk.callback

import com.minolin.tapsdk.models.TRError

fun interface TRErrorCallback {
    fun onMinoLinDidError(error: TRError)
}
