/*
 * Stand-in for the Chitu platform SDK (its sign-in and billing service). Init answers 1; login
 * answers a signed-in guest with a token made fresh for each login; logout answers at once; pay
 * answers unpaid (11); exit asks in a dialog and answers onExit on confirm. The rest is logged
 * under the tag "chitu".
 */
package com.chitu350.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.chitu350.game.sdk.ChituPayParams;
import com.chitu350.game.sdk.ChituUserExtraData;
import com.chitu350.game.sdk.connect.ChituSDKCallBack;
import com.chitu350.game.sdk.verify.ChituToken;

import java.util.UUID;

public class ChituPlatform {
    private static final String TAG = "chitu";
    private static final int PAY_FAIL = 11;
    private static ChituPlatform instance;
    private ChituSDKCallBack callBack;

    public static synchronized ChituPlatform getInstance() {
        if (instance == null) {
            instance = new ChituPlatform();
        }
        return instance;
    }

    public void chituInitSDK(Activity activity, Bundle savedInstanceState, ChituSDKCallBack callBack) {
        this.callBack = callBack;
        Log.i(TAG, "chituInitSDK: onInitResult(1)");
        callBack.onInitResult(1);
    }

    public void chituLogin(Activity activity) {
        String userId = "guest" + Long.toHexString(UUID.randomUUID().getMostSignificantBits() & 0xffffffL);
        String token = UUID.randomUUID().toString().replace("-", "");
        Log.i(TAG, "chituLogin " + userId);
        callBack.onLoginResult(new ChituToken(true, userId, token, System.currentTimeMillis() / 1000));
    }

    public void chituLogout(Activity activity) {
        Log.i(TAG, "chituLogout");
        callBack.onLogoutResult(1);
    }

    public void chituPay(Activity activity, ChituPayParams params) {
        Log.i(TAG, "chituPay " + params);
        callBack.onPayResult(PAY_FAIL);
    }

    public void chituExit(Activity activity) {
        Log.i(TAG, "chituExit");
        new AlertDialog.Builder(activity).setMessage("退出游戏?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onExit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void chituSubmitExtendData(Activity activity, ChituUserExtraData data) {
        Log.i(TAG, "chituSubmitExtendData " + data);
    }

    public void chituattachBaseContext(Context baseContext) {
        Log.i(TAG, "chituattachBaseContext");
    }

    public void chituOnStart() {
        Log.i(TAG, "chituOnStart");
    }

    public void chituOnRestart() {
        Log.i(TAG, "chituOnRestart");
    }

    public void chituOnResume() {
        Log.i(TAG, "chituOnResume");
    }

    public void chituOnPause() {
        Log.i(TAG, "chituOnPause");
    }

    public void chituOnStop() {
        Log.i(TAG, "chituOnStop");
    }

    public void chituOnDestroy() {
        Log.i(TAG, "chituOnDestroy");
    }

    public void chituOnNewIntent(Intent intent) {
        Log.i(TAG, "chituOnNewIntent");
    }

    public void chituOnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "chituOnActivityResult " + requestCode + " " + resultCode);
    }

    public void chituOnConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "chituOnConfigurationChanged");
    }

    public void chituOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "chituOnRequestPermissionsResult " + requestCode);
    }
}
