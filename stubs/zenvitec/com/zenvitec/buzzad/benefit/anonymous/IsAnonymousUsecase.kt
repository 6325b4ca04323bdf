// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) check whether the user is anonymous.
package com.zenvitec.buzzad.benefit.anonymous

import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository

class IsAnonymousUsecase(private val sessionRepository: BuzzAdSessionRepository) {
    fun execute(): Boolean = sessionRepository.userProfile?.userId.isNullOrEmpty()
}
