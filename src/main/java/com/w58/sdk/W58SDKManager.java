/*
 * A lazily created singleton holds one channel implementation and passes lifecycle, login, exit,
 * pay, role and real-name calls to it with the same arguments. The implementation is found by
 * reflection from manifest meta-data, so a channel class must have a no-argument constructor
 * reachable from here. Any failure to find the meta-data or the class turns into an
 * IllegalStateException on the call that first triggers a load.
 */
package com.w58.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.w58.sdk.bean.RoleInfo;
import com.w58.sdk.impl.W58SDKImpl;
import com.w58.sdk.listener.OnExitCallback;
import com.w58.sdk.listener.OnLoginCallback;
import com.w58.sdk.listener.OnLogoutCallback;
import com.w58.sdk.listener.OnPayCallback;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.OnVerifiedInfoCallback;
import com.w58.sdk.listener.PayParam;
import com.w58.sdk.utils.MLog;

/**
 * The one entry to the channel layer. Each call goes on to the channel's W58SDKImpl,
 * com.w58.sdk.&lt;channel&gt;.W58SDK, where the channel is the manifest's meta-data "w58_channel"
 * ("chitu" or "wan58"). The channel is loaded on the first call that brings a Context, and
 * afresh on each onCreate, which starts it for that activity.
 */
public class W58SDKManager {
    /**
     * Made on the first getInstance. The method is synchronized so that two threads cannot each
     * make one.
     */
    private static W58SDKManager instance;
    /**
     * Null until a call that carries a Context loads a channel; each onCreate replaces it.
     */
    private W58SDKImpl sdk;

    public static synchronized W58SDKManager getInstance() {
        if (instance == null) {
            instance = new W58SDKManager();
        }
        return instance;
    }

    private W58SDKManager() {
    }

    /**
     * The Context matters only for the first load; later calls reuse the instance already held.
     */
    private W58SDKImpl sdk(Context context) {
        if (sdk == null) {
            sdk = load(context);
        }
        return sdk;
    }

    /**
     * If there is no meta-data or no w58_channel key, channel is null and the class name becomes
     * com.w58.sdk.null.W58SDK, which fails below with "no W58SDK for channel null". With the value
     * wan58, com.w58.sdk.wan58.W58SDK is built instead.
     */
    private static W58SDKImpl load(Context context) {
        String channel;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            channel = metaData == null ? null : metaData.getString("w58_channel");
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapped so that callers need no checked-exception handling.
            throw new IllegalStateException(e);
        }
        try {
            W58SDKImpl impl = (W58SDKImpl) Class.forName("com.w58.sdk." + channel + ".W58SDK")
                    .getDeclaredConstructor().newInstance();
            MLog.msg(Log.INFO, "channel " + channel);
            return impl;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no W58SDK for channel " + channel, e);
        }
    }

    public void onCreate(Activity activity) {
        // Loading again picks up a changed w58_channel value. Only this fresh instance then
        // receives onCreate.
        sdk = load(activity);
        sdk.onCreate(activity);
    }

    public void attachBaseContext(Activity activity, Context base) {
        // Loads through base rather than the activity, because the activity's own context is not
        // attached yet while attachBaseContext runs.
        sdk(base).attachBaseContext(activity, base);
    }

    public void onStart(Activity activity) {
        sdk(activity).onStart(activity);
    }

    public void onPause(Activity activity) {
        sdk(activity).onPause(activity);
    }

    public void onResume(Activity activity) {
        sdk(activity).onResume(activity);
    }

    public void onRestart(Activity activity) {
        sdk(activity).onRestart(activity);
    }

    public void onStop(Activity activity) {
        sdk(activity).onStop(activity);
    }

    public void onDestroy(Activity activity) {
        sdk(activity).onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        sdk(activity).onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdk(activity).onActivityResult(activity, requestCode, resultCode, data);
    }

    public void login(Context context, boolean isShowQuickLogin, OnLoginCallback onLoginCallback) {
        sdk(context).login(context, isShowQuickLogin, onLoginCallback);
    }

    public void logout(Context context) {
        sdk(context).logout(context);
    }

    public void exit(Context context, OnExitCallback onExitCallback) {
        sdk(context).exit(context, onExitCallback);
    }

    public void pay(Context context, PayParam payParam, OnPayCallback onPayCallback) {
        sdk(context).pay(context, payParam, onPayCallback);
    }

    public void updateGameRoleData(Context context, RoleInfo roleInfo, OnUploadCallback onUploadCallback) {
        sdk(context).updateGameRoleData(context, roleInfo, onUploadCallback);
    }

    public void getVerifiedInfo(Context context, OnVerifiedInfoCallback onVerifiedInfoCallback) {
        sdk(context).getVerifiedInfo(context, onVerifiedInfoCallback);
    }

    /**
     * Brings no Context, so it reaches the channel that an earlier call loaded (onCreate comes
     * first); before any, there is no channel to register with.
     */
    public void setUserLogoutCallback(OnLogoutCallback onLogoutCallback) {
        if (sdk != null) {
            sdk.setUserLogoutCallback(onLogoutCallback);
        }
    }
}
