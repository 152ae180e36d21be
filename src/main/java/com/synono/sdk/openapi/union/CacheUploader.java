/*
 * Re-sends requests that were cached in the local database, once the network becomes Wi-Fi or
 * mobile data. onNetworkStateChange calls uploadCachedRequests, which checks the shared uploading
 * flag and loads every RequestURLEntity on an io thread. For each record it deletes the record,
 * decrypts its URL and cache time, and refreshes the network query parameters. It uploads the
 * request only if it was cached on the current day. The class also holds a process-wide sessionId,
 * built once when the class loads.
 */
package com.synono.sdk.openapi.union;

import android.text.TextUtils;

import com.synono.sdk.openapi.base.open.model.RequestURLEntity;
import com.synono.sdk.openapi.base.open.utils.AESUtils;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.DeviceInfoUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.TimeUtils;
import com.synono.sdk.openapi.base.open.utils.ToolUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * 缓存补传工具类
 * 网络切换到wifi或流量后自动补传缓存的请求
 */
public class CacheUploader {
    /**
     * Set before the database query and cleared in both query callbacks, so a network change that
     * arrives while a pass is running is dropped, not queued.
     */
    public volatile boolean uploading = false;
    public static volatile CacheUploader instance;
    public static final String sessionId;

    static {
        // The session id is the timestamp divided by 1000 followed by six random letters; for
        // example, a timestamp of 5000 gives "5" followed by six letters.
        StringBuilder sb = new StringBuilder();
        sb.append(TimeUtils.getTimeStamp() / 1000);
        for (int i = 0; i < 6; i++) {
            // Math.random() returns a value in [0,1), so the index is already 0..51; the clamps
            // hold it inside the 52-letter alphabet.
            int index = (int) (Math.random() * 52);
            if(index < 0){
                index = 0;
            }else if(index >= 52){
                index = 51;
            }
            sb.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(index));
        }
        sessionId = sb.toString();
    }

    /**
     * Double-checked locking on the volatile field creates the instance at most once, under the
     * class lock.
     */
    public static CacheUploader getInstance() {
        if (instance == null) {
            synchronized (CacheUploader.class) {
                if (instance == null) {
                    instance = new CacheUploader();
                }
            }
        }
        return instance;
    }

    public String getSessionId(){
        return sessionId;
    }

    /**
     * 网络状态变化回调，如果网络是WiFi或者流量，则上传
     */
    public void onNetworkStateChange(NetworkType networkType) {
        LogUtils.i("onNetWorkStateChange >>> 当前网络:" + (networkType != null ? networkType.name() : "unknown"));
        // Only WIFI and GPRS start a pass; other types and null are only logged.
        if (networkType == NetworkType.WIFI || networkType == NetworkType.GPRS) {
            uploadCachedRequests();
        }
    }

    /**
     * 上报所有缓存的请求，在网络切换成wifi或流量后触发
     */
    private void uploadCachedRequests() {
        // A pass that is already running makes this call return at once.
        if (uploading) {
            return;
        }
        uploading = true;
        // 查询所有缓存的请求
        DbManager.getInstance().findAll(RequestURLEntity.class)
                .subscribeOn(Schedulers.io())
                .subscribe(new DbCallback<List<RequestURLEntity>>() {
                    @Override
                    public void onSuccess(List<RequestURLEntity> requestURLEntities) {
                        LogUtils.d("获取当前数据缓存请求数成功");
                        if (requestURLEntities != null) {

                            LogUtils.d("当前数据缓存请求数： " + requestURLEntities.size());
                            for (RequestURLEntity entity : requestURLEntities) {
                                String requestURL = entity.getRequestURL();
                                String cacheTime = entity.getCacheTime();

                                // The URL and the cache time are both stored AES-encrypted and are
                                // decrypted here before use.
                                final String url = AESUtils.decrypt(requestURL);
                                final String time = AESUtils.decrypt(cacheTime);

                                LogUtils.d("数据请求记录：requestURL：" + url + " | cacheTime：" + time);
                                // 先删除该条缓存记录
                                DbManager.getInstance().delete(entity, entity.getId())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new DbCallback<RequestURLEntity>() {
                                            @Override
                                            public void onSuccess(RequestURLEntity requestURLEntity) {
                                                LogUtils.d("删除缓存请求数据成功！！！");
                                            }

                                            @Override
                                            public void onFailure(Throwable throwable) {
                                                LogUtils.e("删除缓存请求数据失败！！！【" + throwable.getMessage() + "】");
                                            }
                                        });
                                // The delete for this record has already been issued, so an entry
                                // whose URL or time decrypts to empty is discarded without an
                                // upload.
                                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(
                                        time)) {
                                    continue;
                                }
                                // domain is the part of the URL before the query string; if the
                                // split returns null or nothing, it is an empty string.
                                String[] parts = ToolUtils.splitURLAndQueryParams(url);
                                String domain = parts != null && parts.length > 0 ? parts[0] : "";
                                String netAccess = "";    // 网络类型
                                String netAccessSubtype = "";    // 网络详细类型
                                String netCarrier = "";    // 运营商名字
                                // 用当前网络信息覆盖缓存请求中的网络参数
                                String[] networkAccessMode = DeviceInfoUtils.getNetworkAccessMode(AppUtils.getContext());
                                // The array holds the access type, then the subtype; if it is
                                // null, both stay empty strings.
                                if ( networkAccessMode != null) {
                                    netAccess = networkAccessMode[0];
                                    netAccessSubtype = networkAccessMode[1];
                                }
                                String operatorName = DeviceInfoUtils.getNetworkOperatorName(AppUtils.getContext());
                                if (!TextUtils.isEmpty(operatorName)) {
                                    netCarrier = operatorName;
                                }
                                // Only keys already present are replaced, so a cached URL without
                                // a network parameter is sent without it and does not gain one.
                                Map<String, String> paramsMap = ToolUtils.getQueryParams(url);
                                // 只覆盖已存在的键
                                if (paramsMap.containsKey("net_access")) {
                                    paramsMap.put("net_access", netAccess);
                                }
                                if (paramsMap.containsKey("net_access_subtype")) {
                                    paramsMap.put("net_access_subtype", netAccessSubtype);
                                }
                                if (paramsMap.containsKey("net_carrier")) {
                                    paramsMap.put("net_carrier", netCarrier);
                                }
                                // A time that does not parse leaves timeStamp at 0, and that value
                                // is passed to isSameDay.
                                long timeStamp = 0L;
                                try {
                                    timeStamp = Long.valueOf(time);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                boolean isSameDay = TimeUtils.isSameDay(timeStamp);
                                // A request cached on an earlier day is not uploaded, and its
                                // record has already been deleted.
                                if (isSameDay) {
                                    LogUtils.d("缓存时间与当前时间为同一天，开始补传");
                                    UploadHelper.upload(domain, paramsMap, true);
                                }
                            }
                        }
                        // Cleared after the loop has issued its deletes and uploads, which run on
                        // their own subscriptions.
                        uploading = false;
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtils.e("获取当前数据缓存请求数失败： " + throwable.getMessage());
                        // Also cleared on failure, so the next network change can start a new
                        // pass.
                        uploading = false;
                    }
                });
    }
}
