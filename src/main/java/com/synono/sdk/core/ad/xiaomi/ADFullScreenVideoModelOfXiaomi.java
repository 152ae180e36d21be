/*
 * Loads and shows a full-screen interstitial video through the Xiaomi mediation SDK. It either
 * plays an ad cached by an earlier preload, or initialises the SDK, loads a fresh ad and shows it
 * at once. The load and preload entry points first check for a live activity and a non-empty app
 * id, ad id and platform. They then hand the work to RunHelper.onUi, and
 * XiaomiAdManagerHolder.initXiaomiAd calls back into the matching loader. The cached ad lives in
 * mFullScreenInterstitialAd, the inherited hasPreLoadVideoAD flag marks it ready, and closing any
 * shown ad destroys it and starts the next preload.
 */
package com.synono.sdk.core.ad.xiaomi;

import android.app.Activity;
import android.text.TextUtils;

import com.synono.sdk.core.ad.helper.ADLogHelper;
import com.synono.sdk.core.ad.helper.RunHelper;
import com.synono.sdk.core.ad.listener.ADFullScreenVideoListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADFullScreenVideoModel;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

/**
 * 全屏视频广告（小米广告）
 */
public class ADFullScreenVideoModelOfXiaomi extends ADFullScreenVideoModel {

    // 全屏视频广告
    public MMFullScreenInterstitialAd mFullScreenInterstitialAd = null;
    // 本次加载是否已记录过点击
    public boolean hasClicked = false;

    /**
     * 加载全屏视频广告，在界面中触发显示
     *
     * @param adFullScreenVideoListener 全屏视频广告的事件监听器，可以为 null
     */
    public void loadFullScreenVideo(ADFullScreenVideoListener adFullScreenVideoListener) {
        ADLogHelper.i("加载小米全屏视频, ADID:" + mConfig.adId);
        // getValidActivity is inherited; a null result stops the load with code -1 before any SDK
        // call is made, and the error text treats null as a destroyed context.
        Activity activity = getValidActivity();
        if (activity == null) {
            ADLogHelper.e("拉取小米全屏视频被终止,当前上下文已被销毁");
            if (adFullScreenVideoListener != null) {
                adFullScreenVideoListener.onAdFailed(mConfig, -1, "拉取小米全屏视频被终止,当前上下文已被销毁");
            }
            return;
        }

        // All three settings must be non-empty; for example an empty appId reports
        // onAdFailed(mConfig, -1, ...) and returns without touching hasClicked or the cached ad.
        if (TextUtils.isEmpty(mConfig.appId) || TextUtils.isEmpty(mConfig.adId) || TextUtils.isEmpty(mConfig.platform)) {
            ADLogHelper.e("小米全屏视频加载失败：小米全屏视频APP_ID/广告位ID配置错误");
            if (adFullScreenVideoListener != null) {
                adFullScreenVideoListener.onAdFailed(mConfig, -1, "广告APP_ID/广告位ID配置错误");
            }
            return;
        }
        // Reset on every load call so the first click of this showing is reported even if an
        // earlier showing was clicked; preLoadFullScreenVideo does not reset it.
        hasClicked = false;

        // Only exceptions thrown before RunHelper.onUi returns reach this catch and are reported
        // with code -2; errors from the SDK load come back later through onAdLoadFailed instead.
        try {
            if (adFullScreenVideoListener != null) {
                // onAdWillLoad fires before the handoff, so the listener sees it even when the
                // cached preloaded ad is shown without any new request.
                adFullScreenVideoListener.onAdWillLoad(mConfig);
            }
            RunHelper.onUi(() -> showOrInitAd(activity, adFullScreenVideoListener));
        } catch (Exception e) {
            ADLogHelper.e("小米全屏视频初始化失败: " + e.getLocalizedMessage());
            if (adFullScreenVideoListener != null) {
                adFullScreenVideoListener.onAdFailed(mConfig, -2, e.getLocalizedMessage());
            }
        }
    }

