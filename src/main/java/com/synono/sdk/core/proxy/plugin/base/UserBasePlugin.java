/*
 * Declares the abstract hooks that a channel's user plug-in fills in, plus the shared
 * uploadRoleData helper for subclasses. That helper collects the five role fields of JYGameInfo,
 * the network access mode and subtype, and the carrier name. It passes them to UploadHelper with
 * JYSDK's server URL plus ROLE_PATH, so it relies on JYSDK.init having set the URL first.
 */
package com.synono.sdk.core.proxy.plugin.base;

import android.app.Activity;
import android.app.Application;

import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.utils.DeviceInfoUtils;
import com.synono.sdk.openapi.union.UploadHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The account and role hooks that a channel's user plug-in fills in.
 */
public abstract class UserBasePlugin {
    public static final String ROLE_PATH = "/role/report";

    public abstract void initUser(Application application);

    public abstract void login(Activity activity, LoginListener listener);

    public abstract void logout(Activity activity, LogoutListener listener);

    public abstract void loginFinish(JYGameInfo gameInfo);

    public abstract void createRole(JYGameInfo gameInfo);

    public abstract void enterGame(JYGameInfo gameInfo);

    public abstract void roleLevel(JYGameInfo gameInfo);

    public abstract void loadingStart();

    public abstract void loadingEnd();

    public abstract void stageStart(int stage);

    public abstract void stageEnd(int stage, boolean success);

    /**
     * Reports the role and the current network to the SDK server; a failed report is cached.
     */
    protected void uploadRoleData(Activity activity, JYGameInfo gameInfo) {
        // Insertion order fixes the parameter order of the report; unset role fields are passed on
        // as null values.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("role_id", gameInfo.getRoleId());
        params.put("role_name", gameInfo.getRoleName());
        params.put("role_level", gameInfo.getRoleLevel());
        params.put("server_id", gameInfo.getServerId());
        params.put("server_name", gameInfo.getServerName());
        // Index 0 is the access type and index 1 the mobile subtype, for example mobile and LTE;
        // both are empty with no network.
        String[] networkAccessMode = DeviceInfoUtils.getNetworkAccessMode(activity);
        params.put("net_access", networkAccessMode[0]);
        params.put("net_access_subtype", networkAccessMode[1]);
        // Empty string when the carrier name is unknown.
        params.put("net_carrier", DeviceInfoUtils.getNetworkOperatorName(activity));
        UploadHelper.upload(JYSDK.getInstance().getServerUrl() + ROLE_PATH, params, true);
    }
}
