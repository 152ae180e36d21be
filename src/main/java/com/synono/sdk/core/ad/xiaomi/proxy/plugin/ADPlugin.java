/*
 * Registers the Xiaomi ad platform with the proxy layer. initAD starts the Xiaomi SDK through
 * XiaomiAdManagerHolder with the application context and a null callback. It then records, in
 * ADModelsConfig under the key xiaomi, the class name of one Xiaomi model for each ad type:
 * splash, banner, reward video, full-screen video, interstitial and native express.
 */
package com.synono.sdk.core.ad.xiaomi.proxy.plugin;

import android.app.Application;

import com.synono.sdk.core.ad.xiaomi.ADBannerModelOfXiaomi;
import com.synono.sdk.core.ad.xiaomi.ADFullScreenVideoModelOfXiaomi;
import com.synono.sdk.core.ad.xiaomi.ADInteractionExpressModelOfXiaomi;
import com.synono.sdk.core.ad.xiaomi.ADNativeExpressModelOfXiaomi;
import com.synono.sdk.core.ad.xiaomi.ADRewardVideoModelOfXiaomi;
import com.synono.sdk.core.ad.xiaomi.ADSplashModelOfXiaomi;
import com.synono.sdk.core.ad.xiaomi.XiaomiAdManagerHolder;
import com.synono.sdk.core.proxy.plugin.base.ADProxyBasePlugin;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;

/**
 * 接入小米广告平台
 */
public class ADPlugin extends ADProxyBasePlugin {

    /**
     * Shared key for all six model registrations made in initAD.
     */
    public final String XIAOMI = "xiaomi";

    @Override
    public void initAD(Application context) {
        //初始化小米广告
        XiaomiAdManagerHolder.initXiaomiAd(context, null);
        //开屏广告
        ADModelsConfig.addSplashAdModel(XIAOMI, ADSplashModelOfXiaomi.class.getName());
        //Banner广告
        ADModelsConfig.addBannerAdModel(XIAOMI, ADBannerModelOfXiaomi.class.getName());
        //激励视频
        ADModelsConfig.addRewardVideoAdModel(XIAOMI, ADRewardVideoModelOfXiaomi.class.getName());
        //全屏视频
        ADModelsConfig.addFullScreenVideoAdModel(XIAOMI, ADFullScreenVideoModelOfXiaomi.class.getName());
        //插屏广告
        ADModelsConfig.addInteractionExpressAdModel(XIAOMI, ADInteractionExpressModelOfXiaomi.class.getName());
        //信息流广告
        ADModelsConfig.addNativeExpressAdModel(XIAOMI, ADNativeExpressModelOfXiaomi.class.getName());
    }
}
