/*
 * Base for a platform's interstitial model: subclasses preload and load the ad, and hasPreLoadAD
 * tells whether a preloaded one is ready to show.
 */
package com.synono.sdk.core.ad.model;

import com.synono.sdk.core.ad.listener.ADInteractionExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;

/**
 * 插屏广告
 */
public abstract class ADInteractionExpressModel extends ADBaseModel {

    // 是否有可用的预加载广告
    public boolean hasPreLoadAD = false;

    public abstract void preLoadInteractionExpressAD(ADPreLoadListener adPreLoadListener);

    public abstract void loadInteractionExpress(ADInteractionExpressListener adInteractionExpressListener);
}
