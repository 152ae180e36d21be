/*
 * Loads Xiaomi mediation template ads into a container view, either showing one at once or caching
 * one for a later show. loadNativeExpress and preLoadNativeExpress both check the activity, the
 * container and the config, then hop to the UI thread, set the container's width and initialize
 * the SDK through XiaomiAdManagerHolder before loading. A normal load shows the first returned ad.
 * A preload stores it in mTemplateAd and sets hasPreLoadAD, and the next normal load shows that
 * cached ad without a new request. When a shown ad is dismissed it is released and a new preload
 * starts, so loads and preloads alternate around the shared mTemplateAd field.
 */
package com.synono.sdk.core.ad.xiaomi;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.helper.ADLogHelper;
import com.synono.sdk.core.ad.helper.RunHelper;
import com.synono.sdk.core.ad.listener.ADNativeExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADNativeExpressModel;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

/**
 * 小米原生模板广告实现类
 */
public class ADNativeExpressModelOfXiaomi extends ADNativeExpressModel {

    /**
     * Cached ad from the last successful preload, or the ad shown by the last normal load; it is
     * released when dismissed or by destroy.
     */
    public MMTemplateAd mTemplateAd;

    /**
     * Reset to false at the start of each loadNativeExpress and set on the first click, so
     * onAdClicked reaches the listener at most once per load even if the SDK reports several
     * clicks.
     */
    public boolean hasClicked = false;

    /**
     * Reports an early failure with code -1 when the activity or container is gone or the config
     * is incomplete; otherwise signals onAdWillLoad and continues on the UI thread in initAndShow.
     */
    @Override
    public void loadNativeExpress(final ADNativeExpressListener adNativeExpressListener) {
        ADLogHelper.i("加载小米原生模板广告, ADID:" + mConfig.adId);
        final ViewGroup viewGroup = getValidViewGroup();
        final Activity activity = getValidActivity();
        // Both lookups must succeed because the activity builds the SDK objects and the view group
        // receives the rendered template.
        if (activity == null || viewGroup == null) {
            ADLogHelper.e("拉取小米原生模板广告被终止,当前上下文已被销毁");
            if (adNativeExpressListener != null) {
                adNativeExpressListener.onAdFailed(mConfig, -1,
                        "拉取小米原生模板广告被终止,当前上下文已被销毁");
            }
            return;
        }
        // TextUtils.isEmpty treats null and the empty string alike, so a missing value in any of
        // the three config strings stops the load.
        if (TextUtils.isEmpty(mConfig.appId) || TextUtils.isEmpty(mConfig.adId) || TextUtils.isEmpty(mConfig.platform)) {
            ADLogHelper.e("小米原生模板广告APP_ID/广告位ID配置错误");
            if (adNativeExpressListener != null) {
                adNativeExpressListener.onAdFailed(mConfig, -1,
                        "小米原生模板广告APP_ID/广告位ID配置错误");
            }
            return;
        }
        hasClicked = false;
        try {
            if (adNativeExpressListener != null) {
                adNativeExpressListener.onAdWillLoad(mConfig);
            }
            // Any exception thrown inside this try, including one from the listener's
            // onAdWillLoad, is reported through onAdFailed with code -2 instead of propagating to
            // the caller.
            RunHelper.onUi(new Runnable() {
                @Override
                public void run() {
                    initAndShow(viewGroup, activity, adNativeExpressListener);
                }
            });
        } catch (Exception e) {
            ADLogHelper.e("小米原生模板广告初始化失败: " + e.getLocalizedMessage());
            if (adNativeExpressListener != null) {
                adNativeExpressListener.onAdFailed(mConfig, -2, e.getLocalizedMessage());
            }
        }
    }

