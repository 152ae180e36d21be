package com.synono.sdk.openapi.union;

import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * A MaybeObserver that reports a completion without value as onSuccess(null) and an error as
 * onFailure.
 */
public abstract class DbCallback<T> implements MaybeObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
        onSuccess(null);
    }

    @Override
    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable throwable);
}
