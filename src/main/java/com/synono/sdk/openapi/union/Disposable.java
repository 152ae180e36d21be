package com.synono.sdk.openapi.union;

/**
 * A handle by which an observer stops the signals of the source it subscribed to.
 */
public final class Disposable {
    private volatile boolean disposed;

    private Disposable() {
    }

    public static Disposable empty() {
        return new Disposable();
    }

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
