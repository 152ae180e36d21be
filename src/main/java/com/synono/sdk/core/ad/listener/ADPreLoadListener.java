package com.synono.sdk.core.ad.listener;

/**
 * 广告预加载回调
 */
public interface ADPreLoadListener {

    // 预加载即将开始
    void onADPreWillLoad();

    // 预加载成功
    void onADPerLoadSuccess();

    // 预加载失败
    void onADPerLoadFailure(int code, String msg);

    // 预加载未能发起（上下文已销毁、配置错误等）
    void onADPreError(int code, String msg);
}
