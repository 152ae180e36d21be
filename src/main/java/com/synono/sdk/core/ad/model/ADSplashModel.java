/*
 * Base for a platform's splash model, which loads with no preload step.
 */
package com.synono.sdk.core.ad.model;

import com.synono.sdk.core.ad.listener.ADSplashListener;

/**
 * 开屏广告
 */
public abstract class ADSplashModel extends ADBaseModel {

    public abstract void loadSplash(ADSplashListener adSplashListener);
}
