/*
 * Fetches Xiaomi mediation banner ads into a host container, caches them per container, and shows
 * them with click, close and render callbacks passed on to the SDK listeners. preLoadBannner only
 * fetches and caches. loadBanner reuses a cached ad for the container when one is flagged, and
 * otherwise fetches one and shows it at once. Both entry points check the activity, container and
 * config first. They then post work through RunHelper.onUi, wait for
 * XiaomiAdManagerHolder.initXiaomiAd, and start an MMAdBanner load. Three maps plus the inherited
 * per-container hasPreLoadADMap flag carry state between these steps, destroy and the close
 * callback.
 */
package com.synono.sdk.core.ad.xiaomi;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.helper.ADLogHelper;
import com.synono.sdk.core.ad.helper.RunHelper;
import com.synono.sdk.core.ad.listener.ADBannerListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADBannerModel;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All three maps here are ConcurrentHashMaps, so each single get, put or remove is atomic even
 * when SDK callbacks and callers touch them from different threads.
 */
public class ADBannerModelOfXiaomi extends ADBannerModel {
    // 记录预加载的广告
    public Map<Object, MMBannerAd> preXiaomiBannerAdMap = new ConcurrentHashMap<>();
    // 记录当前请求结果的广告
    public Map<String, MMBannerAd> xiaomiBannerAdMap = new ConcurrentHashMap<>();
    // 记录当前广告是否已点击
    public Map<Object, Boolean> hasClickedMap = new ConcurrentHashMap<>();

    // 展示小米Banner广告
    private void showXiaomiBannerAD(Activity activity, ViewGroup viewGroup, String adLoadId, MMBannerAd bannerAd, ADBannerListener adBannerListener) {
        // A null ad is reported through onAdLoadFailed, not onAdRenderFailed, and clears the
        // container flag so the next loadBanner fetches anew.
        if (bannerAd != null) {
            bannerAd.show(new MMBannerAd.AdBannerActionListener() {
                @Override
                public void onAdShow() {
                    ADLogHelper.d("小米Banner广告展示成功");
                    // 记录Banner广告是否已点击，默认：未点击
                    hasClickedMap.put(viewGroup, false);
                    if (adBannerListener != null) {
                        adBannerListener.onAdShowSuccess(mConfig);
                    }
                }

                @Override
                public void onAdDismissed() {
                    ADLogHelper.d("小米Banner广告关闭");
                    if (adBannerListener != null) {
                        adBannerListener.onAdClose(mConfig);
                    }
                    // Closing releases the closed ad, clears the container's preload flag and at
                    // once preloads a replacement for the same adLoadId with no listener, so the
                    // next loadBanner can reuse it instead of fetching.
                    bannerAd.destroy();
                    hasPreLoadADMap.put(viewGroup, false);
                    preLoadBannner(adLoadId, null);
                }

                @Override
                public void onAdClicked() {
                    ADLogHelper.d("小米Banner广告被点击");
                    // A missing entry counts as not clicked. Trace: show, click, click gives
                    // false, then true with one onAdClicked, then return. With no listener it
                    // returns before marking, so nothing is recorded.
                    if (adBannerListener == null || (hasClickedMap.containsKey(viewGroup) && hasClickedMap.get(viewGroup))) {
                        return;
                    }
                    ADLogHelper.d("小米Banner广告被点击，记录本次点击行为");
                    hasClickedMap.put(viewGroup, true);
                    adBannerListener.onAdClicked(mConfig);
                }

                @Override
                public void onAdRenderFail(int code, String msg) {
                    ADLogHelper.e(String.format("小米Banner广告展示失败：code：%s | msg：%s", code, msg));
                    if (adBannerListener != null) {
                        adBannerListener.onAdRenderFailed(mConfig, code, msg);
                    }
                }
            });
        } else {
            ADLogHelper.e("小米Banner广告加载失败：加载的广告为null");
            hasPreLoadADMap.put(viewGroup, false);
            if (adBannerListener != null) {
                adBannerListener.onAdLoadFailed(mConfig, -1, "加载的广告为null");
            }
        }
    }

