/*
 * Sends a report as an HTTP GET on the io scheduler and, when the caller asks, saves a failed one
 * in DbManager. upload returns at once. The request, its logging and any caching all happen on the
 * io thread. cacheRequest encrypts both the URL and the current timestamp before inserting them.
 */
package com.synono.sdk.openapi.union;

import com.synono.sdk.openapi.base.open.model.RequestURLEntity;
import com.synono.sdk.openapi.base.open.utils.AESUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.TimeUtils;
import com.synono.sdk.openapi.base.open.utils.ToolUtils;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends reports to the SDK server; a report that fails is kept in the local cache when asked.
 */
public final class UploadHelper {

    private UploadHelper() {
    }

    public static void upload(String domain, Map<String, String> params, boolean cache) {
        Schedulers.io().scheduleDirect(() -> {
            String url = ToolUtils.buildURL(domain, params);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                connection.disconnect();
                // Only 200 counts as success; any other status, 204 included, is logged and falls
                // through to the cache step.
                if (code == HttpURLConnection.HTTP_OK) {
                    LogUtils.d("上报成功：" + url);
                    return;
                }
                LogUtils.e("上报失败：code：" + code + " | " + url);
            } catch (IOException e) {
                LogUtils.e("上报失败：" + e.getMessage() + " | " + url);
            }
            if (cache) {
                cacheRequest(url);
            }
        });
    }

    private static void cacheRequest(String url) {
        RequestURLEntity entity = new RequestURLEntity(AESUtils.encrypt(url),
                AESUtils.encrypt(String.valueOf(TimeUtils.getTimeStamp())));
        // The observer only logs the outcome of the insert.
        DbManager.getInstance().insert(entity).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                LogUtils.d("缓存上报请求成功");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("缓存上报请求失败：" + e.getMessage());
            }
        });
    }
}