    /**
     * 初始化并显示广告
     *
     * @param viewGroup              原生模板广告容器
     * @param activity               当前上下文
     * @param adNativeExpressListener 广告回调
     */
    private void initAndShow(final ViewGroup viewGroup, final Activity activity, final ADNativeExpressListener adNativeExpressListener) {
        // The container takes the configured ad width, with any fraction dropped by the cast (for
        // example 359.7 becomes 359), while the height wraps content so the rendered template sets
        // it.
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        layoutParams.width = (int) mConfig.getADWidth();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewGroup.setLayoutParams(layoutParams);

        // The flag is cleared before showing, so one preloaded ad serves exactly one load; if
        // either the flag or the cached ad is missing, a fresh request is made instead.
        if (hasPreLoadAD && mTemplateAd != null) {
            ADLogHelper.d("使用预加载小米原生模板广告");
            hasPreLoadAD = false;
            showNativeExpressAD(activity, mTemplateAd, adNativeExpressListener);
            return;
        }

        // The load runs whatever isSuccess reports; the init result is only written to the log in
        // the next step.
        XiaomiAdManagerHolder.initXiaomiAd(activity, (isSuccess, code, msg) ->
                loadTemplateAndShow(viewGroup, activity, adNativeExpressListener, isSuccess, code, msg));
    }

