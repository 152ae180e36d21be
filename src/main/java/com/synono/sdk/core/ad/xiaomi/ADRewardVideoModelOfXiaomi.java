/*
 * Loads and shows Xiaomi mediation reward-video ads for this ad model, either straight away or
 * from an ad preloaded earlier. loadRewardVideo and preLoadRewardVideo check the activity and the
 * config, notify their listener, then hand work to RunHelper.onUi. A preload calls
 * XiaomiAdManagerHolder.initXiaomiAd, loads an ad in its callback, keeps it in mRewardVideoAd and
 * sets hasPreLoadVideoAD. A later load shows that kept ad when both are set; otherwise it
 * initializes and loads a new ad, then shows it. When a shown ad closes, it is destroyed and
 * another preload starts with mPreLoadADListener.
 */
package com.synono.sdk.core.ad.xiaomi;

import android.app.Activity;
import android.text.TextUtils;

import com.synono.sdk.core.ad.helper.ADLogHelper;
import com.synono.sdk.core.ad.helper.RunHelper;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.listener.ADRewardVideoListener;
import com.synono.sdk.core.ad.model.ADRewardVideoModel;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class ADRewardVideoModelOfXiaomi extends ADRewardVideoModel {

    /**
     * Holds the latest loaded ad, from either a preload or a direct load. destroy releases it, and
     * onAdClosed clears it only while it still points at the closed ad.
     */
    public MMRewardVideoAd mRewardVideoAd = null;

    /**
     * Reset to false at the start of each loadRewardVideo, so at most one click per load reaches
     * the listener.
     */
    public boolean hasClicked = false;

    /**
     * Runs as the initialization callback. success, code and msg are only logged, so the load goes
     * ahead even if initialization reports failure. The config asks for a 1080x1920 portrait view
     * with one reward, and the ad is loaded by mConfig.adId.
     */
    private void loadAndShowRewardVideoAd(final Activity activity, final ADRewardVideoListener adRewardVideoListener,
                                          boolean success, int code, String msg) {
        ADLogHelper.d(String.format("小米广告初始化完成：[success：%s | code：%s | msg：%s]", success, code, msg));
        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        config.imageHeight = 1920;
        config.imageWidth = 1080;
        config.viewWidth = 1080;
        config.viewHeight = 1920;
        config.rewardCount = 1;
        config.rewardName = "";
        config.userId = "";
        config.setRewardVideoActivity(activity);
        MMAdRewardVideo adRewardVideo = new MMAdRewardVideo(activity, mConfig.adId);
        // The ad object is created and loaded anew on each call. The loaded ad is kept in
        // mRewardVideoAd, so destroy releases it as it does a preloaded ad.
        adRewardVideo.onCreate();
        adRewardVideo.load(config, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                if (mmRewardVideoAd != null) {
                    ADLogHelper.d("小米激励视频广告加载成功");
                    // The listener hears of the load before the ad is shown, and before any ad
                    // already held is destroyed.
                    if (adRewardVideoListener != null) adRewardVideoListener.onAdLoadSuccess(mConfig);
                    // Any ad already held, such as a preload that finished while this load was
                    // running, is destroyed before the field is overwritten.
                    destroy(mConfig.adId);
                    mRewardVideoAd = mmRewardVideoAd;
                    showRewardVideoAd(activity, mmRewardVideoAd, adRewardVideoListener);
                }else {
                    ADLogHelper.e("小米激励视频广告加载失败：加载广告为空");
                    // Code -100 marks a missing ad. showRewardVideoAd uses the same code for a
                    // null activity or null ad.
                    if (adRewardVideoListener != null) adRewardVideoListener.onAdLoadFailed(mConfig, -100, "加载广告为空");
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                ADLogHelper.e("小米激励视频广告加载失败：" + (mmAdError != null ? mmAdError.toString() : ""));
                // A null error is reported as code -1 with a fixed message.
                if (adRewardVideoListener != null) adRewardVideoListener.onAdLoadFailed(mConfig, mmAdError != null ? mmAdError.errorCode : -1, mmAdError != null ? mmAdError.errorMessage : "加载失败");
            }
        });
    }

    /**
     * Shared by the fresh-load path and the preloaded path. The interaction listener is set before
     * showAd, so the first events reach the SDK listener, each forwarded with mConfig. A null
     * activity or ad is reported as a load failure, not a play failure.
     */
    private void showRewardVideoAd(final Activity activity, MMRewardVideoAd mmRewardVideoAd, final ADRewardVideoListener adRewardVideoListener){
        if (activity != null && mmRewardVideoAd != null) {
            mmRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    ADLogHelper.d("小米激励视频播放成功");
                    if (adRewardVideoListener != null) adRewardVideoListener.onAdPlaySuccess(mConfig);
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    ADLogHelper.d("小米激励视频播放中途退出");
                    if (adRewardVideoListener != null) adRewardVideoListener.onAdPlaySkip(mConfig);
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    ADLogHelper.d("小米激励视频播放完成");
                    if (adRewardVideoListener != null) adRewardVideoListener.onAdPlayComplete(mConfig);
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    ADLogHelper.d("小米激励视频点击关闭");
                    if (adRewardVideoListener != null) adRewardVideoListener.onAdClose(mConfig);
                    // The closed ad is released. Preloading on close gets the next ad ready for the
                    // next loadRewardVideo call. Preload results go to mPreLoadADListener, not to
                    // this show's listener.
                    mmRewardVideoAd.destroy();
                    // The identity check keeps a newer ad that was stored in the field after this
                    // one was shown; only the closed ad is cleared.
                    if (mRewardVideoAd == mmRewardVideoAd) mRewardVideoAd = null;
                    preLoadRewardVideo(mPreLoadADListener);
                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    ADLogHelper.d("小米激励视频被点击");
                    // Example: two clicks in one load. The first sets hasClicked and calls
                    // onAdClicked; the second is only logged.
                    if (adRewardVideoListener != null && !hasClicked) {
                        ADLogHelper.d("小米激励视频被点击，记录本次点击行为");
                        hasClicked = true;
                        adRewardVideoListener.onAdClicked(mConfig);
                    }
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    ADLogHelper.d("小米激励视频发放激励");
                    if (adRewardVideoListener != null) adRewardVideoListener.onAdRewardVerify(mConfig);
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    ADLogHelper.e("小米激励视频播放出错");
                    // As with load errors, a null error becomes code -1 with a fixed message.
                    if (adRewardVideoListener != null) adRewardVideoListener.onAdPlayFail(mConfig, mmAdError != null ? mmAdError.errorCode : -1, mmAdError != null ? mmAdError.errorMessage : "小米激励视频播放出错");
                }
            });
            mmRewardVideoAd.showAd(activity);
        }else {
            ADLogHelper.e("小米激励视频广告加载失败：加载广告为空");
            if (adRewardVideoListener != null) adRewardVideoListener.onAdLoadFailed(mConfig, -100, "加载广告为空");
        }
    }

    /**
     * The tag is ignored. Nothing happens when no ad is held. hasPreLoadVideoAD is left as it is,
     * but initXiaomiAdForLoad also needs a non-null mRewardVideoAd, so after destroy a load falls
     * through to a fresh load.
     */
    @Override
    public void destroy(String tag) {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
    }

    @Override
    public void loadRewardVideo(final ADRewardVideoListener adRewardVideoListener) {
        ADLogHelper.i("加载小米激励视频, ADID:" + mConfig.adId);
        final Activity currentActivity = getValidActivity();
        if (currentActivity == null) {
            ADLogHelper.e("拉取小米激励视频被终止,当前上下文已被销毁");
            if (adRewardVideoListener != null) adRewardVideoListener.onAdFailed(mConfig, -1, "小米激励视频上下文已被销毁");
            return;
        }
        if (TextUtils.isEmpty(mConfig.appId) || TextUtils.isEmpty(mConfig.adId) || TextUtils.isEmpty(mConfig.platform)) {
            ADLogHelper.e("小米激励视频加载失败：小米激励视频APP_ID/广告位ID配置错误");
            if (adRewardVideoListener != null) adRewardVideoListener.onAdFailed(mConfig, -1, "小米激励视频APP_ID/广告位ID配置错误");
            return;
        }
        // Cleared before any work is handed off, so a click left over from an earlier load does
        // not stop this load's first click.
        hasClicked = false;
        // Exceptions thrown by onAdWillLoad or by RunHelper.onUi itself are reported as onAdFailed
        // with code -2.
        try {
            if (adRewardVideoListener != null) adRewardVideoListener.onAdWillLoad(mConfig);
            RunHelper.onUi(new Runnable() {
                @Override
                public void run() {
                    initXiaomiAdForLoad(currentActivity, adRewardVideoListener);
                }
            });
        } catch (Exception e) {
            ADLogHelper.e("小米激励视频初始化失败: " + e.getLocalizedMessage());
            if (adRewardVideoListener != null) adRewardVideoListener.onAdFailed(mConfig, -2, e.getLocalizedMessage());
        }
    }

    @Override
    public void preLoadRewardVideo(ADPreLoadListener adPreLoadListener) {
        ADLogHelper.i("预加载小米激励视频, ADID:" + mConfig.adId);
        final Activity currentActivity = getValidActivity();
        if (currentActivity == null) {
            ADLogHelper.e("预加载小米激励视频被终止,当前上下文已被销毁");
            hasPreLoadVideoAD = false;
            if (adPreLoadListener != null) adPreLoadListener.onADPreError(-1, "小米激励视频上下文已被销毁");
            return;
        }
        if (TextUtils.isEmpty(mConfig.appId) || TextUtils.isEmpty(mConfig.adId) || TextUtils.isEmpty(mConfig.platform)) {
            ADLogHelper.e("预加载小米激励视频失败：小米激励视频APP_ID/广告位ID配置错误");
            hasPreLoadVideoAD = false;
            if (adPreLoadListener != null) adPreLoadListener.onADPreError(-1, "小米激励视频APP_ID/广告位ID配置错误");
            return;
        }
        try {
            if (adPreLoadListener != null) adPreLoadListener.onADPreWillLoad();
            RunHelper.onUi(new Runnable() {
                @Override
                public void run() {
                    initXiaomiAdForPreLoad(currentActivity, adPreLoadListener);
                }
            });
        } catch (Exception e) {
            ADLogHelper.e("预加载小米激励视频初始化失败: " + e.getLocalizedMessage());
            hasPreLoadVideoAD = false;
            if (adPreLoadListener != null) adPreLoadListener.onADPreError(-2, e.getLocalizedMessage());
        }
    }

    private void initXiaomiAdForPreLoad(final Activity activity, final ADPreLoadListener adPreLoadListener) {
        // As in the load path, the load runs in the initialization callback whatever success it
        // reports.
        XiaomiAdManagerHolder.initXiaomiAd(activity, (success, code, msg) -> {
            loadPreLoadRewardVideoAd(activity, adPreLoadListener, success, code, msg);
        });
    }

    /**
     * Uses the same config as loadAndShowRewardVideoAd but only keeps the ad; nothing is shown
     * until a loadRewardVideo call picks it up.
     */
    private void loadPreLoadRewardVideoAd(final Activity activity, final ADPreLoadListener adPreLoadListener,
                                          boolean success, int code, String msg) {
        ADLogHelper.d(String.format("小米广告初始化完成：[success：%s | code：%s | msg：%s]", success, code, msg));
        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        config.imageHeight = 1920;
        config.imageWidth = 1080;
        config.viewWidth = 1080;
        config.viewHeight = 1920;
        config.rewardCount = 1;
        config.rewardName = "";
        config.userId = "";
        config.setRewardVideoActivity(activity);
        MMAdRewardVideo adRewardVideo = new MMAdRewardVideo(activity, mConfig.adId);
        adRewardVideo.onCreate();
        adRewardVideo.load(config, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                if (mmRewardVideoAd != null) {
                    ADLogHelper.d("预加载小米激励视频广告成功");
                    // The ad is stored before the flag is set and before the listener is told, so
                    // a load started from the success callback finds both set.
                    mRewardVideoAd = mmRewardVideoAd;
                    hasPreLoadVideoAD = true;
                    if (adPreLoadListener != null) adPreLoadListener.onADPerLoadSuccess();
                }else {
                    ADLogHelper.e("预加载小米激励视频广告失败：加载广告为空");
                    hasPreLoadVideoAD = false;
                    if (adPreLoadListener != null) adPreLoadListener.onADPerLoadFailure(-100, "加载广告为空");
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                ADLogHelper.e("预加载小米激励视频广告失败：" + (mmAdError != null ? mmAdError.toString() : ""));
                // Clearing the flag sends the next loadRewardVideo to a fresh load.
                hasPreLoadVideoAD = false;
                if (adPreLoadListener != null) adPreLoadListener.onADPerLoadFailure(mmAdError != null ? mmAdError.errorCode : -1, mmAdError != null ? mmAdError.errorMessage : "加载失败");
            }
        });
    }

    /**
     * Both the flag and a held ad are needed to reuse a preload. Example: after a successful
     * preload, the flag is cleared and the held ad is shown with no new request. A second load
     * before close finds the flag false and loads a new ad, which destroys the one still showing
     * when it arrives.
     */
    private void initXiaomiAdForLoad(final Activity activity, final ADRewardVideoListener rewardVideoListener) {
        if (hasPreLoadVideoAD && mRewardVideoAd != null) {
            ADLogHelper.d("使用预加载小米激励视频广告");
            hasPreLoadVideoAD = false;
            showRewardVideoAd(activity, mRewardVideoAd, rewardVideoListener);
        }else {
            XiaomiAdManagerHolder.initXiaomiAd(activity, (success, code, msg) -> {
                loadAndShowRewardVideoAd(activity, rewardVideoListener, success, code, msg);
            });
        }
    }
}
