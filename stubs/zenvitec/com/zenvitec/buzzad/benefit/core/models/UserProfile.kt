// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) user profile: who the ads are for
// and the session the SDK holds for them.
package com.zenvitec.buzzad.benefit.core.models

class UserProfile private constructor(
    val userId: String?,
    val gender: Gender?,
    val birthYear: Int,
    val adId: String?,
    val userDeviceId: Long,
    val sessionKey: String?
) {
    enum class Gender { MALE, FEMALE }

    class Builder(userProfile: UserProfile?) {
        private var userId: String? = userProfile?.userId
        private var gender: Gender? = userProfile?.gender
        private var birthYear: Int = userProfile?.birthYear ?: 0
        private var adId: String? = userProfile?.adId
        private var userDeviceId: Long = userProfile?.userDeviceId ?: 0L
        private var sessionKey: String? = userProfile?.sessionKey

        fun userId(userId: String?) = apply { this.userId = userId }
        fun gender(gender: Gender?) = apply { this.gender = gender }
        fun birthYear(birthYear: Int) = apply { this.birthYear = birthYear }
        fun userDeviceId(userDeviceId: Long) = apply { this.userDeviceId = userDeviceId }
        fun sessionKey(sessionKey: String?) = apply { this.sessionKey = sessionKey }
        fun build() = UserProfile(userId, gender, birthYear, adId, userDeviceId, sessionKey)
    }
}

class UserPreferences private constructor(val autoplayType: AutoplayType?) {
    class Builder(userPreferences: UserPreferences?) {
        private var autoplayType: AutoplayType? = userPreferences?.autoplayType

        fun autoplayType(autoplayType: AutoplayType?) = apply { this.autoplayType = autoplayType }
        fun build() = UserPreferences(autoplayType)
    }
}
