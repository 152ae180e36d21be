/*
 * Static android.util.Log wrappers under the SDK's own tag; AESUtils logs its failures through
 * them.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "JYSDK";

    private LogUtils() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
