/*
 * Splash callbacks do not extend ADLoadListener: there is no load-success or load-failure step,
 * only will-load, failure, show, click, skip and close.
 */
package com.synono.sdk.core.ad.listener;

import com.synono.sdk.core.ad.model.ADConfig;

/**
 * 开屏广告回调
 */
public interface ADSplashListener {

    void onAdWillLoad(ADConfig config);

    void onAdFailed(ADConfig config, int code, String msg);

    void onAdShowSuccess(ADConfig config);

    void onAdClicked(ADConfig config);

    void onAdSkip(ADConfig config);

    void onAdClose(ADConfig config);
}
