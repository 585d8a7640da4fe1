/*
 * Stand-in for the wan58 SDK's ad-platform report; it logs the amount reported.
 */
package com.telmeno.sdk;

import android.util.Log;

import com.w58.sdk.listener.PayParam;

public class AppLogManager {
    private static AppLogManager instance;

    public static synchronized AppLogManager getInstance() {
        if (instance == null) {
            instance = new AppLogManager();
        }
        return instance;
    }

    public void pay(PayParam payParam, boolean success) {
        Log.i("AppLog", "pay money=" + payParam.money + " success=" + success);
    }
}
