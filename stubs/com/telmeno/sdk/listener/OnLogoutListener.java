/*
 * Stand-in for the wan58 SDK's logout listener.
 */
package com.telmeno.sdk.listener;

public interface OnLogoutListener {
    void onSuccess();
}
