package com.synono.sdk.openapi.union;

/**
 * A piece of work that may throw.
 */
public interface Action {
    void run() throws Exception;
}
