package com.synono.sdk.openapi.union;

/**
 * Runs an Action and relays its exception or completes normally.
 */
public final class RunnableCompletable extends CompletableSource {
    public final Action action;

    public RunnableCompletable(Action action) {
        this.action = action;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        Disposable d = Disposable.empty();
        observer.onSubscribe(d);
        // The action runs synchronously on the subscribing thread. An error raised after disposal
        // goes to ErrorReporter instead of being lost.
        if (!d.isDisposed()) {
            try {
                action.run();
            } catch (Throwable e) {
                ErrorHandler.throwIfFatal(e);
                if (!d.isDisposed()) {
                    observer.onError(e);
                } else {
                    ErrorReporter.report(e);
                }
                return;
            }

            if (!d.isDisposed()) {
                observer.onComplete();
            }
        }
    }
}
