/*
 * Loads and shows a Xiaomi mediation splash ad for the configured ad slot and relays its lifecycle
 * events to an ADSplashListener. loadSplash checks that a live activity and container exist and
 * that appId, adId and platform are set, and reports onAdFailed otherwise. It then calls
 * onAdWillLoad and schedules initSplashAd through RunHelper.onUi. initSplashAd initialises the
 * Xiaomi SDK through XiaomiAdManagerHolder, and the init callback runs loadSplashAd, which builds
 * an MMAdConfig sized from the width and height fields and starts MMAdSplash.load. The SDK
 * callbacks map show, click, skip, dismiss and error onto the listener, and clicks are forwarded
 * at most once per load through hasClicked.
 */
package com.synono.sdk.core.ad.xiaomi;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.helper.ADLogHelper;
import com.synono.sdk.core.ad.helper.RunHelper;
import com.synono.sdk.core.ad.listener.ADSplashListener;
import com.synono.sdk.core.ad.model.ADSplashModel;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class ADSplashModelOfXiaomi extends ADSplashModel {

    /**
     * Passed to the SDK as splashAdTimeOut on every load made by this model.
     */
    public final int AD_TIME_OUT = 5000;
    /**
     * Defaults of 1080 by 1920 are used as both the image size and the view size in the ad
     * request, so changes must be made before loadSplash.
     */
    public int viewGroupWidth = 1080;
    public int viewGroupHeight = 1920;

    /**
     * Reset to false at the start of each loadSplash, so that only the first click of that load
     * reaches the listener.
     */
    public boolean hasClicked = false;

    public ADSplashModelOfXiaomi() {
        super();
    }

    @Override
    public void loadSplash(ADSplashListener adSplashListener) {
        ADLogHelper.i("加载小米开屏广告, ADID:" + mConfig.adId);
        Activity activity = getValidActivity();
        ViewGroup container = getValidViewGroup();
        if (activity == null || container == null) {
            ADLogHelper.e("拉取小米开屏广告被终止,当前上下文已被销毁");
            if (adSplashListener != null) {
                // Code -1 marks a failed pre-check; the incomplete-config branch below reports the
                // same code.
                adSplashListener.onAdFailed(mConfig, -1, "拉取小米开屏广告被终止,当前上下文已被销毁");
            }
            return;
        }
        if (TextUtils.isEmpty(mConfig.appId) || TextUtils.isEmpty(mConfig.adId) || TextUtils.isEmpty(mConfig.platform)) {
            ADLogHelper.e("小米开屏广告APP_ID/广告位ID配置错误");
            if (adSplashListener != null) {
                adSplashListener.onAdFailed(mConfig, -1, "小米开屏广告APP_ID/广告位ID配置错误");
            }
            return;
        }
        hasClicked = false;
        // Catches exceptions thrown by onAdWillLoad or by RunHelper.onUi itself, and reports them
        // with code -2.
        try {
            if (adSplashListener != null) adSplashListener.onAdWillLoad(mConfig);
            RunHelper.onUi(() -> initSplashAd(activity, container, adSplashListener));
        } catch (Exception e) {
            ADLogHelper.e("小米开屏广告初始化失败: " + e.getLocalizedMessage());
            if (adSplashListener != null) {
                adSplashListener.onAdFailed(mConfig, -2, e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void destroy(String mediationADID) {
    }

    private void initSplashAd(Activity activity, ViewGroup container, ADSplashListener adSplashListener) {
        XiaomiAdManagerHolder.initXiaomiAd(activity, (boolean isSuccess, int code, String msg) -> loadSplashAd(activity, container, adSplashListener, isSuccess, code, msg));
    }

    private void loadSplashAd(Activity activity, ViewGroup container, ADSplashListener adSplashListener, boolean isSuccess, int code, String msg) {
        // Runs when XiaomiAdManagerHolder reports that init has finished. The result is only
        // logged, and the ad request is built next in either case.
        ADLogHelper.d(String.format("小米广告初始化完成：[success：%s | code：%s | msg：%s]", isSuccess, code, msg));
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = viewGroupWidth;
        adConfig.imageHeight = viewGroupHeight;
        adConfig.viewWidth = viewGroupWidth;
        adConfig.viewHeight = viewGroupHeight;
        adConfig.splashAdTimeOut = AD_TIME_OUT;
        adConfig.setSplashActivity(activity);
        adConfig.setSplashContainer(container);
        MMAdSplash splash = new MMAdSplash(activity, mConfig.adId);
        splash.onCreate();
        splash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
            //开屏广告展示
            @Override
            public void onAdShow() {
                ADLogHelper.d("小米开屏广告显示成功");
                if (adSplashListener != null) {
                    adSplashListener.onAdShowSuccess(mConfig);
                }
            }

            //开屏广告点击
            @Override
            public void onAdClicked() {
                ADLogHelper.d("小米开屏广告被点击");
                // Later clicks in the same load are still logged above but are not forwarded.
                if (adSplashListener != null && !hasClicked) {
                    ADLogHelper.d("小米开屏广告被点击，记录本次点击行为");
                    hasClicked = true;
                    adSplashListener.onAdClicked(mConfig);
                }
            }

            //开屏广告跳过
            @Override
            public void onAdSkip() {
                ADLogHelper.d("小米开屏广告点击跳过");
                if (adSplashListener != null) {
                    adSplashListener.onAdSkip(mConfig);
                }
            }

            //开屏广告关闭
            @Override
            public void onAdDismissed() {
                ADLogHelper.d("小米开屏广告关闭");
                if (adSplashListener != null) {
                    adSplashListener.onAdClose(mConfig);
                }
            }

            //开屏广告失败
            @Override
            public void onError(MMAdError error) {
                ADLogHelper.e("加载小米开屏广告出错：" + (error != null ? error.toString() : ""));
                if (adSplashListener != null) {
                    // If the SDK passes a null error, the listener receives code -1 and the
                    // message 加载失败.
                    adSplashListener.onAdFailed(mConfig, error != null ? error.errorCode : -1, error != null ? error.errorMessage : "加载失败");
                }
            }
        });
    }
}
