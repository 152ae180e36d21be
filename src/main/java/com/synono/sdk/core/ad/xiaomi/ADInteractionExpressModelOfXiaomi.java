/*
 * Loads Xiaomi mediation full-screen interstitial ads for the SDK's interaction-express slot,
 * shows them, and can fetch one ahead of time for reuse. Both entry points check for a usable
 * activity and for non-empty appId, adId and platform, then post work to the UI thread via
 * RunHelper, initialise the Xiaomi SDK through XiaomiAdManagerHolder and call load with the same
 * MMAdConfig. The field mFullScreenInterstitialAd and the inherited hasPreLoadAD flag are shared:
 * a finished preload stores the ad and sets the flag, and the next load shows that ad instead of
 * fetching. Showing attaches a listener that forwards the show, render-failure, first-click and
 * close events to the caller. Closing an ad releases it and starts another preload.
 */
package com.synono.sdk.core.ad.xiaomi;

import android.app.Activity;
import android.text.TextUtils;

import com.synono.sdk.core.ad.helper.ADLogHelper;
import com.synono.sdk.core.ad.helper.RunHelper;
import com.synono.sdk.core.ad.listener.ADInteractionExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADInteractionExpressModel;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class ADInteractionExpressModelOfXiaomi extends ADInteractionExpressModel {

    public MMFullScreenInterstitialAd mFullScreenInterstitialAd;
    /**
     * Only the first onAdClicked of a show reaches the caller, e.g. three taps on one ad give one
     * callback; it is cleared again only when loadInteractionExpress passes its checks.
     */
    public boolean hasClicked = false;

    @Override
    public void destroy(String platform) {
        // Nulling the field after onDestroy makes a repeat call a no-op, and showPreLoadedOrInitAd
        // then falls back to a fresh load even if hasPreLoadAD is still set.
        if (mFullScreenInterstitialAd != null) {
            mFullScreenInterstitialAd.onDestroy();
            mFullScreenInterstitialAd = null;
        }
    }

    /**
     * 加载小米横屏广告
     */
    public void loadInteractionExpress(final ADInteractionExpressListener adInteractionExpressListener) {
        ADLogHelper.i("加载小米横屏广告, ADID:" + mConfig.adId);
        // Both guards below report code -1 through onAdFailed and return before onAdWillLoad, so
        // in those cases the caller never sees a will-load event.
        final Activity activity = getValidActivity();
        if (activity == null) {
            ADLogHelper.e("拉取小米横屏广告被终止,当前上下文已被销毁");
            if (adInteractionExpressListener != null) {
                adInteractionExpressListener.onAdFailed(mConfig, -1, "拉取小米横屏广告被终止,当前上下文已被销毁");
            }
            return;
        }
        if (TextUtils.isEmpty(mConfig.appId) || TextUtils.isEmpty(mConfig.adId) || TextUtils.isEmpty(mConfig.platform)) {
            ADLogHelper.e("小米横屏广告加载失败：小米横屏广告APP_ID/广告位ID配置错误");
            if (adInteractionExpressListener != null) {
                adInteractionExpressListener.onAdFailed(mConfig, -1, "小米横屏广告APP_ID/广告位ID配置错误");
            }
            return;
        }
        hasClicked = false;
        try {
            if (adInteractionExpressListener != null) {
                adInteractionExpressListener.onAdWillLoad(mConfig);
            }
            // The choice between the cached ad and a fresh load is made inside the posted task, so
            // it reads the flag and field as they are when the task runs, not when this method was
            // called.
            RunHelper.onUi(() -> showPreLoadedOrInitAd(activity, adInteractionExpressListener));
        } catch (Exception e) {
            ADLogHelper.e("小米横屏广告初始化失败: " + e.getLocalizedMessage());
            if (adInteractionExpressListener != null) {
                adInteractionExpressListener.onAdFailed(mConfig, -2, e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void preLoadInteractionExpressAD(ADPreLoadListener preLoadListener) {
        // Unlike the load path, every failure here also clears hasPreLoadAD, so the next load does
        // not look for a cached ad after a failed preload.
        ADLogHelper.i("预加载小米横屏广告, ADID:" + mConfig.adId);
        Activity activity = getValidActivity();
        if (activity == null) {
            ADLogHelper.e("预加载小米横屏广告被终止,当前上下文已被销毁");
            hasPreLoadAD = false;
            if (preLoadListener != null) {
                preLoadListener.onADPreError(-1, "当前上下文已被销毁");
            }
            return;
        }
        if (TextUtils.isEmpty(mConfig.appId) || TextUtils.isEmpty(mConfig.adId) || TextUtils.isEmpty(mConfig.platform)) {
            ADLogHelper.e("预加载小米横屏广告失败：小米横屏广告APP_ID/广告位ID配置错误");
            hasPreLoadAD = false;
            if (preLoadListener != null) {
                preLoadListener.onADPreError(-1, "小米横屏广告APP_ID/广告位ID配置错误");
            }
            return;
        }
        try {
            if (preLoadListener != null) {
                preLoadListener.onADPreWillLoad();
            }
            RunHelper.onUi(() -> initXiaomiForPreLoad(activity, preLoadListener));
        } catch (Exception e) {
            ADLogHelper.e("预加载小米横屏广告初始化失败: " + e.getLocalizedMessage());
            hasPreLoadAD = false;
            if (preLoadListener != null) {
                preLoadListener.onADPreError(-2, e.getLocalizedMessage());
            }
        }
    }

    /**
     * The cached ad is used only when the flag and the field are both set. The flag is cleared
     * before showing, so a cached ad is shown at most once through this branch.
     */
    private void showPreLoadedOrInitAd(Activity activity, ADInteractionExpressListener adInteractionExpressListener) {
        if (hasPreLoadAD && mFullScreenInterstitialAd != null) {
            ADLogHelper.d("使用预加载小米横屏广告");
            hasPreLoadAD = false;
            showInteractionExpressAd(activity, mFullScreenInterstitialAd, adInteractionExpressListener);
        } else {
            // This callback runs when the Xiaomi SDK reports its init result, and the load then
            // starts inside onXiaomiInitForLoad.
            XiaomiAdManagerHolder.initXiaomiAd(activity, (success, code, msg) ->
                    onXiaomiInitForLoad(activity, adInteractionExpressListener, success, code, msg));
        }
    }

    /**
     * This path never checks the cache: each preload initialises the SDK and fetches a new ad.
     */
    private void initXiaomiForPreLoad(Activity activity, ADPreLoadListener adPreLoadListener) {
        XiaomiAdManagerHolder.initXiaomiAd(activity, (success, code, msg) ->
                onXiaomiInitForPreLoad(activity, adPreLoadListener, success, code, msg));
    }

    private void onXiaomiInitForLoad(Activity activity, ADInteractionExpressListener adInteractionExpressListener,
                                     boolean success, int code, String msg) {
        // The init outcome is only logged; the load below runs whether or not success is true.
        ADLogHelper.d(String.format("小米广告初始化完成：[success：%s | code：%s | msg：%s]", success, code, msg));
        // onXiaomiInitForPreLoad uses the same config values, so preloaded and freshly loaded ads
        // are requested with the same settings.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;//针对此广告单独控制支持吊起deeplink的能力
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setInsertActivity(activity);
        // An ad loaded on this path is kept in mFullScreenInterstitialAd, so destroy reaches it;
        // an ad kept before is released first.
        MMAdFullScreenInterstitial interstitial = new MMAdFullScreenInterstitial(activity, mConfig.adId);
        interstitial.onCreate();
        // 加载小米横屏广告
        interstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                ADLogHelper.e("小米横屏广告加载失败：" + (mmAdError != null ? mmAdError.toString() : ""));
                if (adInteractionExpressListener != null) {
                    // A null error is reported as code -1 with the fixed message 加载失败.
                    adInteractionExpressListener.onAdLoadFailed(mConfig, mmAdError != null ? mmAdError.errorCode : -1, mmAdError != null ? mmAdError.errorMessage : "加载失败");
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                if (ad != null) {
                    ADLogHelper.d("小米横屏广告加载成功");
                    if (adInteractionExpressListener != null) {
                        // The caller hears onAdLoadSuccess before the older ad is released and the
                        // new one is stored and shown.
                        adInteractionExpressListener.onAdLoadSuccess(mConfig);
                    }
                    destroy(mConfig.adId);
                    mFullScreenInterstitialAd = ad;
                    showInteractionExpressAd(activity, ad, adInteractionExpressListener);
                } else {
                    ADLogHelper.e("小米横屏广告加载失败：加载广告为空");
                    if (adInteractionExpressListener != null) {
                        // Code -100 marks an ad that the SDK reported as loaded but passed as
                        // null; showInteractionExpressAd uses the same code.
                        adInteractionExpressListener.onAdLoadFailed(mConfig, -100, "加载广告为空");
                    }
                }
            }
        });

    }

    /**
     * 预加载初始化完成回调
     */
    private void onXiaomiInitForPreLoad(Activity activity, ADPreLoadListener adPreLoadListener,
                                        boolean success, int code, String msg) {
        ADLogHelper.d(String.format("小米广告初始化完成：[success：%s | code：%s | msg：%s]", success, code, msg));
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;//针对此广告单独控制支持吊起deeplink的能力
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setInsertActivity(activity);
        MMAdFullScreenInterstitial interstitial = new MMAdFullScreenInterstitial(activity, mConfig.adId);
        interstitial.onCreate();
        // 加载小米横屏广告
        interstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                // Errors are mapped as on the load path, null giving -1 and 加载失败, but they go to
                // onADPerLoadFailure.
                ADLogHelper.e("预加载小米横屏广告失败：" + (mmAdError != null ? mmAdError.toString() : ""));
                hasPreLoadAD = false;
                if (adPreLoadListener != null) {
                    adPreLoadListener.onADPerLoadFailure(mmAdError != null ? mmAdError.errorCode : -1, mmAdError != null ? mmAdError.errorMessage : "加载失败");
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                if (ad != null) {
                    ADLogHelper.d("预加载小米横屏广告成功");
                    // The flag and field are set before onADPerLoadSuccess, so a load started from
                    // inside that callback already finds the cached ad.
                    hasPreLoadAD = true;
                    mFullScreenInterstitialAd = ad;
                    if (adPreLoadListener != null) {
                        adPreLoadListener.onADPerLoadSuccess();
                    }
                } else {
                    ADLogHelper.e("预加载小米横屏广告失败：加载广告为空");
                    hasPreLoadAD = false;
                    if (adPreLoadListener != null) {
                        adPreLoadListener.onADPerLoadFailure(-100, "加载广告为空");
                    }
                }
            }
        });
    }

    private void showInteractionExpressAd(final Activity activity, MMFullScreenInterstitialAd interstitialAd, final ADInteractionExpressListener adInteractionExpressListener) {
        // A missing activity or ad is reported to the caller as a load failure with code -100, not
        // as a show failure.
        if (activity == null || interstitialAd == null) {
            ADLogHelper.e("小米横屏广告加载失败：加载广告为空");
            if (adInteractionExpressListener != null) {
                adInteractionExpressListener.onAdLoadFailed(mConfig, -100, "加载广告为空");
            }
            return;
        }
        // The interaction listener is attached before showAd so that events raised while showing
        // are not missed.
        interstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {

            @Override
            public void onAdShown(MMFullScreenInterstitialAd mmAd) {
                ADLogHelper.d("小米横屏广告显示成功");
                if (adInteractionExpressListener != null) {
                    adInteractionExpressListener.onAdShowSuccess(mConfig);
                }
            }

            // Video completion and skip events are not forwarded to the caller.
            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd mmAd) {

            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd mmAd, int code, String msg) {
                ADLogHelper.e("小米横屏广告渲染失败");
                if (adInteractionExpressListener != null) {
                    adInteractionExpressListener.onAdRenderFailed(mConfig, code, msg);
                }
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd mmAd) {
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd mmAd) {
                ADLogHelper.d("小米横屏广告被点击");
                // With a null listener the click is neither forwarded nor recorded, so hasClicked
                // stays false.
                if (adInteractionExpressListener != null && !hasClicked) {
                    ADLogHelper.d("小米横屏广告被点击，记录本次点击行为");
                    hasClicked = true;
                    adInteractionExpressListener.onAdClicked(mConfig);
                }
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd mmAd) {
                ADLogHelper.d("小米横屏广告关闭");
                if (adInteractionExpressListener != null) {
                    adInteractionExpressListener.onAdClose(mConfig);
                }
                // Each close releases the closed ad and starts the next preload with the
                // inherited mPreLoadADListener, so the following loadInteractionExpress can show a
                // cached ad instead of waiting for init and load.
                interstitialAd.onDestroy();
                // The field is cleared only while it still refers to the closed ad; a preload that
                // finished during the show may already have stored a newer ad there, and that ad
                // must be kept.
                if (mFullScreenInterstitialAd == interstitialAd) {
                    mFullScreenInterstitialAd = null;
                }
                preLoadInteractionExpressAD(mPreLoadADListener);
            }

        });
        // The ad is shown in the activity passed in here, which on the load path is the one
        // checked by getValidActivity when loading began.
        interstitialAd.showAd(activity);
    }

}
