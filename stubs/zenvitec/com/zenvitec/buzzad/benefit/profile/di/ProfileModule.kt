// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) wiring of the profile form.
package com.zenvitec.buzzad.benefit.profile.di

import android.content.Context
import com.zenvitec.buzzad.benefit.profile.bi.ProfileEventTracker
import com.zenvitec.buzzad.benefit.profile.data.repository.ProfileRepositoryImpl
import com.zenvitec.buzzad.benefit.profile.domain.usecase.GetProfileViewClosedObservableUsecase
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SetProfileViewClosedUsecase
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SubmitProfileInformationUsecase
import com.zenvitec.lib.rxbus.RxBus
import java.util.Calendar

class ProfileModule(private val context: Context, private val unitId: String) {
    fun provideMinBirthYear(): Int = provideMaxBirthYear() - 100

    fun provideMaxBirthYear(): Int = Calendar.getInstance().get(Calendar.YEAR) - 14

    fun provideSubmitProfileInformationUsecase() =
        SubmitProfileInformationUsecase(ProfileRepositoryImpl(context), provideMinBirthYear(), provideMaxBirthYear())

    fun provideSetProfileViewClosedUsecase() = SetProfileViewClosedUsecase(rxBus)

    fun provideGetProfileViewClosedObservableUsecase() = GetProfileViewClosedObservableUsecase(rxBus)

    fun provideProfileEventTracker() = ProfileEventTracker(unitId)

    private companion object {
        val rxBus = RxBus()
    }
}
