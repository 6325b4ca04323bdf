// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) profile use cases: submit the form,
// and tell that the form was closed.
package com.zenvitec.buzzad.benefit.profile.domain.usecase

import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation
import com.zenvitec.buzzad.benefit.profile.domain.repository.ProfileRepository
import com.zenvitec.lib.rxbus.RxBus
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

class SubmitProfileInformationUsecase(
    private val repository: ProfileRepository,
    private val minBirthYear: Int,
    private val maxBirthYear: Int
) {
    enum class Error { InvalidBirthYear, InvalidGender }

    fun execute(profileInformation: ProfileInformation): Maybe<Error> {
        if (profileInformation.birthYear <= minBirthYear || profileInformation.birthYear > maxBirthYear) {
            return Maybe.just(Error.InvalidBirthYear)
        }
        if (profileInformation.gender != "MALE" && profileInformation.gender != "FEMALE") {
            return Maybe.just(Error.InvalidGender)
        }
        return repository.updateProfileInformation(profileInformation).map { Error.valueOf(it.name) }
    }
}

object ProfileViewClosedEvent

class SetProfileViewClosedUsecase(private val rxBus: RxBus) {
    operator fun invoke(): Completable = Completable.fromAction { rxBus.post(ProfileViewClosedEvent) }
}

class GetProfileViewClosedObservableUsecase(private val rxBus: RxBus) {
    operator fun invoke(): Observable<ProfileViewClosedEvent> = rxBus.register(ProfileViewClosedEvent::class.java)
}
