/*
 * Stand-in for the wan58 SDK's splash screen: a plain page that calls onSplashStop() after a
 * short delay; onSplashStop() finishes it.
 */
package com.telmeno.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class SDKSplashActivity extends Activity {
    private static final long SPLASH_MS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_MS);
    }

    protected void onSplashStop() {
        finish();
    }
}
