/*
 * Extends the SDK splash screen so that MainActivity starts once the base class's onSplashStop has
 * run.
 */
package com.garrivio.cssx;

import android.content.Intent;

import com.telmeno.sdk.ui.SDKSplashActivity;

public class SplashActivity extends SDKSplashActivity {

    @Override
    protected void onSplashStop() {
        super.onSplashStop();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
    }
}
