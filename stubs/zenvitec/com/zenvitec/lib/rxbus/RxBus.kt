// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) event bus over an RxJava subject.
package com.zenvitec.lib.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxBus {
    private val subject = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = subject.onNext(event)

    fun <T> register(eventClass: Class<T>): Observable<T> = subject.ofType(eventClass)
}
