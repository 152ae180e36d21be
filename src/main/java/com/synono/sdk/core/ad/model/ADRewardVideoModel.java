/*
 * Base for a platform's reward video model: subclasses preload and load the video, and
 * hasPreLoadVideoAD tells whether a preloaded one is ready.
 */
package com.synono.sdk.core.ad.model;

import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.listener.ADRewardVideoListener;

/**
 * 激励视频广告
 */
public abstract class ADRewardVideoModel extends ADBaseModel {

    // 是否有可用的预加载广告
    public boolean hasPreLoadVideoAD = false;

    public abstract void preLoadRewardVideo(ADPreLoadListener adPreLoadListener);

    public abstract void loadRewardVideo(ADRewardVideoListener adRewardVideoListener);
}
