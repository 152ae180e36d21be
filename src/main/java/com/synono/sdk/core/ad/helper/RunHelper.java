package com.synono.sdk.core.ad.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行
 */
public class RunHelper {

    /**
     * Runs the runnable at once when called on the main thread; otherwise posts it to the main
     * thread.
     */
    public static void onUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
