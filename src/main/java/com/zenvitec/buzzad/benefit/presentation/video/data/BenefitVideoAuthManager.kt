/*
 * Reports the video module's login state from the benefit SDK: a user counts as logged in whenever
 * AuthManager reports a session.
 */
package com.zenvitec.buzzad.benefit.presentation.video.data

import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzvideo.auth.VideoAuthManager

class BenefitVideoAuthManager(private val authManager: AuthManager) : VideoAuthManager {

    override fun isLogin(): Boolean {
        return authManager.hasSession()
    }
}
