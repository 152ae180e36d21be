/*
 * Lazily created singleton through which the game starts the SDK. init stores the activity and
 * server URL and gives the Application to AppUtils. It then creates and inits the channel
 * UserPlugin and the ad plug-in and registers a connectivity receiver. The getters return null
 * until init has run.
 */
package com.synono.sdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.synono.sdk.core.ad.xiaomi.proxy.plugin.ADPlugin;
import com.synono.sdk.core.proxy.plugin.base.UserBasePlugin;
import com.synono.sdk.core.proxy.plugin.channel.UserPlugin;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.union.NetworkStateReceiver;

/**
 * The SDK's entry point for the game: init starts the channel's plug-ins.
 */
public class JYSDK {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile JYSDK instance;
    private Activity contextActivity;
    private String serverUrl;
    private UserBasePlugin userPlugin;

    public static JYSDK getInstance() {
        if (instance == null) {
            synchronized (JYSDK.class) {
                if (instance == null) {
                    instance = new JYSDK();
                }
            }
        }
        return instance;
    }

    /**
     * @param activity  the game's activity, kept as the SDK's context activity
     * @param serverUrl the SDK server's address, e.g. "https://sdk.example.com"
     */
    public void init(Activity activity, String serverUrl) {
        this.contextActivity = activity;
        this.serverUrl = serverUrl;
        Application application = activity.getApplication();
        // Set before the plug-ins start, so AppUtils.getContext is ready while they initialize.
        AppUtils.init(application);
        userPlugin = new UserPlugin();
        userPlugin.initUser(application);
        // Only the user plug-in is kept; the ad plug-in instance is not referenced after initAD.
        new ADPlugin().initAD(application);
        application.registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public Activity getContextActivity() {
        return contextActivity;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public UserBasePlugin getUserPlugin() {
        return userPlugin;
    }
}
