/*
 * Stand-in for the wan58 SDK's login listener.
 */
package com.telmeno.sdk.listener;

public interface OnLoginListener {
    void onSuccess(LoginResult result);

    void onError(int code, String msg);
}
