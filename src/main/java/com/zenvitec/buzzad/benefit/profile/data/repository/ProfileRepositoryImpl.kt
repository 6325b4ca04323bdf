/*
 * Saves a new birth year and gender on the current user profile and reports when the session is
 * ready again. The returned Maybe only completes and never emits a value.
 */
package com.zenvitec.buzzad.benefit.profile.data.repository

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation
import com.zenvitec.buzzad.benefit.profile.domain.repository.ProfileRepository

import io.reactivex.Maybe

class ProfileRepositoryImpl(
    private val context: Context
) : ProfileRepository {

    override fun updateProfileInformation(profileInformation: ProfileInformation): Maybe<ProfileRepository.Error> {
        val currentUserProfile = BuzzAdBenefit.getInstance().core.authManager.userProfile

        // The session key is cleared before saving, and valueOf throws if the gender string is not
        // the name of a Gender constant.
        BuzzAdBenefit.setUserProfile(
            UserProfile.Builder(currentUserProfile)
                .birthYear(profileInformation.birthYear)
                .gender(UserProfile.Gender.valueOf(profileInformation.gender))
                .sessionKey(null)
                .build()
        )

        // The receiver is registered only when someone subscribes, so without a subscriber
        // completion is never signalled.
        return Maybe.create { emitter ->
            BuzzAdBenefit.registerSessionReadyBroadcastReceiver(
                context,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        // Unregisters itself first, so a single broadcast completes the Maybe
                        // once.
                        BuzzAdBenefit.unregisterSessionReadyBroadcastReceiver(
                            this@ProfileRepositoryImpl.context,
                            this
                        )
                        emitter.onComplete()
                    }
                }
            )
        }
    }
}
