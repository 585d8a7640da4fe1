/*
 * Pay answer; ChargeTest expects code 1 on success, negative on error.
 */
package com.w58.sdk.listener;

public interface OnPayCallback {
    void paySuccess(int code, String msg);

    void payError(int code, String msg);
}
