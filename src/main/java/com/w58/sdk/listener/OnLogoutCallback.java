/*
 * Called by a channel once the user has logged out.
 */
package com.w58.sdk.listener;

public interface OnLogoutCallback {
    void onSuccess();
}
