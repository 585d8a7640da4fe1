package com.telmeno.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the pay-result broadcast, action "aoy.wx.BroadcastRecevier". Its string extra
 * "pay_result" tells the outcome: "success", "cancel", or anything else an error, whose text is
 * the string extra "msg".
 */
public class PayReceiver extends BroadcastReceiver {
    private onPayInfoListener onPayInfoListener;

    public void setOnPayInfoListener(onPayInfoListener onPayInfoListener) {
        this.onPayInfoListener = onPayInfoListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (onPayInfoListener == null) {
            return;
        }
        String result = intent.getStringExtra("pay_result");
        if ("success".equals(result)) {
            onPayInfoListener.onSuccess(context);
        } else if ("cancel".equals(result)) {
            onPayInfoListener.onCancel();
        } else {
            onPayInfoListener.onError(intent.getStringExtra("msg"));
        }
    }

    public interface onPayInfoListener {
        void onSuccess(Context context);

        void onError(String msg);

        void onCancel();
    }
}
