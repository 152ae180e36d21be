package com.synono.sdk.core.ad.listener;

import com.synono.sdk.core.ad.model.ADConfig;

/**
 * Callbacks shared by the ads that are loaded and then shown: banner, reward video, full-screen
 * video, interstitial and native template.
 */
public interface ADLoadListener {

    void onAdWillLoad(ADConfig config);

    void onAdFailed(ADConfig config, int code, String msg);

    void onAdLoadSuccess(ADConfig config);

    void onAdLoadFailed(ADConfig config, int code, String msg);

    void onAdClicked(ADConfig config);

    void onAdClose(ADConfig config);
}
