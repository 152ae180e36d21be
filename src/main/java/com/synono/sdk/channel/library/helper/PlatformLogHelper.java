/*
 * Static android.util.Log wrappers that put every channel-library message under one fixed tag for
 * filtering.
 */
package com.synono.sdk.channel.library.helper;

import android.util.Log;

public final class PlatformLogHelper {
    private static final String TAG = "JYChannel";

    private PlatformLogHelper() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