    /**
     * 加载模板广告并展示
     *
     * @param viewGroup              原生模板广告容器
     * @param activity               当前上下文
     * @param adNativeExpressListener 广告回调
     * @param isSuccess              是否初始化成功
     * @param code                   初始化结果状态码
     * @param msg                    初始化结果描述
     */
    private void loadTemplateAndShow(final ViewGroup viewGroup, final Activity activity, final ADNativeExpressListener adNativeExpressListener,
                                     boolean isSuccess, int code, String msg) {
        ADLogHelper.d(String.format("小米广告初始化完成：[success：%s | code：%s | msg：%s]", isSuccess, code, msg));
        // The requested image size is fixed at 1080 wide by 1920 tall and does not follow the
        // container width set earlier.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        // The template renders into the same view group whose layout params were just adjusted.
        adConfig.setTemplateContainer(viewGroup);
        MMAdTemplate mmAdTemplate = new MMAdTemplate(activity, mConfig.adId);
        // onCreate is called on the new template object before load.
        mmAdTemplate.onCreate();
        mmAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> data) {
                if (data != null && !data.isEmpty()) {
                    // Only the first ad in the list is used and any others are ignored; a null
                    // list, an empty list or a null first element all end in the failure report
                    // below.
                    MMTemplateAd mmTemplateAd = data.get(0);
                    if (mmTemplateAd != null) {
                        ADLogHelper.d("小米原生模板广告加载成功");
                        if (adNativeExpressListener != null) {
                            // Load success is reported before showing, so the listener sees
                            // onAdLoadSuccess and then, from the SDK, onAdShowSuccess or a render
                            // failure.
                            adNativeExpressListener.onAdLoadSuccess(mConfig);
                        }
                        // Kept so that destroy releases it; an ad kept before is released first.
                        destroy(mConfig.adId);
                        mTemplateAd = mmTemplateAd;
                        showNativeExpressAD(activity, mmTemplateAd, adNativeExpressListener);
                        return;
                    }
                }
                // Reported with code -100 to separate an empty result from an SDK error.
                ADLogHelper.e("小米原生模板广告加载失败：加载的广告为空");
                if (adNativeExpressListener != null) {
                    adNativeExpressListener.onAdLoadFailed(mConfig, -100, "加载的广告为空");
                }
            }

            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                ADLogHelper.e("小米原生模板广告加载失败：" + (mmAdError != null ? mmAdError.toString() : ""));
                if (adNativeExpressListener != null) {
                    // A null error object is mapped to code -1 with a default message, so the
                    // listener always receives a code and a message.
                    adNativeExpressListener.onAdLoadFailed(mConfig, mmAdError != null ? mmAdError.errorCode : -1,
                            mmAdError != null ? mmAdError.errorMessage : "加载失败");
                }
            }
        });
    }

    /**
     * Same checks as loadNativeExpress, but each failure clears hasPreLoadAD, so a later normal
     * load cannot take the cached path after a failed preload.
     */
    @Override
    public void preLoadNativeExpress(final ADPreLoadListener adPreLoadListener) {
        ADLogHelper.i("预加载小米原生模板广告, ADID:" + mConfig.adId);
        final ViewGroup viewGroup = getValidViewGroup();
        final Activity activity = getValidActivity();
        if (activity == null || viewGroup == null) {
            ADLogHelper.e("预加载小米原生模板广告被终止,当前上下文已被销毁");
            hasPreLoadAD = false;
            if (adPreLoadListener != null) {
                adPreLoadListener.onADPreError(-1, "当前上下文已被销毁");
            }
            return;
        }
        if (TextUtils.isEmpty(mConfig.appId) || TextUtils.isEmpty(mConfig.adId) || TextUtils.isEmpty(mConfig.platform)) {
            ADLogHelper.e("预加载小米原生模板广告失败：小米原生模板广告APP_ID/广告位ID配置错误");
            hasPreLoadAD = false;
            if (adPreLoadListener != null) {
                adPreLoadListener.onADPreError(-1, "小米原生模板广告APP_ID/广告位ID配置错误");
            }
            return;
        }
        // Exceptions here are reported through onADPreError with code -2 and clear the preload
        // flag.
        try {
            if (adPreLoadListener != null) {
                adPreLoadListener.onADPreWillLoad();
            }
            RunHelper.onUi(new Runnable() {
                @Override
                public void run() {
                    initAndPreLoad(viewGroup, activity, adPreLoadListener);
                }
            });
        } catch (Exception e) {
            ADLogHelper.e("预加载小米原生模板广告初始化失败: " + e.getLocalizedMessage());
            hasPreLoadAD = false;
            if (adPreLoadListener != null) {
                adPreLoadListener.onADPreError(-2, e.getLocalizedMessage());
            }
        }
    }

    /**
     * 初始化并预加载广告
     *
     * @param viewGroup        原生模板广告容器
     * @param activity         当前上下文
     * @param adPreLoadListener 广告预加载回调
     */
    private void initAndPreLoad(final ViewGroup viewGroup, final Activity activity, final ADPreLoadListener adPreLoadListener) {
        // Sizes the container the same way as initAndShow; unlike that path there is no cache
        // check, so each preload makes a new request.
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        layoutParams.width = (int) mConfig.getADWidth();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewGroup.setLayoutParams(layoutParams);

        XiaomiAdManagerHolder.initXiaomiAd(activity, (isSuccess, code, msg) ->
                loadTemplateForPreLoad(viewGroup, activity, adPreLoadListener, isSuccess, code, msg));
    }

    /**
     * 加载模板广告提供预加载回调
     *
     * @param viewGroup        原生模板广告容器
     * @param activity         当前上下文
     * @param adPreLoadListener 广告预加载回调
     * @param isSuccess        是否初始化成功
     * @param code             初始化结果状态码
     * @param msg              初始化结果描述
     */
    private void loadTemplateForPreLoad(ViewGroup viewGroup, Activity activity, final ADPreLoadListener adPreLoadListener,
                                        boolean isSuccess, int code, String msg) {
        ADLogHelper.d(String.format("小米广告初始化完成：[success：%s | code：%s | msg：%s]", isSuccess, code, msg));
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.setTemplateContainer(viewGroup);
        MMAdTemplate mmAdTemplate = new MMAdTemplate(activity, mConfig.adId);
        mmAdTemplate.onCreate();
        // Nothing is shown here; the result is only kept for the next loadNativeExpress.
        mmAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> data) {
                if (data != null && !data.isEmpty()) {
                    MMTemplateAd mmTemplateAd = data.get(0);
                    if (mmTemplateAd != null) {
                        ADLogHelper.d("预加载小米原生模板广告成功");
                        // The flag and the cached ad are set together, which is what initAndShow
                        // checks before it takes the cached path.
                        hasPreLoadAD = true;
                        mTemplateAd = mmTemplateAd;
                        if (adPreLoadListener != null) {
                            adPreLoadListener.onADPerLoadSuccess();
                        }
                        return;
                    }
                }
                ADLogHelper.e("预加载小米原生模板广告失败：加载的广告为空");
                // Clearing the flag makes the next normal load request a fresh ad even if
                // mTemplateAd still holds an older object.
                hasPreLoadAD = false;
                if (adPreLoadListener != null) {
                    adPreLoadListener.onADPerLoadFailure(-100, "加载的广告为空");
                }
            }

            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                ADLogHelper.e("预加载小米原生模板广告失败：" + (mmAdError != null ? mmAdError.toString() : ""));
                hasPreLoadAD = false;
                if (adPreLoadListener != null) {
                    adPreLoadListener.onADPerLoadFailure(mmAdError != null ? mmAdError.errorCode : -1,
                            mmAdError != null ? mmAdError.errorMessage : "加载失败");
                }
            }
        });
    }

    /**
     * 显示小米模板广告
     *
     * @param activity                当前上下文
     * @param mmTemplateAd            广告
     * @param adNativeExpressListener 广告回调
     */
    private void showNativeExpressAD(Activity activity, MMTemplateAd mmTemplateAd, final ADNativeExpressListener adNativeExpressListener) {
        // Guards the cached path as well, and reports a missing ad with the same code -100 used
        // for an empty load result.
        if (activity == null || mmTemplateAd == null) {
            ADLogHelper.e("小米原生模板广告加载失败：加载的广告为空");
            if (adNativeExpressListener != null) {
                adNativeExpressListener.onAdLoadFailed(mConfig, -100, "加载的广告为空");
            }
            return;
        }
        mmTemplateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdShow() {
                ADLogHelper.d("小米原生模板广告显示成功");
                if (adNativeExpressListener != null) {
                    adNativeExpressListener.onAdShowSuccess(mConfig);
                }
            }

            @Override
            public void onAdClicked() {
                ADLogHelper.d("小米原生模板广告被点击");
                // A click with no listener does not set hasClicked, so the flag only tracks clicks
                // that were forwarded.
                if (adNativeExpressListener != null && !hasClicked) {
                    hasClicked = true;
                    adNativeExpressListener.onAdClicked(mConfig);
                }
            }

            @Override
            public void onError(MMAdError mmAdError) {
                ADLogHelper.e("小米原生模板广告出错");
                if (adNativeExpressListener != null) {
                    // The SDK error passed in is not forwarded; the listener always gets code -1.
                    adNativeExpressListener.onAdFailed(mConfig, -1, "广告出错");
                }
            }

            @Override
            public void onAdRenderFailed() {
                ADLogHelper.e("小米原生模板广告渲染失败");
                if (adNativeExpressListener != null) {
                    // A render failure goes to onAdRenderFailed, not onAdFailed, so the listener
                    // can tell it apart from a load error.
                    adNativeExpressListener.onAdRenderFailed(mConfig, -1, "渲染失败");
                }
            }

            @Override
            public void onAdDismissed() {
                ADLogHelper.d("小米原生模板广告关闭");
                if (adNativeExpressListener != null) {
                    adNativeExpressListener.onAdClose(mConfig);
                }
                // The dismissed ad is released. The next ad is preloaded at once, so the
                // following loadNativeExpress can take the cached path.
                mmTemplateAd.destroy();
                // The field is cleared only if it still refers to this ad; if a newer preload has
                // already replaced it, that newer ad stays cached.
                if (mTemplateAd == mmTemplateAd) {
                    mTemplateAd = null;
                }
                // Uses the preload listener kept in the base class, so a preload started here
                // reports to that listener and not to the one passed to loadNativeExpress.
                preLoadNativeExpress(mPreLoadADListener);
            }

            @Override
            public void onAdLoaded() {
                ADLogHelper.d("小米原生模板广告加载完成");
            }
        });
    }

    /**
     * The tag argument is not read; the cached or last shown ad is released and the field is
     * cleared, so a second call does nothing.
     */
    @Override
    public void destroy(String tag) {
        // Releases the cached preload ad or the ad shown by the last normal load.
        if (mTemplateAd != null) {
            mTemplateAd.destroy();
            mTemplateAd = null;
        }
    }
}
