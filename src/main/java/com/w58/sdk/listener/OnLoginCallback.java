/*
 * Login answer: a result object on success, else code and message.
 */
package com.w58.sdk.listener;

public interface OnLoginCallback {
    void onLoginSuccess(LoginResultParam param);

    void onLoginFailure(int code, String msg);
}
