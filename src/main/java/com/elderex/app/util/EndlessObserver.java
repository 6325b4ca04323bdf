package com.elderex.app.util;

import rx.Observer;

/**
 * Base RxJava Observer whose onCompleted does nothing, so subclasses implement only onNext and
 * onError.
 */
public abstract class EndlessObserver<T> implements Observer<T> {

    @Override
    public void onCompleted() {

    }
}
