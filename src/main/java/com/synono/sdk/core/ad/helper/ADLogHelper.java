/*
 * Static android.util.Log wrappers that put every ad-module message under its own tag, apart from
 * the SDK and channel logs.
 */
package com.synono.sdk.core.ad.helper;

import android.util.Log;

/**
 * 广告日志
 */
public class ADLogHelper {

    private static final String TAG = "SynonoAD";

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
