/*
 * Static holder for the Application, set by JYSDK.init; getContext returns null before that call.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.app.Application;

public final class AppUtils {
    private static Application application;

    private AppUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getContext() {
        return application;
    }
}
