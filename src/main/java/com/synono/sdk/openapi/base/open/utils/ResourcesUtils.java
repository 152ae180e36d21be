/*
 * Finds a string resource by name at runtime.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;

public final class ResourcesUtils {

    private ResourcesUtils() {
    }

    /**
     * The app's string resource of that name.
     */
    public static String getStringFromResources(Context context, String name) {
        // An unknown name gives id 0, which getString rejects with Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
