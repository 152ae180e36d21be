/*
 * Maps each ad base type to entries from platform to class name. Platform plug-ins register
 * through the add methods, and createAdModel builds instances by reflection. Both map levels are
 * ConcurrentHashMaps, so registration and lookup may come from different threads. A registration
 * must come before creation, and a later one for the same type and platform replaces the earlier
 * name.
 */
package com.synono.sdk.core.proxy.plugin.config;

import com.synono.sdk.core.ad.model.ADBannerModel;
import com.synono.sdk.core.ad.model.ADBaseModel;
import com.synono.sdk.core.ad.model.ADFullScreenVideoModel;
import com.synono.sdk.core.ad.model.ADInteractionExpressModel;
import com.synono.sdk.core.ad.model.ADNativeExpressModel;
import com.synono.sdk.core.ad.model.ADRewardVideoModel;
import com.synono.sdk.core.ad.model.ADSplashModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各广告平台的广告模型类名，按广告类型和平台登记
 */
public class ADModelsConfig {

    private static final Map<Class<? extends ADBaseModel>, Map<String, String>> adModels = new ConcurrentHashMap<>();

    public static void addSplashAdModel(String platform, String className) {
        addAdModel(ADSplashModel.class, platform, className);
    }

    public static void addBannerAdModel(String platform, String className) {
        addAdModel(ADBannerModel.class, platform, className);
    }

    public static void addRewardVideoAdModel(String platform, String className) {
        addAdModel(ADRewardVideoModel.class, platform, className);
    }

    public static void addFullScreenVideoAdModel(String platform, String className) {
        addAdModel(ADFullScreenVideoModel.class, platform, className);
    }

    public static void addInteractionExpressAdModel(String platform, String className) {
        addAdModel(ADInteractionExpressModel.class, platform, className);
    }

    public static void addNativeExpressAdModel(String platform, String className) {
        addAdModel(ADNativeExpressModel.class, platform, className);
    }

    private static void addAdModel(Class<? extends ADBaseModel> type, String platform, String className) {
        // computeIfAbsent creates each inner map once per type; ConcurrentHashMap rejects a null
        // platform or class name with NullPointerException.
        adModels.computeIfAbsent(type, key -> new ConcurrentHashMap<>()).put(platform, className);
    }

    /**
     * A new instance of the class registered for this type and platform, or null when none is.
     *
     * @param type 广告类型，如 ADBannerModel.class
     */
    public static <T extends ADBaseModel> T createAdModel(Class<T> type, String platform) {
        // The key is the exact base class, so asking with a concrete subclass finds nothing and
        // returns null.
        Map<String, String> classNames = adModels.get(type);
        String className = classNames != null ? classNames.get(platform) : null;
        if (className == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; its absence, or a constructor that
            // throws, becomes IllegalStateException, while a registered class of the wrong type
            // makes cast throw ClassCastException.
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("创建广告模型失败：" + className, e);
        }
    }
}
