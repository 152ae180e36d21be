package com.synono.sdk.core.ad.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.listener.ADPreLoadListener;

import java.lang.ref.WeakReference;

/**
 * 广告模型基类
 */
public abstract class ADBaseModel {

    public ADConfig mConfig;
    // 广告关闭后，模型自行发起的预加载所用的回调
    public ADPreLoadListener mPreLoadADListener;
    private WeakReference<Activity> mActivity;
    private WeakReference<ViewGroup> mViewGroup;

    /**
     * Sets what the model loads for and where; the activity and the container are held weakly.
     */
    public void init(Activity activity, ViewGroup viewGroup, ADConfig config, ADPreLoadListener preLoadADListener) {
        mActivity = new WeakReference<>(activity);
        mViewGroup = new WeakReference<>(viewGroup);
        mConfig = config;
        mPreLoadADListener = preLoadADListener;
    }

    /**
     * The activity, or null when it is gone, finishing or destroyed.
     */
    public Activity getValidActivity() {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    /**
     * The container, or null when it is gone.
     */
    public ViewGroup getValidViewGroup() {
        return mViewGroup.get();
    }

    public abstract void destroy(String tag);
}
