package com.synono.sdk.openapi.union;

/**
 * Receives at most one value, a completion without value, or an error.
 */
public interface MaybeObserver<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T t);

    void onError(Throwable e);

    void onComplete();
}