    /**
     * 预加载全屏视频广告，缓存加载成功的广告素材，在需要触发显示的界面中直接触发显示
     *
     * @param adPreLoadListener 全屏视频广告预加载的事件监听器，可以为 null
     */
    public void preLoadFullScreenVideo(ADPreLoadListener adPreLoadListener) {
        ADLogHelper.i("预加载小米全屏视频, ADID:" + mConfig.adId);
        Activity activity = getValidActivity();
        if (activity == null) {
            ADLogHelper.e("预加载小米全屏视频被终止,当前上下文已被销毁");
            // Every early failure in the preload path clears hasPreLoadVideoAD, so even if
            // mFullScreenInterstitialAd still holds an earlier ad, showOrInitAd will not reuse it.
            hasPreLoadVideoAD = false;
            if (adPreLoadListener != null) {
                // Failures before the SDK request go to onADPreError, while the outcome of the SDK
                // load itself goes to onADPerLoadFailure or onADPerLoadSuccess.
                adPreLoadListener.onADPreError(-1, "当前上下文已被销毁");
            }
            return;
        }

        if (TextUtils.isEmpty(mConfig.appId) || TextUtils.isEmpty(mConfig.adId) || TextUtils.isEmpty(mConfig.platform)) {
            ADLogHelper.e("预加载小米全屏视频失败：小米全屏视频APP_ID/广告位ID配置错误");
            hasPreLoadVideoAD = false;
            if (adPreLoadListener != null) {
                adPreLoadListener.onADPreError(-1, "广告APP_ID/广告位ID配置错误");
            }
            return;
        }

        try {
            if (adPreLoadListener != null) {
                adPreLoadListener.onADPreWillLoad();
            }
            RunHelper.onUi(() -> initAndPreLoad(activity, adPreLoadListener));
        } catch (Exception e) {
            // As in loadFullScreenVideo, only a synchronous exception lands here; it clears the
            // ready flag and reports code -2.
            ADLogHelper.e("预加载小米全屏视频初始化失败: " + e.getLocalizedMessage());
            hasPreLoadVideoAD = false;
            if (adPreLoadListener != null) {
                adPreLoadListener.onADPreError(-2, e.getLocalizedMessage());
            }
        }
    }

    /**
     * 销毁广告对象
     *
     * @param type 销毁的类型
     */
    public void destroy(String type) {
        // The ad cached by a successful preload, or the one shown by the last fresh load, is held
        // here. Nulling it makes a repeated destroy a no-op and keeps showOrInitAd from reusing a
        // destroyed ad.
        if (mFullScreenInterstitialAd != null) {
            mFullScreenInterstitialAd.onDestroy();
            mFullScreenInterstitialAd = null;
        }
    }

    /**
     * 初始化并且预加载全屏视频广告
     *
     * @param activity          视频广告加载执行时所在的上下文
     * @param adPreLoadListener 视频广告加载的事件监听器
     */
    private void initAndPreLoad(Activity activity, ADPreLoadListener adPreLoadListener) {
        // initXiaomiAd is called on every preload, and its callback runs loadPreLoadAd whatever
        // the init outcome, because success, code and msg are only logged there.
        XiaomiAdManagerHolder.initXiaomiAd(activity, (success, code, msg) -> loadPreLoadAd(activity, adPreLoadListener, success, code, msg));
    }

