/*
 * Pay outcome: the order id on success, else a message.
 */
package com.telmeno.sdk.listener;

public interface OnPayResultListenter {
    void onSuccess(int code, String orderId);

    void onError(int code, String msg);
}