    /**
     * Fetches and caches an ad without showing it. Every failure clears the container flag where a
     * container exists and reports through adPreLoadListener, which may be null.
     */
    @Override
    public void preLoadBannner(final String adLoadId, final ADPreLoadListener adPreLoadListener) {
        ADLogHelper.i("预加载小米Banner, ADID:" + mConfig.adId);
        final Activity activity = getValidActivity();
        final ViewGroup viewGroup = getValidViewGroup();
        if (activity == null || viewGroup == null) {
            ADLogHelper.e("预加载小米Banner广告被终止,当前上下文已被销毁");
            // When the container itself is gone there is no key to clear, so only the listener
            // hears of the failure.
            if (viewGroup != null) {
                hasPreLoadADMap.put(viewGroup, false);
            }
            if (adPreLoadListener != null) {
                adPreLoadListener.onADPreError(-1, "当前上下文已被销毁");
            }
            return;
        }
        // appId, adId and platform must all be non-empty; adId also names the slot passed to
        // MMAdBanner.
        if (TextUtils.isEmpty(mConfig.appId) || TextUtils.isEmpty(mConfig.adId) || TextUtils.isEmpty(mConfig.platform)) {
            ADLogHelper.e("预加载小米Banner广告失败：APP_ID/广告位ID配置错误");
            hasPreLoadADMap.put(viewGroup, false);
            if (adPreLoadListener != null) {
                adPreLoadListener.onADPreError(-1, "APP_ID/广告位ID配置错误");
            }
            return;
        }
        // The catch covers exceptions from onADPreWillLoad and onUi, and from the Runnable only if
        // onUi runs it before returning.
        try {
            if (adPreLoadListener != null) {
                adPreLoadListener.onADPreWillLoad();
            }
            RunHelper.onUi(new Runnable() {
                @Override
                public void run() {
                    initPreLoadBanner(viewGroup, activity, adPreLoadListener, adLoadId);
                }
            });
        } catch (Exception error) {
            ADLogHelper.e("预加载小米广告Banner初始化失败: " + error.getLocalizedMessage());
            hasPreLoadADMap.put(viewGroup, false);
            if (adPreLoadListener != null) {
                adPreLoadListener.onADPerLoadFailure(-2, error.getLocalizedMessage());
            }
        }
    }

    private void initPreLoadBanner(ViewGroup viewGroup, Activity activity, ADPreLoadListener adPreLoadListener, String adLoadId) {
        // The container must already have layout params, since they are edited in place; it is set
        // to wrap content before the SDK attaches a banner.
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewGroup.setLayoutParams(layoutParams);
        // The load starts only from the init callback, so the SDK is initialised before any
        // MMAdBanner is built.
        XiaomiAdManagerHolder.initXiaomiAd(activity, (success, code, msg) ->
                loadPreBannerAd(viewGroup, activity, adPreLoadListener, adLoadId, success, code, msg));
    }

