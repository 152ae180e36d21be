/*
 * Holds one ad slot's settings: app ID, ad ID and platform stay writable fields, while the pixel
 * width and height are fixed at construction and read through the getters.
 */
package com.synono.sdk.core.ad.model;

/**
 * 广告位配置
 */
public class ADConfig {

    public String appId;
    public String adId;
    // 广告平台，如 "xiaomi"
    public String platform;
    // 广告宽高，单位：像素
    private final float adWidth;
    private final float adHeight;

    public ADConfig(String appId, String adId, String platform, float adWidth, float adHeight) {
        this.appId = appId;
        this.adId = adId;
        this.platform = platform;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    public float getADWidth() {
        return adWidth;
    }

    public float getADHeight() {
        return adHeight;
    }
}
