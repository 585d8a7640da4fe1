/*
 * Declares every operation a channel must supply: application and activity lifecycle hooks,
 * permission results, login and logout, exit, real-name lookup, payment, role reporting, and an
 * extra JSON getter. All results except getExtJson's come back through the callback objects passed
 * in, not as return values.
 */
package com.w58.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.w58.sdk.bean.RoleInfo;
import com.w58.sdk.listener.OnExitCallback;
import com.w58.sdk.listener.OnLoginCallback;
import com.w58.sdk.listener.OnLogoutCallback;
import com.w58.sdk.listener.OnPayCallback;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.OnVerifiedInfoCallback;
import com.w58.sdk.listener.PayParam;

import org.json.JSONObject;

/**
 * What each channel (com.w58.sdk.&lt;channel&gt;.W58SDK) does for the game; W58SDKManager hands
 * every call on to the channel that the manifest names.
 */
public interface W58SDKImpl {
    void initApplication(Context baseContext);

    void attachBaseContext(Activity activity, Context baseContext);

    /**
     * W58SDKManager passes the Activity itself as this Context for each lifecycle call it
     * forwards.
     */
    void onCreate(Context context);

    void onStart(Context context);

    void onNewIntent(Context context, Intent intent);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onRestart(Context context);

    void onPause(Context context);

    void onResume(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onBackPressed(Context context);

    void onConfigurationChanged(Context context, Configuration newConfig);

    /**
     * Takes an Activity rather than a Context, matching how Android delivers permission results to
     * an activity.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void login(Context context, boolean isShowQuickLogin, OnLoginCallback onLoginCallback);

    void login(Context context, boolean isShowQuickLogin);

    void logout(Context context);

    /**
     * Receives no Context. W58SDKManager calls it only when a channel is already loaded.
     */
    void setUserLogoutCallback(OnLogoutCallback onLogoutCallback);

    void exit(Context context, OnExitCallback onExitCallback);

    void getVerifiedInfo(Context context, OnVerifiedInfoCallback onVerifiedInfoCallback);

    void pay(Context context, PayParam payParam, OnPayCallback onPayCallback);

    void updateGameRoleData(Context context, RoleInfo roleInfo, OnUploadCallback onUploadCallback);

    JSONObject getExtJson();
}