    private void loadPreBannerAd(final ViewGroup viewGroup, final Activity activity, final ADPreLoadListener adPreLoadListener, final String adLoadId, boolean success, int code, String msg) {
        // The init result is only logged; the load below is started whatever success reports.
        ADLogHelper.d(String.format("小米广告初始化完成：[success：%s | code：%s | msg：%s]", success, code, msg));
        // Image 640x320 (2:1) and view 600x90. loadBannerAd repeats these values, so a size change
        // must be made in both places.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        adConfig.setBannerContainer(viewGroup);
        adConfig.setBannerActivity(activity);
        // 初始化 MMAdBanner
        MMAdBanner mediationBannerAd = new MMAdBanner(activity, mConfig.adId);
        // A new MMAdBanner is made per request, and onCreate runs before load on it.
        mediationBannerAd.onCreate();
        mediationBannerAd.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                if (ads != null && ads.size() > 0) {
                    // Only the first ad of the list is kept; further ads in the list are ignored.
                    MMBannerAd bannerAd = ads.get(0);
                    if (bannerAd != null) {
                        ADLogHelper.d("预加载小米Banner广告成功");
                        // Success is reported before the maps are updated, so hasPreLoadAD called
                        // inside the callback still returns the old value.
                        if (adPreLoadListener != null) {
                            adPreLoadListener.onADPerLoadSuccess();
                        }
                        // Nothing is shown here; showOrLoadBanner later finds the ad through
                        // preXiaomiBannerAdMap and the true flag.
                        xiaomiBannerAdMap.put(adLoadId, bannerAd);
                        hasPreLoadADMap.put(viewGroup, true);
                        preXiaomiBannerAdMap.put(viewGroup, bannerAd);
                    } else {
                        ADLogHelper.e("预加载小米Banner广告失败：加载的广告为空");
                        hasPreLoadADMap.put(viewGroup, false);
                        if (adPreLoadListener != null) {
                            adPreLoadListener.onADPerLoadFailure(-1, "加载的广告为空");
                        }
                    }
                } else {
                    ADLogHelper.e("预加载小米Banner广告失败：加载的广告为空");
                    hasPreLoadADMap.put(viewGroup, false);
                    if (adPreLoadListener != null) {
                        adPreLoadListener.onADPerLoadFailure(-1, "加载的广告为空");
                    }
                }
            }

            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                ADLogHelper.e("预加载小米Banner广告失败：" + (mmAdError != null ? mmAdError.toString() : ""));
                hasPreLoadADMap.put(viewGroup, false);
                if (adPreLoadListener != null) {
                    // A null error is reported as code -1 with a fixed message.
                    adPreLoadListener.onADPerLoadFailure(mmAdError != null ? mmAdError.errorCode : -1, mmAdError != null ? mmAdError.errorMessage : "加载失败");
                }
            }
        });
    }

    /**
     * Checks that fail before work is posted report onAdFailed; failures after the SDK load report
     * onAdLoadFailed or onAdRenderFailed. The config check logs only when a listener is present.
     */
    @Override
    public void loadBanner(final String adLoadId, final ADBannerListener adBannerListener) {
        ADLogHelper.i("加载小米 Banner, ADID:" + mConfig.adId);
        final Activity activity = getValidActivity();
        final ViewGroup viewGroup = getValidViewGroup();
        if (activity == null || viewGroup == null) {
            ADLogHelper.e("拉取Banner广告被终止,当前上下文已被销毁");
            if (adBannerListener != null) {
                adBannerListener.onAdFailed(mConfig, -1, "拉取Banner广告被终止,当前上下文已被销毁");
            }
            return;
        }
        if (TextUtils.isEmpty(mConfig.appId) || TextUtils.isEmpty(mConfig.adId) || TextUtils.isEmpty(mConfig.platform)) {
            if (adBannerListener != null) {
                ADLogHelper.e("小米广告APP_ID/广告位ID配置错误");
                adBannerListener.onAdFailed(mConfig, -1, "小米广告APP_ID/广告位ID配置错误");
            }
            return;
        }
        try {
            if (adBannerListener != null) {
                adBannerListener.onAdWillLoad(mConfig);
            }
            RunHelper.onUi(new Runnable() {
                @Override
                public void run() {
                    showOrLoadBanner(viewGroup, activity, adLoadId, adBannerListener);
                }
            });
        } catch (Exception error) {
            ADLogHelper.e("小米广告Banner初始化失败: " + error.getLocalizedMessage());
            hasPreLoadADMap.put(viewGroup, false);
            if (adBannerListener != null) {
                adBannerListener.onAdFailed(mConfig, -2, error.getLocalizedMessage());
            }
        }
    }

    private void showOrLoadBanner(ViewGroup viewGroup, Activity activity, String adLoadId, ADBannerListener adBannerListener) {
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewGroup.setLayoutParams(layoutParams);
        // 判断是否有预加载广告，并且，预加载广告是否已加载出广告
        if (hasPreLoadADMap.containsKey(viewGroup) && hasPreLoadADMap.get(viewGroup) && isAdVisible(viewGroup)) {
            ADLogHelper.d("使用预加载小米Banner广告");
            // 广告在viewGroup之前展示过，避免重复展示
            if (viewGroup.getChildCount() != 0) {
                ADLogHelper.d("小米Banner setVisibility: VISIBLE");
                viewGroup.setVisibility(View.VISIBLE);
                return;
            }
            // If the flag is true but no ad is cached, control falls through to a fresh fetch.
            if (preXiaomiBannerAdMap.containsKey(viewGroup) && preXiaomiBannerAdMap.get(viewGroup) != null) {
                showXiaomiBannerAD(activity, viewGroup, adLoadId, preXiaomiBannerAdMap.get(viewGroup), adBannerListener);
                return;
            }
        }
        // 没有可用的预加载广告，重新初始化并拉取广告
        XiaomiAdManagerHolder.initXiaomiAd(activity, (success, code, msg) ->
                loadBannerAd(viewGroup, activity, adBannerListener, adLoadId, success, code, msg));
    }

    /**
     * Same load as loadPreBannerAd, but success caches the ad and shows it straight away, with
     * results reported to adBannerListener.
     */
    private void loadBannerAd(final ViewGroup viewGroup, final Activity activity, final ADBannerListener adBannerListener, final String adLoadId, boolean success, int code, String msg) {
        ADLogHelper.d(String.format("小米广告初始化完成：[success：%s | code：%s | msg：%s]", success, code, msg));
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        adConfig.setBannerContainer(viewGroup);
        adConfig.setBannerActivity(activity);
        // 初始化 MMAdBanner
        MMAdBanner mediationBannerAd = new MMAdBanner(activity, mConfig.adId);
        mediationBannerAd.onCreate();
        mediationBannerAd.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                if (ads != null && ads.size() > 0) {
                    MMBannerAd bannerAd = ads.get(0);
                    if (bannerAd != null) {
                        ADLogHelper.d("小米Banner广告加载成功");
                        if (adBannerListener != null) {
                            adBannerListener.onAdLoadSuccess(mConfig);
                        }
                        // Caching before showing lets a later loadBanner on this container take
                        // the reuse path.
                        xiaomiBannerAdMap.put(adLoadId, bannerAd);
                        hasPreLoadADMap.put(viewGroup, true);
                        preXiaomiBannerAdMap.put(viewGroup, bannerAd);
                        showXiaomiBannerAD(activity, viewGroup, adLoadId, bannerAd, adBannerListener);
                    } else {
                        ADLogHelper.e("小米Banner广告加载失败：加载的广告为空");
                        hasPreLoadADMap.put(viewGroup, false);
                        if (adBannerListener != null) {
                            adBannerListener.onAdLoadFailed(mConfig, -1, "加载的广告为空");
                        }
                    }
                } else {
                    ADLogHelper.e("小米Banner广告加载失败：加载的广告为空");
                    hasPreLoadADMap.put(viewGroup, false);
                    if (adBannerListener != null) {
                        adBannerListener.onAdLoadFailed(mConfig, -1, "加载的广告为空");
                    }
                }
            }

            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                ADLogHelper.e("小米Banner广告加载失败：" + (mmAdError != null ? mmAdError.toString() : ""));
                // Clearing the flag makes the next loadBanner on this container fetch rather than
                // reuse.
                hasPreLoadADMap.put(viewGroup, false);
                if (adBannerListener != null) {
                    adBannerListener.onAdLoadFailed(mConfig, mmAdError != null ? mmAdError.errorCode : -1, mmAdError != null ? mmAdError.errorMessage : "加载失败");
                }
            }
        });
    }

    /**
     * Returns false for a container never loaded; otherwise returns its last flag value.
     */
    @Override
    public boolean hasPreLoadAD(ViewGroup viewGroup) {
        if (hasPreLoadADMap != null && hasPreLoadADMap.containsKey(viewGroup)) {
            return hasPreLoadADMap.get(viewGroup);
        }
        return false;
    }

    @Override
    public void destroy(String adLoadId) {
        ADLogHelper.i("移除小米Banner广告对象");
        // Only the ad for this adLoadId is destroyed and dropped. A container that caches it
        // drops it too and clears its preload flag, so its next loadBanner fetches a new ad.
        if (xiaomiBannerAdMap.get(adLoadId) != null) {
            xiaomiBannerAdMap.get(adLoadId).destroy();
            // The comparison is by identity against the ad still stored in xiaomiBannerAdMap, so
            // this loop must run before that entry is removed. ConcurrentHashMap iterators allow
            // removal during the loop.
            for (Map.Entry<Object, MMBannerAd> entry : preXiaomiBannerAdMap.entrySet()) {
                if (entry.getValue() == xiaomiBannerAdMap.get(adLoadId)) {
                    preXiaomiBannerAdMap.remove(entry.getKey());
                    hasPreLoadADMap.put((ViewGroup) entry.getKey(), false);
                }
            }
            // Removes the single entry whose key equals adLoadId, then stops.
            for (Map.Entry<String, MMBannerAd> entry : xiaomiBannerAdMap.entrySet()) {
                if (entry.getKey().equals(adLoadId)) {
                    xiaomiBannerAdMap.remove(adLoadId);
                    break;
                }
            }
        }
    }
}