    /**
     * 加载预加载的全屏视频广告
     *
     * @param activity          视频广告加载执行时所在的上下文
     * @param adPreLoadListener 预加载视频广告加载的事件监听器
     * @param success           小米广告初始化结果：true 成功，false 失败
     * @param code              小米广告初始化结果错误码
     * @param msg               小米广告初始化结果描述
     */
    private void loadPreLoadAd(Activity activity, ADPreLoadListener adPreLoadListener, boolean success, int code, String msg) {
        ADLogHelper.d(String.format("小米广告初始化完成：[success：%s | code：%s | msg：%s]", success, code, msg));

        // Requests a portrait 1080 by 1920 image and view with deep links allowed and passes the
        // host activity to the SDK; loadAndShowAd builds the same config.
        MMAdConfig mmAdConfig = new MMAdConfig();
        mmAdConfig.supportDeeplink = true;
        mmAdConfig.imageHeight = 1920;
        mmAdConfig.imageWidth = 1080;
        mmAdConfig.viewWidth = 1080;
        mmAdConfig.viewHeight = 1920;
        mmAdConfig.setInsertActivity(activity);

        // A new loader is created per request for mConfig.adId and is not stored in a field; only
        // the ad it delivers is kept.
        MMAdFullScreenInterstitial interstitial = new MMAdFullScreenInterstitial(activity, mConfig.adId);
        interstitial.onCreate();

        interstitial.load(mmAdConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                // A null MMAdError is logged as an empty string and reported to the listener as
                // code -1 with the text 加载失败.
                ADLogHelper.e("预加载小米全屏广告失败：" + (mmAdError != null ? mmAdError.toString() : ""));
                hasPreLoadVideoAD = false;
                if (adPreLoadListener != null) {
                    adPreLoadListener.onADPerLoadFailure(mmAdError != null ? mmAdError.errorCode : -1, mmAdError != null ? mmAdError.errorMessage : "加载失败");
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                if (mmFullScreenInterstitialAd != null) {
                    ADLogHelper.d("预加载小米全屏广告成功");

                    // Setting the flag and the field together is what lets showOrInitAd pick up
                    // this ad on the next loadFullScreenVideo call.
                    hasPreLoadVideoAD = true;
                    mFullScreenInterstitialAd = mmFullScreenInterstitialAd;
                    if (adPreLoadListener != null) {
                        adPreLoadListener.onADPerLoadSuccess();
                    }
                } else {
                    // A load callback carrying a null ad is treated as a failure with code -100,
                    // the same code the show path uses for a missing ad.
                    ADLogHelper.e("预加载小米全屏广告失败：加载广告为空");
                    hasPreLoadVideoAD = false;
                    if (adPreLoadListener != null) {
                        adPreLoadListener.onADPerLoadFailure(-100, "加载广告为空");
                    }
                }
            }
        });
    }

    /**
     * 加载或者初始化全屏视频广告
     *
     * @param activity                  视频广告加载执行时所在的上下文
     * @param adFullScreenVideoListener 全屏视频广告加载的事件监听器
     */
    private void showOrInitAd(Activity activity, ADFullScreenVideoListener adFullScreenVideoListener) {
        // Both the flag and a non-null ad are required. For example, after a preload stores ad X,
        // the first call shows X and clears the flag, so a second call before the refill finishes
        // loads a fresh ad instead of showing X again.
        if (hasPreLoadVideoAD && mFullScreenInterstitialAd != null) {
            ADLogHelper.d("使用预加载小米全屏视频广告");
            hasPreLoadVideoAD = false;
            showFullScreenVideoAd(activity, mFullScreenInterstitialAd, adFullScreenVideoListener);
            return;
        }

        // Without a ready cache the SDK is initialised and loadAndShowAd requests a new ad and
        // shows it as soon as it arrives.
        XiaomiAdManagerHolder.initXiaomiAd(activity, (success, code, msg) -> loadAndShowAd(activity, adFullScreenVideoListener, success, code, msg));
    }

    /**
     * 加载小米全屏视频广告
     *
     * @param activity                  视频广告加载执行时所在的上下文
     * @param adFullScreenVideoListener 视频广告加载的事件监听器
     * @param success                   小米广告初始化结果：true 成功，false 失败
     * @param code                      小米广告初始化结果错误码
     * @param msg                       小米广告初始化结果描述
     */
    private void loadAndShowAd(Activity activity, ADFullScreenVideoListener adFullScreenVideoListener, boolean success, int code, String msg) {
        // As in loadPreLoadAd, the init result is only logged and the load is attempted either
        // way.
        ADLogHelper.d(String.format("小米广告初始化完成：[success：%s | code：%s | msg：%s]", success, code, msg));

        MMAdConfig mmAdConfig = new MMAdConfig();
        mmAdConfig.supportDeeplink = true;
        mmAdConfig.imageHeight = 1920;
        mmAdConfig.imageWidth = 1080;
        mmAdConfig.viewWidth = 1080;
        mmAdConfig.viewHeight = 1920;
        mmAdConfig.setInsertActivity(activity);

        MMAdFullScreenInterstitial interstitial = new MMAdFullScreenInterstitial(activity, mConfig.adId);
        interstitial.onCreate();

        interstitial.load(mmAdConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                ADLogHelper.e("小米全屏广告加载失败：" + (mmAdError != null ? mmAdError.toString() : ""));
                // Load errors go to onAdLoadFailed, using code -1 and 加载失败 when the SDK passes no
                // error object; the preload flag is left unchanged.
                if (adFullScreenVideoListener != null) {
                    adFullScreenVideoListener.onAdLoadFailed(mConfig, mmAdError != null ? mmAdError.errorCode : -1, mmAdError != null ? mmAdError.errorMessage : "加载失败");
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                if (mmFullScreenInterstitialAd != null) {
                    ADLogHelper.d("小米全屏广告加载成功");
                    // onAdLoadSuccess is reported before the old ad is destroyed and the new one
                    // shown, so the listener hears of the load even if showing then fails.
                    if (adFullScreenVideoListener != null) {
                        adFullScreenVideoListener.onAdLoadSuccess(mConfig);
                    }

                    // An ad loaded here is kept in mFullScreenInterstitialAd, so destroy reaches
                    // it; an ad kept before is released first.
                    destroy(mConfig.adId);
                    mFullScreenInterstitialAd = mmFullScreenInterstitialAd;
                    showFullScreenVideoAd(activity, mmFullScreenInterstitialAd, adFullScreenVideoListener);
                } else {
                    ADLogHelper.e("小米全屏广告加载失败：加载广告为空");
                    if (adFullScreenVideoListener != null) {
                        adFullScreenVideoListener.onAdLoadFailed(mConfig, -100, "加载广告为空");
                    }
                }
            }
        });
    }

    /**
     * 展示出全屏视频广告
     *
     * @param activity                      视频广告加载执行时所在的上下文
     * @param mmFullScreenInterstitialAd    全屏视频广告的对象
     * @param adFullScreenVideoListener     全屏视频广告的事件监听器
     */
    private void showFullScreenVideoAd(Activity activity, MMFullScreenInterstitialAd mmFullScreenInterstitialAd, ADFullScreenVideoListener adFullScreenVideoListener) {
        // Both callers can reach this point; a null activity or ad is reported as a load failure
        // with code -100 rather than as a play failure.
        if (activity != null && mmFullScreenInterstitialAd != null) {
            // The interaction listener is attached before showAd so that events from this showing
            // reach it, and each callback forwards to the matching ADFullScreenVideoListener
            // method with mConfig.
            mmFullScreenInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    ADLogHelper.d("小米全屏广告显示成功");
                    if (adFullScreenVideoListener != null) {
                        adFullScreenVideoListener.onAdPlaySuccess(mConfig);
                    }
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    ADLogHelper.d("小米全屏视频播放完成");
                    if (adFullScreenVideoListener != null) {
                        adFullScreenVideoListener.onAdPlayComplete(mConfig);
                    }
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    ADLogHelper.d("小米全屏视频播放中途退出");
                    if (adFullScreenVideoListener != null) {
                        adFullScreenVideoListener.onAdPlaySkip(mConfig);
                    }
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int code, String msg) {
                    ADLogHelper.e("小米全屏广告渲染失败");
                    if (adFullScreenVideoListener != null) {
                        // Render failures surface as onAdPlayFail with the SDK's own code and
                        // message; unlike onAdClosed, this callback does not destroy the ad or
                        // start a preload.
                        adFullScreenVideoListener.onAdPlayFail(mConfig, code, msg);
                    }
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    ADLogHelper.d("小米全屏广告关闭");
                    if (adFullScreenVideoListener != null) {
                        adFullScreenVideoListener.onAdClose(mConfig);
                    }
                    // Closing an ad releases it and starts preloading the next one with
                    // mPreLoadADListener, so the cache refills after every show, including shows
                    // that came from a fresh load.
                    mmFullScreenInterstitialAd.onDestroy();
                    // The field is cleared only when it still points to this ad, because a preload
                    // that finished while the ad was on screen may have stored a different one
                    // that must stay cached.
                    if (mFullScreenInterstitialAd == mmFullScreenInterstitialAd) {
                        mFullScreenInterstitialAd = null;
                    }
                    preLoadFullScreenVideo(mPreLoadADListener);
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    ADLogHelper.d("小米全屏广告被点击");
                    // Only the first click after loadFullScreenVideo is forwarded. For example,
                    // two clicks on one ad give a single onAdClicked call, while the log line
                    // above still records each click.
                    if (adFullScreenVideoListener != null && !hasClicked) {
                        ADLogHelper.d("小米全屏广告被点击，记录本次点击行为");
                        hasClicked = true;
                        adFullScreenVideoListener.onAdClicked(mConfig);
                    }
                }
            });
            mmFullScreenInterstitialAd.showAd(activity);
        } else {
            ADLogHelper.e("小米全屏广告加载失败：加载广告为空");
            if (adFullScreenVideoListener != null) {
                adFullScreenVideoListener.onAdLoadFailed(mConfig, -100, "加载广告为空");
            }
        }
    }
}
