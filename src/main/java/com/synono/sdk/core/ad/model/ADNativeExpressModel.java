/*
 * Base for a platform's native template model: subclasses preload and load the ad, and
 * hasPreLoadAD tells whether a preloaded one is ready.
 */
package com.synono.sdk.core.ad.model;

import com.synono.sdk.core.ad.listener.ADNativeExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;

/**
 * 原生模板广告
 */
public abstract class ADNativeExpressModel extends ADBaseModel {

    // 是否有可用的预加载广告
    public boolean hasPreLoadAD = false;

    public abstract void preLoadNativeExpress(ADPreLoadListener adPreLoadListener);

    public abstract void loadNativeExpress(ADNativeExpressListener adNativeExpressListener);
}
