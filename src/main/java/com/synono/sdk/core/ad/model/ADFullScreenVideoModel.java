/*
 * Base for a platform's full-screen video model: subclasses preload and load the video, and
 * hasPreLoadVideoAD tells whether a preloaded one is ready.
 */
package com.synono.sdk.core.ad.model;

import com.synono.sdk.core.ad.listener.ADFullScreenVideoListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;

/**
 * 全屏视频广告
 */
public abstract class ADFullScreenVideoModel extends ADBaseModel {

    // 是否有可用的预加载广告
    public boolean hasPreLoadVideoAD = false;

    public abstract void preLoadFullScreenVideo(ADPreLoadListener adPreLoadListener);

    public abstract void loadFullScreenVideo(ADFullScreenVideoListener adFullScreenVideoListener);
}
