/*
 * Reads the active network and the carrier for role reports, mapping missing values to empty
 * strings so that callers never get null.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    /**
     * @return {access, subtype}: {"wifi", ""}, {"mobile", "LTE"} and the like, or {"", ""} with no
     * network
     */
    public static String[] getNetworkAccessMode(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives two empty strings.
        if (info == null || !info.isConnected()) {
            return new String[]{"", ""};
        }
        // Every connected type other than Wi-Fi is reported as mobile with the network's subtype
        // name, which is empty when there is none.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new String[]{"wifi", ""};
        }
        String subtype = info.getSubtypeName();
        return new String[]{"mobile", subtype == null ? "" : subtype};
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when the device reports no operator.
        String name = manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
