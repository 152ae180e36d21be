/*
 * Adds full-screen video playback callbacks to the shared load ones: play success, completion,
 * skip, and failure with a code and message.
 */
package com.synono.sdk.core.ad.listener;

import com.synono.sdk.core.ad.model.ADConfig;

/**
 * 全屏视频广告回调
 */
public interface ADFullScreenVideoListener extends ADLoadListener {

    void onAdPlaySuccess(ADConfig config);

    void onAdPlayComplete(ADConfig config);

    void onAdPlaySkip(ADConfig config);

    void onAdPlayFail(ADConfig config, int code, String msg);
}
