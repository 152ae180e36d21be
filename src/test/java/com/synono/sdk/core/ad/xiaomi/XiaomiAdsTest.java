/*
 * Drives each of the six Xiaomi ad models through its listener and checks the exact order of
 * callbacks. Every listener is a proxy that appends method names to one shared calls list, so a
 * test can assert the whole sequence, across models too. Clicks go to views found by their text,
 * inside the container or the latest dialog. The main looper is idled after each step so that
 * posted callbacks land before the next assertion.
 */
package com.synono.sdk.core.ad.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synono.sdk.core.ad.listener.ADBannerListener;
import com.synono.sdk.core.ad.listener.ADFullScreenVideoListener;
import com.synono.sdk.core.ad.listener.ADInteractionExpressListener;
import com.synono.sdk.core.ad.listener.ADNativeExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.listener.ADRewardVideoListener;
import com.synono.sdk.core.ad.listener.ADSplashListener;
import com.synono.sdk.core.ad.model.ADBannerModel;
import com.synono.sdk.core.ad.model.ADBaseModel;
import com.synono.sdk.core.ad.model.ADConfig;
import com.synono.sdk.core.ad.model.ADFullScreenVideoModel;
import com.synono.sdk.core.ad.model.ADInteractionExpressModel;
import com.synono.sdk.core.ad.model.ADNativeExpressModel;
import com.synono.sdk.core.ad.model.ADRewardVideoModel;
import com.synono.sdk.core.ad.model.ADSplashModel;
import com.synono.sdk.core.ad.xiaomi.proxy.plugin.ADPlugin;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;
import com.xiaomi.ad.mediation.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * The six Xiaomi models, made through ADPlugin and ADModelsConfig, on the SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiAdsTest {
    /**
     * Every recorder in a test writes here, including the preload listeners that model passes to
     * init, so their calls interleave with the load calls.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // Initialises the Xiaomi side with the Application before any model is made.
        new ADPlugin().initAD(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // The container fills the activity's content, giving banner and template ads a full-screen
        // parent.
        activity.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        idle();
    }

    @Test
    public void splashReportsShownFirstClickSkipAndClose() {
        model(ADSplashModel.class, "splash").loadSplash(recorder(ADSplashListener.class));
        idle();
        // The second click on 广告 must not add another onAdClicked: the expected list has only one.
        click(container, "广告");
        click(container, "广告");
        click(container, "跳过");
        assertEquals(Arrays.asList("onAdWillLoad", "onAdShowSuccess", "onAdClicked", "onAdSkip", "onAdClose"), calls);
    }

    @Test
    public void bannerShowsThePreloadedAdAndPreloadsAgainOnClose() {
        ADBannerModel banner = model(ADBannerModel.class, "banner");
        ADBannerListener listener = recorder(ADBannerListener.class);
        // Served from the preload, the banner skips onAdLoadSuccess and goes straight from
        // onAdWillLoad to onAdShowSuccess.
        assertEquals(Arrays.asList("onAdWillLoad", "onAdShowSuccess", "onAdClicked", "onAdClose"),
                showCachedAndClose(() -> banner.preLoadBannner("b", recorder(ADPreLoadListener.class)),
                        () -> banner.loadBanner("b", listener), () -> container));
        // After the close, a preloaded ad is held again for this container.
        assertTrue(banner.hasPreLoadAD(container));
        calls.clear();
        banner.loadBanner("b", listener);
        idle();
        // The next load uses that new preload, again without onAdLoadSuccess, and leaves exactly
        // one child in the container.
        assertEquals(Arrays.asList("onAdWillLoad", "onAdShowSuccess"), calls);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void rewardVideoShowsThePreloadedAdRewardsAndPreloadsAgainOnClose() {
        ADRewardVideoModel reward = model(ADRewardVideoModel.class, "reward");
        // The video shows in a dialog, so the clicks search its decor view. After the close, the
        // model preloads again, and the preload listener's two callbacks come last.
        assertEquals(Arrays.asList("onAdWillLoad", "onAdPlaySuccess", "onAdClicked", "onAdPlayComplete", "onAdRewardVerify",
                        "onAdClose", "onADPreWillLoad", "onADPerLoadSuccess"),
                showCachedAndClose(() -> reward.preLoadRewardVideo(recorder(ADPreLoadListener.class)),
                        () -> reward.loadRewardVideo(recorder(ADRewardVideoListener.class)), this::dialog));
    }

    @Test
    public void fullScreenVideoShowsThePreloadedAdAndPreloadsAgainOnClose() {
        ADFullScreenVideoModel video = model(ADFullScreenVideoModel.class, "video");
        assertEquals(Arrays.asList("onAdWillLoad", "onAdPlaySuccess", "onAdClicked", "onAdPlayComplete",
                        "onAdClose", "onADPreWillLoad", "onADPerLoadSuccess"),
                showCachedAndClose(() -> video.preLoadFullScreenVideo(recorder(ADPreLoadListener.class)),
                        () -> video.loadFullScreenVideo(recorder(ADFullScreenVideoListener.class)), this::dialog));
    }

    @Test
    public void interstitialShowsThePreloadedAdAndPreloadsAgainOnClose() {
        ADInteractionExpressModel interstitial = model(ADInteractionExpressModel.class, "interstitial");
        assertEquals(Arrays.asList("onAdWillLoad", "onAdShowSuccess", "onAdClicked", "onAdClose", "onADPreWillLoad", "onADPerLoadSuccess"),
                showCachedAndClose(() -> interstitial.preLoadInteractionExpressAD(recorder(ADPreLoadListener.class)),
                        () -> interstitial.loadInteractionExpress(recorder(ADInteractionExpressListener.class)), this::dialog));
    }

    @Test
    public void nativeTemplateShowsThePreloadedAdAtTheConfiguredWidthAndPreloadsAgainOnClose() {
        ADNativeExpressModel template = model(ADNativeExpressModel.class, "template");
        assertEquals(Arrays.asList("onAdWillLoad", "onAdShowSuccess", "onAdClicked", "onAdClose", "onADPreWillLoad", "onADPerLoadSuccess"),
                showCachedAndClose(() -> template.preLoadNativeExpress(recorder(ADPreLoadListener.class)),
                        () -> template.loadNativeExpress(recorder(ADNativeExpressListener.class)), () -> container));
        // 600 is the width that model passes to ADConfig, now applied to the container's layout
        // params.
        assertEquals(600, container.getLayoutParams().width);
    }

    @Test
    public void emptyAdIdFailsWithMinusOneAndShowsNothing() {
        // An empty ad id makes every model fail with -1 before onAdWillLoad, leaving nothing
        // attached and no dialog open.
        loadAll("");
        assertEquals(Collections.nCopies(6, "onAdFailed:-1"), calls);
        assertEquals(0, container.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void finishedActivityFailsWithMinusOne() {
        // When the activity is already finishing, each load fails with -1 in the same way.
        activity.finish();
        loadAll("ad");
        assertEquals(Collections.nCopies(6, "onAdFailed:-1"), calls);
    }

    @Test
    public void noNetworkReportsTheSdkErrorCode() {
        // With no active network in the shadow ConnectivityManager, the failures carry
        // StandIn.NO_NETWORK, formatted as the recorder's ":code" suffix.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        loadAll("ad");
        String code = ":" + StandIn.NO_NETWORK;
        // All six onAdWillLoad calls come before any failure, so no failure is delivered from
        // inside its own load call.
        List<String> expected = new ArrayList<>(Collections.nCopies(6, "onAdWillLoad"));
        // The splash has no load callbacks of its own: its load failure is onAdFailed.
        expected.add("onAdFailed" + code);
        expected.addAll(Collections.nCopies(5, "onAdLoadFailed" + code));
        assertEquals(expected, calls);
        calls.clear();
        ADBannerModel banner = model(ADBannerModel.class, "ad");
        banner.preLoadBannner("b", recorder(ADPreLoadListener.class));
        idle();
        // A failed preload reports onADPreWillLoad, then onADPerLoadFailure, and leaves
        // hasPreLoadAD false.
        assertEquals(Arrays.asList("onADPreWillLoad", "onADPerLoadFailure" + code), calls);
        assertFalse(banner.hasPreLoadAD(container));
    }

    @Test
    public void bannerReusesTheAdShownInItsContainerAndDestroysItByLoadIdForGood() {
        ADBannerModel banner = model(ADBannerModel.class, "banner");
        ADBannerListener listener = recorder(ADBannerListener.class);
        banner.loadBanner("first", listener);
        idle();
        // Hiding the container lets the test check that the next load makes it visible again.
        container.setVisibility(View.GONE);
        banner.loadBanner("second", listener);
        idle();
        // The second load gets only onAdWillLoad: the ad already showing in the container is
        // reused rather than loaded again.
        assertEquals(Arrays.asList("onAdWillLoad", "onAdLoadSuccess", "onAdShowSuccess", "onAdWillLoad"), calls);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        banner.destroy("second");
        // Destroying by the id second leaves the view, because it belongs to the load with the id
        // first. Destroying that one removes it, and a third load then loads afresh with all three
        // callbacks.
        assertEquals(1, container.getChildCount());
        banner.destroy("first");
        assertEquals(0, container.getChildCount());
        calls.clear();
        banner.loadBanner("third", listener);
        idle();
        assertEquals(Arrays.asList("onAdWillLoad", "onAdLoadSuccess", "onAdShowSuccess"), calls);
    }

    @Test
    public void nativeTemplateDestroyReleasesAFreshlyLoadedAd() {
        ADNativeExpressModel template = model(ADNativeExpressModel.class, "template");
        template.loadNativeExpress(recorder(ADNativeExpressListener.class));
        idle();
        assertEquals(1, container.getChildCount());
        // The string passed is the ad id that model was given, since loadNativeExpress takes no
        // load id of its own.
        template.destroy("template");
        assertEquals(0, container.getChildCount());
    }

    /**
     * Each call builds a new model for the xiaomi channel. It is bound to the shared activity and
     * container, with 600 as its width and a recording preload listener.
     */
    private <T extends ADBaseModel> T model(Class<T> type, String adId) {
        T model = ADModelsConfig.createAdModel(type, "xiaomi");
        model.init(activity, container, new ADConfig("app", adId, "xiaomi", 600, 300), recorder(ADPreLoadListener.class));
        return model;
    }

    /**
     * A listener that records each call by name, with ":code" when it carries one.
     */
    private <T> T recorder(Class<T> type) {
        // For example, onAdFailed(config, -1, msg) is recorded as onAdFailed:-1. A call with no
        // arguments, where args is null, is recorded as its bare name.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String call = method.getName();
            for (Object arg : args != null ? args : new Object[0]) {
                if (arg instanceof Integer) {
                    call += ":" + arg;
                }
            }
            calls.add(call);
            return null;
        }));
    }

    /**
     * Preloads, loads, clicks the shown ad twice and closes it; returns the calls after the preload.
     */
    private List<String> showCachedAndClose(Runnable preload, Runnable load, Supplier<View> adRoot) {
        preload.run();
        idle();
        // Dropping the preload's calls makes the returned list start with the load's onAdWillLoad.
        calls.clear();
        load.run();
        idle();
        // Evaluated only after the load has run, so a dialog opened by the load is the one
        // returned.
        View root = adRoot.get();
        click(root, "广告");
        // The repeated click lets the expected lists check that only one onAdClicked is reported.
        click(root, "广告");
        click(root, "关闭");
        // Returns the shared list itself, not a copy.
        return calls;
    }

    /**
     * Builds a separate model for each of the six types with the same ad id and idles only once at
     * the end, so all six loads start before any posted work runs.
     */
    private void loadAll(String adId) {
        model(ADSplashModel.class, adId).loadSplash(recorder(ADSplashListener.class));
        model(ADBannerModel.class, adId).loadBanner("b", recorder(ADBannerListener.class));
        model(ADRewardVideoModel.class, adId).loadRewardVideo(recorder(ADRewardVideoListener.class));
        model(ADFullScreenVideoModel.class, adId).loadFullScreenVideo(recorder(ADFullScreenVideoListener.class));
        model(ADInteractionExpressModel.class, adId).loadInteractionExpress(recorder(ADInteractionExpressListener.class));
        model(ADNativeExpressModel.class, adId).loadNativeExpress(recorder(ADNativeExpressListener.class));
        idle();
    }

    private View dialog() {
        // Video, reward and interstitial ads are searched for in the most recent dialog's decor
        // view.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void click(View root, String text) {
        // If no view carries the text, find returns null and performClick throws a
        // NullPointerException, failing the test.
        find(root, text).performClick();
        idle();
    }

    private static View find(View view, String text) {
        // Searches depth-first, parents before children, and returns the first match;
        // contentEquals compares characters, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
