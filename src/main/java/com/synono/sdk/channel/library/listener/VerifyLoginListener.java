/*
 * Results of PlatformLoginHelper.loginVerify, delivered on the main thread; finish follows the
 * success or failure callback.
 */
package com.synono.sdk.channel.library.listener;

import java.util.Map;

public interface VerifyLoginListener {
    void onVerifyLoginSuccess(Map<String, String> data);

    void onVerifyLoginFailure(int code, String message);

    void onVerifyLoginFinish();
}
