/*
 * Login outcome: success with the user, failure with a code and message, or cancel.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.model.UserInfo;

public interface LoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailure(int code, String message);

    void onLoginCancel();
}
