package com.synono.sdk.openapi.union;

/**
 * A source that only completes or fails.
 */
public abstract class CompletableSource {

    public abstract void subscribeActual(CompletableObserver observer);

    public void subscribe(CompletableObserver observer) {
        subscribeActual(observer);
    }
}
