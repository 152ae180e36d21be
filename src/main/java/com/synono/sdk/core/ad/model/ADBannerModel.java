/*
 * Base for a platform's banner model: subclasses preload and load banners by a load ID and report,
 * per container, whether a preloaded banner is ready, which hasPreLoadADMap can record.
 */
package com.synono.sdk.core.ad.model;

import android.view.ViewGroup;

import com.synono.sdk.core.ad.listener.ADBannerListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Banner广告
 */
public abstract class ADBannerModel extends ADBaseModel {

    // 每个容器是否有可用的预加载广告，以容器为键
    public Map<ViewGroup, Boolean> hasPreLoadADMap = new ConcurrentHashMap<>();

    public abstract void preLoadBannner(String adLoadId, ADPreLoadListener adPreLoadListener);

    public abstract void loadBanner(String adLoadId, ADBannerListener adBannerListener);

    public abstract boolean hasPreLoadAD(ViewGroup viewGroup);

    /**
     * True when the container is attached to a window.
     */
    public boolean isAdVisible(ViewGroup viewGroup) {
        // Checks attachment, not on-screen visibility, so a hidden but attached container still
        // counts.
        return viewGroup.isAttachedToWindow();
    }
}
