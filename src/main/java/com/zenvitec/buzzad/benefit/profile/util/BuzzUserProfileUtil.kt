/*
 * Reports whether a signed-in user still lacks profile data. It returns true only with a session,
 * a non-empty userId, and a birthYear of 0 or a null gender.
 */
package com.zenvitec.buzzad.benefit.profile.util

import android.text.TextUtils

import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository

class BuzzUserProfileUtil(private val sessionRepository: BuzzAdSessionRepository) {
    /**
     * Uses the auth manager of the BuzzAdBenefit singleton as the session repository.
     */
    constructor() : this(BuzzAdBenefit.getInstance().core.authManager)


    fun needMoreInformation(): Boolean {
        // userProfile is read before hasSession is checked.
        val userProfile = sessionRepository.userProfile
        return sessionRepository.hasSession()
            && !TextUtils.isEmpty(userProfile.userId)
            && (userProfile.birthYear == 0 || userProfile.gender == null)
    }
}
