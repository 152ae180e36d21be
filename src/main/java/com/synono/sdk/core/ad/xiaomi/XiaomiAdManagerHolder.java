package com.synono.sdk.core.ad.xiaomi;

import android.content.Context;

import com.synono.sdk.core.ad.helper.ADLogHelper;
import com.xiaomi.ad.mediation.MMAdSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Inits the Xiaomi ad SDK once per process. Calls made while init runs wait for its result; after
 * a success later calls are answered at once; after a failure the next call tries again.
 */
public class XiaomiAdManagerHolder {

    public interface InitCallback {
        void onInitResult(boolean success, int code, String msg);
    }

    private static boolean isInitSuccess = false;
    private static boolean isIniting = false;
    private static final List<InitCallback> waitingCallbacks = new ArrayList<>();

    /**
     * @param callback 初始化结果回调，可以为 null
     */
    public static synchronized void initXiaomiAd(Context context, InitCallback callback) {
        if (isInitSuccess) {
            if (callback != null) {
                callback.onInitResult(true, 0, "小米广告已初始化");
            }
            return;
        }
        if (callback != null) {
            waitingCallbacks.add(callback);
        }
        if (isIniting) {
            return;
        }
        isIniting = true;
        ADLogHelper.i("初始化小米广告");
        MMAdSdk.init(context.getApplicationContext(), new MMAdSdk.InitListener() {
            @Override
            public void onInitSuccess() {
                onInitResult(true, 0, "小米广告初始化成功");
            }

            @Override
            public void onInitFailed(int code, String msg) {
                onInitResult(false, code, msg);
            }
        });
    }

    private static synchronized void onInitResult(boolean success, int code, String msg) {
        isInitSuccess = success;
        isIniting = false;
        List<InitCallback> callbacks = new ArrayList<>(waitingCallbacks);
        waitingCallbacks.clear();
        for (InitCallback callback : callbacks) {
            callback.onInitResult(success, code, msg);
        }
    }
}
