package com.synono.sdk.openapi.union;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.synono.sdk.openapi";
    @Deprecated
    public static final String APPLICATION_ID = "com.synono.sdk.openapi";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 131;
    public static final String VERSION_NAME = "1.3.1";
}
