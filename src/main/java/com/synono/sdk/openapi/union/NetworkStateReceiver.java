/*
 * Turns each connectivity broadcast into a NetworkType and passes it to the CacheUploader
 * singleton, once per broadcast received.
 */
package com.synono.sdk.openapi.union;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches ConnectivityManager.CONNECTIVITY_ACTION and hands the new network type to CacheUploader.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // NONE is kept when there is no active network, when it is not connected, or when it is
        // connected over a type other than Wi-Fi or mobile.
        NetworkType type = NetworkType.NONE;
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = NetworkType.WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = NetworkType.GPRS;
            }
        }
        CacheUploader.getInstance().onNetworkStateChange(type);
    }
}
