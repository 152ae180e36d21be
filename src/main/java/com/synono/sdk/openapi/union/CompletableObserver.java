package com.synono.sdk.openapi.union;

/**
 * Receives the completion or the error of a CompletableSource.
 */
public interface CompletableObserver {
    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}
