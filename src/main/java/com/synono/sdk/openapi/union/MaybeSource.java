package com.synono.sdk.openapi.union;

import java.util.concurrent.Executor;

/**
 * A source of at most one value.
 */
public abstract class MaybeSource<T> {

    public abstract void subscribeActual(MaybeObserver<? super T> observer);

    public void subscribe(MaybeObserver<? super T> observer) {
        subscribeActual(observer);
    }

    /**
     * The same source, subscribed to on the given executor's thread.
     */
    public MaybeSource<T> subscribeOn(Executor executor) {
        MaybeSource<T> source = this;
        return new MaybeSource<T>() {
            @Override
            public void subscribeActual(MaybeObserver<? super T> observer) {
                executor.execute(() -> source.subscribe(observer));
            }
        };
    }
}
