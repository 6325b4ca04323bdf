// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) wiring of the external auth.
package com.zenvitec.buzzad.benefit.extauth.di

import com.zenvitec.buzzad.benefit.extauth.bi.ExtauthEventTracker
import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAccountIdRepository
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.ExternalAuthProvidersUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.GetExternalAuthAccountIdUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.ResetExternalAuthSessionUsecase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.SetExternalAuthViewClosedUsecase
import com.zenvitec.lib.rxbus.RxBus

class ExtauthModule(private val unitId: String) {
    fun provideResetExternalAuthSessionUsecase() = ResetExternalAuthSessionUsecase()

    fun provideGetExternalAuthAccountIdUseCase() = GetExternalAuthAccountIdUseCase(ExternalAuthAccountIdRepository())

    fun provideExternalAuthProvidersUseCase() = ExternalAuthProvidersUseCase()

    fun provideSetExternalAuthViewClosedUsecase() = SetExternalAuthViewClosedUsecase(rxBus)

    fun provideExtauthEventTracker() = ExtauthEventTracker(unitId)

    private companion object {
        val rxBus = RxBus()
    }
}
