// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) external-auth use cases.
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.model.RxBusEventExternalAuthClosed
import com.zenvitec.lib.rxbus.RxBus

class ResetExternalAuthSessionUsecase

class ExternalAuthProvidersUseCase

class SetExternalAuthViewClosedUsecase(private val rxBus: RxBus) {
    operator fun invoke() = rxBus.post(RxBusEventExternalAuthClosed)
}
