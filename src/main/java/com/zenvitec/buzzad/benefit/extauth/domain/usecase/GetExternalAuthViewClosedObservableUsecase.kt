/*
 * Lets callers observe external-auth close events: each invoke returns the Observable that
 * rxBus.register gives for RxBusEventExternalAuthClosed.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.model.RxBusEventExternalAuthClosed
import com.zenvitec.lib.rxbus.RxBus

import io.reactivex.Observable

class GetExternalAuthViewClosedObservableUsecase constructor(
    private val rxBus: RxBus
) {
    operator fun invoke(): Observable<RxBusEventExternalAuthClosed> {
        return rxBus.register(RxBusEventExternalAuthClosed::class.java)
    }
}
