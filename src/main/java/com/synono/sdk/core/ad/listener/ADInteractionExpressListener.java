/*
 * Adds show-success and render-failure callbacks to the shared load callbacks for interstitials.
 */
package com.synono.sdk.core.ad.listener;

import com.synono.sdk.core.ad.model.ADConfig;

/**
 * 插屏广告回调
 */
public interface ADInteractionExpressListener extends ADLoadListener {

    void onAdShowSuccess(ADConfig config);

    void onAdRenderFailed(ADConfig config, int code, String msg);
}
