/*
 * Stand-in for the wan58 SDK's exit listener: confirmed or declined.
 */
package com.telmeno.sdk.listener;

public interface OnExitListener {
    void onSuccess();

    void onError();
}
