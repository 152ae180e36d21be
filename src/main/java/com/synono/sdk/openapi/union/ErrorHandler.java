package com.synono.sdk.openapi.union;

public final class ErrorHandler {

    private ErrorHandler() {
    }

    /**
     * Rethrows only what must never be caught; anything else returns.
     */
    public static void throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }
}
