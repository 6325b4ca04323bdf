// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) profile repository.
package com.zenvitec.buzzad.benefit.profile.domain.repository

import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation
import io.reactivex.Maybe

interface ProfileRepository {
    enum class Error { InvalidBirthYear, InvalidGender }

    fun updateProfileInformation(profileInformation: ProfileInformation): Maybe<Error>
}
