/*
 * Turns a Future into an RxJava Maybe that blocks the subscribing thread until the Future yields a
 * value, fails or times out. A non-null value is signalled through onSuccess, null through
 * onComplete and an exception through onError. Disposal is checked before the wait and again after
 * it, so a disposed observer gets no signal.
 */
package com.synono.sdk.openapi.union;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Wait and signal the result of a Future to a MaybeObserver.
 *
 * @param <T> The value type of the Future.
 */
public final class FutureMaybe<T> extends Maybe<T> {
    public final Future<? extends T> future;
    /**
     * A timeout of zero or less makes the wait unbounded; otherwise unit applies to it.
     */
    public final long timeout;
    public final TimeUnit unit;

    public FutureMaybe(Future<? extends T> future, long timeout, TimeUnit unit) {
        this.future = future;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        Disposable d = Disposable.empty();
        observer.onSubscribe(d);

        if (!d.isDisposed()) {
            T v;
            try {
                if (timeout <= 0L) {
                    v = future.get();
                } else {
                    v = future.get(timeout, unit);
                }
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // An ExecutionException is replaced by its cause, so the observer sees the task's
                // own failure; other exceptions, such as a timeout, are passed as they are.
                if (ex instanceof ExecutionException) {
                    ex = ex.getCause();
                }
                Exceptions.throwIfFatal(ex);
                if (!d.isDisposed()) {
                    observer.onError(ex);
                }
                return;
            }

            if (!d.isDisposed()) {
                if (v == null) {
                    observer.onComplete();
                } else {
                    observer.onSuccess(v);
                }
            }
        }
    }
}
