package com.synono.sdk.openapi.union;

import android.util.Log;

import com.synono.sdk.openapi.base.open.utils.LogUtils;

public final class ErrorReporter {

    private ErrorReporter() {
    }

    /**
     * Logs an error that has no observer left to receive it.
     */
    public static void report(Throwable t) {
        LogUtils.e("未处理的异常：" + Log.getStackTraceString(t));
    }
}
