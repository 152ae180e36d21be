/*
 * Adds reward-video playback callbacks to the shared load ones: play success, completion, reward,
 * skip, and failure with a code and message.
 */
package com.synono.sdk.core.ad.listener;

import com.synono.sdk.core.ad.model.ADConfig;

/**
 * 激励视频广告回调
 */
public interface ADRewardVideoListener extends ADLoadListener {

    void onAdPlaySuccess(ADConfig config);

    void onAdPlayComplete(ADConfig config);

    // 发放奖励
    void onAdRewardVerify(ADConfig config);

    void onAdPlaySkip(ADConfig config);

    void onAdPlayFail(ADConfig config, int code, String msg);
}
