/*
 * Hands SDK start-up to MinoLin.initializeOnMainThread. It passes the application context rather
 * than the caller's context, and it puts no-op lambdas in place of missing error and ready
 * callbacks, so later code can call them without null checks.
 */
package com.minolin.tapsdk

import android.content.Context
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.callback.TRQQDataCallback
import com.minolin.tapsdk.callback.TRRewardCallback
import com.minolin.tapsdk.callback.TRSdkReadyCallback

internal fun initializeSdk(
    apiToken: String,
    userIdentifier: String,
    context: Context,
    rewardCallback: TRRewardCallback?,
    errorCallback: TRErrorCallback?,
    sdkReadyCallback: TRSdkReadyCallback?,
    qualityDataCallback: TRQQDataCallback?,
    initOptions: TapInitOptions?
) {
    MinoLin.initializeOnMainThread(
        apiToken,
        userIdentifier,
        context.applicationContext,
        rewardCallback,
        errorCallback ?: TRErrorCallback { },
        sdkReadyCallback ?: TRSdkReadyCallback { },
        qualityDataCallback,
        initOptions
    )
}
