/*
 * Only a logout success is reported; no failure callback is defined.
 */
package com.synono.sdk.openapi.base.open.listener;

public interface LogoutListener {
    void onLogoutSuccess();
}
