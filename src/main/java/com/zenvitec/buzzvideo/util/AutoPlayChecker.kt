/*
 * Decides whether a video may start playing on its own. Autoplay must be enabled, the user must
 * not have participated, the video must not be finished, and it must be visible; after that, the
 * screen must be on and the autoplay type must allow the current network.
 */
package com.zenvitec.buzzvideo.util

import android.content.Context

import com.zenvitec.buzzvideo.redux.AutoPlayType

import javax.inject.Inject

class AutoPlayChecker @Inject constructor() {

    private fun checkAutoPlayType(autoPlayType: AutoPlayType, isWifi: Boolean, isScreenOn: Boolean): Boolean {
        if (!isScreenOn) {
            return false
        }
        // Screen-off is already rejected above. EnabledAlways passes on any network, EnabledOnWifi
        // passes only on Wi-Fi, and any other type never passes.
        return when (autoPlayType) {
            AutoPlayType.EnabledAlways -> true
            AutoPlayType.EnabledOnWifi -> isWifi
            else -> false
        }
    }

    fun isAutoPlayAvailable(
        context: Context,
        autoPlayEnabled: Boolean,
        autoPlayType: AutoPlayType,
        participated: Boolean,
        videoFinished: Boolean,
        visible: Boolean
    ): Boolean {
        if (!autoPlayEnabled) {
            return false
        }

        if (participated) {
            return false
        }

        if (videoFinished) {
            return false
        }

        if (!visible) {
            return false
        }

        return checkAutoPlayType(autoPlayType, Utils.isWifi(context), Utils.isScreenOn(context))
    }
}
