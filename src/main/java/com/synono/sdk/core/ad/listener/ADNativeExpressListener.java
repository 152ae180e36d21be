/*
 * Adds show-success and render-failure callbacks to the shared load callbacks for native template
 * ads.
 */
package com.synono.sdk.core.ad.listener;

import com.synono.sdk.core.ad.model.ADConfig;

/**
 * 原生模板广告回调
 */
public interface ADNativeExpressListener extends ADLoadListener {

    void onAdShowSuccess(ADConfig config);

    void onAdRenderFailed(ADConfig config, int code, String msg);
}
