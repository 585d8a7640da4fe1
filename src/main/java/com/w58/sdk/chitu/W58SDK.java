/*
 * Adapts the game-facing W58SDKImpl interface to the ChituPlatform singleton. Activity lifecycle
 * calls are forwarded unchanged, and login, logout, pay, exit and role uploads are turned into the
 * platform's own calls. The outcomes come back through one ChituSDKCallBack, registered in
 * initSDK, which updates the shared isInit and isLogin flags and hands each result to whichever
 * game listener was stored most recently. onCreate must run first: it casts the context to the
 * activity that later calls use, reads the app metadata and starts initialisation. A login
 * requested before initialisation succeeds is parked and replayed once it does.
 */
package com.w58.sdk.chitu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.chitu350.game.sdk.ChituPayParams;
import com.chitu350.game.sdk.ChituUserExtraData;
import com.chitu350.game.sdk.connect.ChituSDKCallBack;
import com.chitu350.game.sdk.verify.ChituToken;
import com.chitu350.mobile.ChituPlatform;
import com.telmeno.sdk.util.MgLog;
import com.w58.sdk.bean.RoleInfo;
import com.w58.sdk.impl.W58SDKImpl;
import com.w58.sdk.listener.LoginResultParam;
import com.w58.sdk.listener.OnExitCallback;
import com.w58.sdk.listener.OnLoginCallback;
import com.w58.sdk.listener.OnLogoutCallback;
import com.w58.sdk.listener.OnPayCallback;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.OnVerifiedInfoCallback;
import com.w58.sdk.listener.PayParam;
import com.w58.sdk.utils.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class W58SDK implements W58SDKImpl {

    /**
     * Set only by the init callback: true on result 1, false on any other result. login reads it
     * to decide whether to start at once or wait.
     */
    private boolean isInit = false;
    /**
     * Set to true by a successful login result and cleared by a failed one or by any logout
     * result. logout and updateGameRoleData refuse to run while it is false.
     */
    private boolean isLogin = false;
    private OnLoginCallback mOnLoginCallback;
    private OnLogoutCallback onLogoutCallback;
    private Activity mActivity;
    /**
     * Holds at most one deferred login. A second login call made before init succeeds replaces the
     * first, so only the latest callback gets a result.
     */
    private Runnable onceLogin;
    private String tt_appid = "";
    private String productCode;
    private String productKey;
    private String userToken;
    private boolean isShowFloatView = false;
    private String mThirdUid = "";
    private int mAppId = 0;
    private int mGameId = 0;
    /**
     * The last role passed to updateGameRoleData. pay reads its vipLevel and falls back to "0"
     * while it is null.
     */
    private RoleInfo mRoleInfo;
    /**
     * Starts true and becomes false after the first accepted role upload. That first upload also
     * reports type 3 (entering the server).
     */
    private boolean isFirstUpload =true;
    /**
     * Replaced on each pay call, so the platform's pay result always goes to the most recent
     * caller.
     */
    private OnPayCallback mOnPayCallback;
    private OnExitCallback mOnExitCallback;
    /**
     * Stays null until the first successful login. Each later success replaces it with a new
     * object holding only the token timestamp.
     */
    private JSONObject loginJsonObject;

    @Override
    public void attachBaseContext(Activity activity, Context baseContext) {
        ChituPlatform.getInstance().chituattachBaseContext(baseContext);
    }

    @Override
    public void onCreate(Context context) {
        // The context must be an Activity, or a ClassCastException is thrown. The stored activity
        // is reused for init, login, pay, role upload and for finishing on exit.
        mActivity = (Activity) context;
        // Reads the metadata before initSDK starts.
        getAppID(context);
        initSDK();
    }

    @Override
    public void onStart(Context context) {
        ChituPlatform.getInstance().chituOnStart();
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        ChituPlatform.getInstance().chituOnNewIntent(intent);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        ChituPlatform.getInstance().chituOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart(Context context) {
        ChituPlatform.getInstance().chituOnRestart();
    }

    @Override
    public void onPause(Context context) {
        ChituPlatform.getInstance().chituOnPause();
    }

    @Override
    public void onResume(Context context) {
        ChituPlatform.getInstance().chituOnResume();
    }

    @Override
    public void onStop(Context context) {
        ChituPlatform.getInstance().chituOnStop();
    }

    @Override
    public void onDestroy(Context context) {
        ChituPlatform.getInstance().chituOnDestroy();
    }

    @Override
    public void onBackPressed(Context context) {
        // Back presses go through the platform exit flow. If that flow reaches onExit,
        // mOnExitCallback is only notified when exit() has been called earlier, because onExit
        // skips a null callback.
        ChituPlatform.getInstance().chituExit((Activity) context);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        ChituPlatform.getInstance().chituOnConfigurationChanged(newConfig);

    }

    private void initSDK() {
        // Each call registers a new callback object. The retry dialog therefore registers again on
        // every retry.
        ChituPlatform.getInstance().chituInitSDK(mActivity, null, new ChituSDKCallBack() {
            @Override
            public void onInitResult(int resultCode) {
                // Only code 1 counts as success; any other value takes the failure branch.
                if (resultCode == 1) {
                    Log.i("chitu", "init success");
                    isInit = true;
                    // Replays a login that was requested before init finished.
                    if (onceLogin != null) {
                        onceLogin.run();
                    }
                } else {
                    Log.i("chitu", "init fail");
                    isInit = false;

                    // The dialog cannot be dismissed without pressing retry, which calls initSDK
                    // again. Init is retried until it succeeds.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity)
                            .setCancelable(false).setMessage("初始化失败,请重试");
                    alertDialog.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            initSDK();
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.create().show();
                }
            }


            // Clears isLogin for any logout code. onLogoutCallback is used directly, so
            // setUserLogoutCallback is expected to have been called before a logout result
            // arrives.
            @Override
            public void onLogoutResult(int logoutCode) {
                Log.i("chitu ", "logout success");
                isLogin = false;
                onLogoutCallback.onSuccess();
            }


            // Tells the game through the exit callback of the latest exit call, then finishes the
            // activity, kills the process and exits, so no code runs after this callback.
            @Override
            public void onExit() {
                Log.i("chitu ", "onExit");
                if (mOnExitCallback != null) {
                    mOnExitCallback.success();
                }
                mActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }


            @Override
            public void onPayResult(int resultCode) {
                // 10：支付成功，11：支付失败，33：取消支付
                if (resultCode == 10) {
                    // Success is reported with code 1. Failure and cancel both use -1 and differ
                    // only in the message.
                    mOnPayCallback.paySuccess(1, "支付成功");
                } else if (resultCode == 11) {
                    mOnPayCallback.payError(-1, "支付失败");
                } else if (resultCode == 33) {
                    mOnPayCallback.payError(-1, "取消支付");
                }
            }

            @Override
            public void onLoginResult(ChituToken tokenInfo) {
                Log.i("chitu", "demo : get token success,  tokenInfo : " + tokenInfo);
                if (tokenInfo.isSuc()) {
                    Log.i("chitu", "Token received");
                    Log.i("chitu", "userid : " + tokenInfo.getUserID());
                    loginJsonObject = new JSONObject();
                    try {
                        loginJsonObject.put("timestamp", tokenInfo.getTimestamp());
                    } catch (JSONException e) {
                        // Wraps the checked JSONException in an unchecked exception, so a failure
                        // here escapes the callback before isLogin is set.
                        throw new RuntimeException(e);
                    }
                    isLogin = true;

                    LoginResultParam loginResultParam = new LoginResultParam();
                    // The game receives the platform token, with the platform user id passed as
                    // the username.
                    loginResultParam.setToken(tokenInfo.getToken());
                    loginResultParam.setUsername(tokenInfo.getUserID());
                    loginResultParam.setMsg("登录成功");
                    loginResultParam.setCode(1);

                    mOnLoginCallback.onLoginSuccess(loginResultParam);
                } else {
                    Log.i("chitu", "get Token fail");
                    isLogin = false;
                    mOnLoginCallback.onLoginFailure(-1, "登录失败");
                }
            }
        });
    }

    /**
     *退出登录
     */
    public void doSDKLogout(final Context context) {
        // The context must be an Activity. Completion arrives through onLogoutResult, not from
        // this call.
        ChituPlatform.getInstance().chituLogout((Activity)context);
    }


    private void doLogin() {
        // Runs the platform login on the UI thread, so login can be called from any thread. The
        // result comes back through onLoginResult.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ChituPlatform.getInstance().chituLogin(mActivity);
            }
        });
    }

    @Override
    public void login(Context context, boolean isBackgroad, OnLoginCallback onLoginCallback) {
        mOnLoginCallback = onLoginCallback;

        // Before init succeeds, the login is only parked in onceLogin. The init callback runs it
        // later.
        if (!isInit) {
            MgLog.msg("初始化还未成功");
            onceLogin = new Runnable() {
                @Override
                public void run() {
                    doLogin();
                }
            };
        } else {
            doLogin();
        }
    }

    @Override
    public void login(Context context, boolean isBackgroad) {

    }

    /**
     * The isLogin check and the toast both run on the UI thread, after any work already queued
     * there.
     */
    @Override
    public void logout(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isLogin) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                doSDKLogout(context);
            }
        });

    }

    @Override
    public void setUserLogoutCallback(OnLogoutCallback onLogoutCallback) {
        this.onLogoutCallback = onLogoutCallback;

    }

    @Override
    public void exit(Context context, OnExitCallback onExitCallback) {
        // Stored before the exit call so that onExit, which kills the process, can report to this
        // listener.
        mOnExitCallback = onExitCallback;
        ChituPlatform.getInstance().chituExit((Activity) context);
    }

    @Override
    public void getVerifiedInfo(Context context, OnVerifiedInfoCallback onVerifiedInfoCallback) {
    }

    /**
     * 获取appID
     *
     * @param context
     */
    private void getAppID(Context context) {
        // Reads the application's own metadata. FileUtil supplies the product code and key, while
        // the two ids come from manifest metadata.
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;

            // Without a metadata bundle, none of the four fields is set: the codes stay null and
            // both ids stay 0.
            if (null != metaData) {
                productCode = FileUtil.assetFileName(context, "ttq_product_code");
                productKey = FileUtil.assetFileName(context, "ttq_product_key");
                // Bundle.getInt returns 0 when the key is missing or not an int.
                mAppId = metaData.getInt("QLJH_APPID");
                mGameId = metaData.getInt("QLJH_GAMEID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the trace is printed and all four fields keep their
            // defaults.
            e.printStackTrace();
        }
    }

    @Override
    public void pay(Context context, final PayParam payParam, OnPayCallback onPayCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mOnPayCallback = onPayCallback;

                ChituPayParams chituPayParams = new ChituPayParams();
                // Every order is sent as a single item with a coin count of 1. The price comes
                // from payParam.money.
                chituPayParams.setBuyNum(1);
                chituPayParams.setCoinNum(1);
                chituPayParams.setExtension(payParam.attach);
                chituPayParams.setPrice(payParam.money);
                chituPayParams.setProductId(payParam.productName);
                chituPayParams.setProductName(payParam.productName);
                chituPayParams.setProductDesc(payParam.productDesc);
                chituPayParams.setRoleId(payParam.roleId);
                chituPayParams.setRoleName(payParam.roleName);
                // roleLevel must be a decimal integer string. Otherwise parseInt throws on the UI
                // thread and no pay call is made.
                chituPayParams.setRoleLevel(Integer.parseInt(payParam.roleLevel));
                chituPayParams.setServerId(payParam.serverid);
                chituPayParams.setServerName(payParam.serverName);
                if (mRoleInfo != null && mRoleInfo.vipLevel != null) {
                    chituPayParams.setVip(String.valueOf(mRoleInfo.vipLevel));
                } else {
                    chituPayParams.setVip("0");
                }

                // The order is shown on the activity stored in onCreate, not on the context passed
                // in.
                ChituPlatform.getInstance().chituPay(mActivity, chituPayParams);

            }
        });
    }


    @Override
    public void updateGameRoleData(Context context, RoleInfo roleInfo,
                                   OnUploadCallback onUploadCallback) {
        // Uploads are dropped with a toast while not logged in. Nothing is stored or submitted in
        // that case.
        if (!isLogin) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        mRoleInfo = roleInfo;
        MgLog.msg("roleInfo.roleName=" + roleInfo.roleName);
        MgLog.msg("roleInfo.roleId=" + roleInfo.roleId);
        MgLog.msg("roleInfo.serverName=" + roleInfo.serverName);
        MgLog.msg("roleInfo.serverId=" + roleInfo.serverId);
        MgLog.msg("roleInfo.roleLevel=" + roleInfo.roleLevel);
        MgLog.msg("roleInfo.roleBalance=" + roleInfo.roleBalance);
        MgLog.msg("roleInfo.partyName=" + roleInfo.partyName);
        MgLog.msg("roleInfo.vipLevel=" + roleInfo.vipLevel);
        MgLog.msg("roleInfo.roleEvent=" + roleInfo.roleLevel);

        // Builds the record once. The steps below change only its data type and resubmit the same
        // object.
        ChituUserExtraData data = getGameRoleInfo(roleInfo);

        // 数据类型：2 创建角色，3 进入服务器，4 角色升级
        if (roleInfo.isCreateRole) {
            data.setDataType(2);
        } else {
            data.setDataType(4);

        }

        // First upload of a new role: submits types 2 then 3; later ones submit only 2. First
        // upload of an existing role: submits 3 then 4; later ones submit only 4.
        if (roleInfo.isCreateRole) {
            ChituPlatform.getInstance().chituSubmitExtendData(mActivity, data);
            if (isFirstUpload){//第一次上报时还要提交进入服务器
                data.setDataType(3);
                ChituPlatform.getInstance().chituSubmitExtendData(mActivity, data);
            }
            isFirstUpload=false;
        } else {
            if (isFirstUpload){//第一次上报时还要提交进入服务器
                data.setDataType(3);
                ChituPlatform.getInstance().chituSubmitExtendData(mActivity, data);
            }
            isFirstUpload=false;
            // Resets the type to 4, because the first-upload step above may have changed it to 3.
            data.setDataType(4);
            ChituPlatform.getInstance().chituSubmitExtendData(mActivity, data);

        }

    }

    /**
     * Copies server, role and level fields from the role info. Guild, profession, gender and money
     * use fixed placeholder values instead.
     */
    private ChituUserExtraData getGameRoleInfo(RoleInfo roleInfo) {
        ChituUserExtraData data = new ChituUserExtraData();
        data.setServerID(roleInfo.serverId);//区ID
        data.setServerName(roleInfo.serverName);//区名字
        data.setRoleName(roleInfo.roleName);
        data.setRoleLevel(roleInfo.roleLevel);
        data.setRoleID(roleInfo.roleId);
        data.setMoneyNum("0");
        // roleCreateTime and rolePower must parse as long, and vipLevel as int, or
        // NumberFormatException is thrown before anything is submitted.
        data.setRoleCreateTime(Long.parseLong(roleInfo.roleCreateTime));//角色创建时间戳
        data.setGuildId("");
        data.setGuildName("");
        data.setGuildLevel("0");//军团等级
        data.setGuildLeader("");//军团团长
        data.setPower(Long.parseLong(roleInfo.rolePower));//   角色的战力值
        data.setProfessionid(0);
        data.setProfession("无");
        data.setGender("无");
        data.setProfessionroleid(123);
        data.setProfessionrolename("无");
        data.setVip(Integer.parseInt(roleInfo.vipLevel));
        data.setExt("ext");

        return data;
    }

    @Override
    public void initApplication(Context baseContext) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results unchanged. The activity argument is not used.
        ChituPlatform.getInstance().chituOnRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public JSONObject getExtJson() {
        // Returns null before the first successful login.
        return loginJsonObject;
    }
}
