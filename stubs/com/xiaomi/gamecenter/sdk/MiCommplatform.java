// Stand-in of Xiaomi's game-center account SDK, written from its callers in this project; a real
// game gets the SDK from Xiaomi. Its login is a plain dialog: 登录 signs in the install's own
// account, 取消 cancels.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.UUID;

public class MiCommplatform {
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_CANCEL = -12;
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("小米账号登录")
                .setCancelable(false)
                .setPositiveButton("登录", (dialog, which) ->
                        listener.finishLoginProcess(LOGIN_SUCCESS, account(activity)))
                .setNegativeButton("取消", (dialog, which) ->
                        listener.finishLoginProcess(LOGIN_CANCEL, null))
                .show();
    }

    /**
     * The install's account: its uid is made once and kept; each login gets a new session id.
     */
    private static MiAccountInfo account(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("mi_account", Activity.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            preferences.edit().putString("uid", uid).apply();
        }
        return new MiAccountInfo(uid, "小米用户", UUID.randomUUID().toString());
    }
}
