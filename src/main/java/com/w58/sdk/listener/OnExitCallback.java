/*
 * Tells the game whether the channel's exit succeeded or failed.
 */
package com.w58.sdk.listener;

public interface OnExitCallback {
    void success();

    void fail();
}
