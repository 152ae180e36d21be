package com.synono.sdk.openapi.union;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background executor for database and network work. It is a pool, so a task that subscribes
 * again and waits does not wait on its own thread.
 */
public final class IoScheduler {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "jysdk-io");
        thread.setDaemon(true);
        return thread;
    });

    private IoScheduler() {
    }

    public static ExecutorService get() {
        return EXECUTOR;
    }
}
