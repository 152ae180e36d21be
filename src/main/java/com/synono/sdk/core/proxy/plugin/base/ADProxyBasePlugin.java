package com.synono.sdk.core.proxy.plugin.base;

import android.app.Application;

/**
 * 广告平台接入插件
 */
public abstract class ADProxyBasePlugin {

    /**
     * Inits the ad platform and registers its model classes in ADModelsConfig.
     */
    public abstract void initAD(Application context);
}
