/*
 * Adapts the W58SDKImpl game-SDK interface onto the SDkManager singleton. initApplication and
 * onCreate set it up; login, pay, exit, the logout listener, verification and role upload are
 * forwarded to it, and its listener results are turned back into the w58 callback types. Login is
 * gated by an agreement popup that onCreate shows. A login requested before the user accepts is
 * parked in a Runnable and replayed on acceptance. After a successful payment, the amount may be
 * discounted and reported to AppLogManager according to two asset values, and most other lifecycle
 * hooks only write a log line.
 */
package com.w58.sdk.wan58;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.AppLogManager;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.SDkManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.NotifyBean;
import com.telmeno.sdk.constants.Constants;
import com.telmeno.sdk.entity.BaseRequset;
import com.telmeno.sdk.listener.LoginResult;
import com.telmeno.sdk.listener.OnExitListener;
import com.telmeno.sdk.listener.OnLoginListener;
import com.telmeno.sdk.listener.OnLogoutListener;
import com.telmeno.sdk.listener.OnPayResultListenter;
import com.telmeno.sdk.mvp.model.ScreenType;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.ui.NotifyActivity;
import com.telmeno.sdk.ui.PopupWindowAgreement;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * Each instance keeps its own manager reference and agreement state, but the login callback is
 * static and so shared by every instance.
 */
public class W58SDK implements W58SDKImpl {
    /**
     * Set to true only by the agreement popup's click handler and never reset, so once accepted,
     * later logins go straight to the manager.
     */
    private boolean isAgreement=false;
    /**
     * Assigned lazily by initApplication or onCreate. Methods that check it for null silently do
     * nothing until one of those has run.
     */
    private SDkManager sdkmanager;
    /**
     * Holds at most one deferred login. The popup click runs it, and the Runnable clears it after
     * the replayed login returns.
     */
    private Runnable onceLogin=null;
    /**
     * Written by the three-argument login and read by the two-argument one. A two-argument call
     * before any three-argument call passes null, and success and failure then reach no listener.
     */
    public static OnLoginCallback onLoginCallback = null;
    @Override
    public void initApplication(Context application) {
        if (sdkmanager == null) {
            sdkmanager = SDkManager.getInstance();
        }
        sdkmanager.initApplication(application);

        MgLog.msg("检测到 init 使用 必须在 Application 中初始化");
    }

    @Override
    public void login(final Context context, final boolean isShowQuickLogin) {
        // Until the agreement popup is accepted, the login is kept as a single pending Runnable; a
        // later call replaces it, so only the last one runs. It answers the callback of the latest
        // three-argument login, which is kept even while that login waits.
        if (!isAgreement){
            onceLogin=new Runnable() {
                @Override
                public void run() {
                    login(context,isShowQuickLogin,onLoginCallback);
                    onceLogin=null;
                }
            };
            return;
        }
        login(context, isShowQuickLogin, onLoginCallback);



    }

    @Override
    public void login(final Context context, boolean isShowQuickLogin, final OnLoginCallback listener) {
        // Stored before the agreement check, so a login that is deferred still becomes the
        // callback that a later two-argument login reuses.
        W58SDK.onLoginCallback = listener;
        if (!isAgreement){
            onceLogin=new Runnable() {
                @Override
                public void run() {
                    // By the time this runs, isAgreement is already true, so the recursive call
                    // takes the normal path to showLogin instead of deferring again.
                    login(context,isShowQuickLogin,listener);
                    onceLogin=null;
                }
            };
            return;
        }
        // With no manager yet, no login UI appears and neither listener method is called; only the
        // log line below is written.
        if (sdkmanager != null) {
            sdkmanager.showLogin(context, new OnLoginListener() {
                @Override
                public void onSuccess(LoginResult result) {
                    // The token and username are copied both onto the param itself and into its
                    // data bean, so callers reading either place see the same values.
                    LoginResultParam param = new LoginResultParam();
                    LoginResultParam.LoginResultParamDataBean dataBean = new LoginResultParam.LoginResultParamDataBean();
                    dataBean.setToken(result.token);
                    dataBean.setUsername(result.username);
                    param.setData(dataBean);
                    param.setToken(result.token);
                    param.setUsername(result.username);
                    if (listener != null) {
                        listener.onLoginSuccess(param);
                    }
                    // The floating view is shown only after the game's success callback has
                    // returned.
                    sdkmanager.showFloatView(context);

                    StringBuffer sb = new StringBuffer();
                    sb.append("检测到 login loginSuccess 回调").append("<br />").
                            append("ret.username =" + param.getUsername()).append("<br />").append("<br />")
                            .append("ret.memkey =" + (TextUtils.isEmpty(param.getToken()) ? "null" : "***"));
                    MgLog.msg(sb.toString());
                }

                @Override
                public void onError(int code, String msg) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("检测到 login loginError error code 回调").append("<br />")
                            .append("code =" + code + ": errorMsg null code null")
                            .append("<br />").append("msg =" + msg);

                    MgLog.msg(sb.toString());

                    // Failures are logged before the game is told, and the listener may be null.
                    if (listener != null) {
                        listener.onLoginFailure(code, msg);
                    }
                }
            });

        }

        MgLog.msg("检测到 login 使用 参数 isShowQuickLogin =" + isShowQuickLogin);

    }

    @Override
    public void logout(Context context) {
        MgLog.msg("检测到 logout 使用");
        sdkmanager.logout(context);
    }

    @Override
    public void pay(final Context context, final PayParam payParam, final OnPayCallback listener) {
        // Each empty or null field is logged as "null", but serverName is passed to showPay
        // without being logged.
        StringBuffer sb = new StringBuffer();
        sb.append("检测到 pay 使用 以下参数").append("<br />")
                .append("roleid =").append(TextUtils.isEmpty(payParam.roleId) ? "null" : payParam.roleId).append("<br />")
                .append("rolename =").append(TextUtils.isEmpty(payParam.roleName) ? "null" : payParam.roleName).append("<br />")
                .append("rolelevel =").append(TextUtils.isEmpty(payParam.roleLevel) ? "null" : payParam.roleLevel).append("<br />")
                .append("money =").append(TextUtils.isEmpty(payParam.money) ? "null" : payParam.money).append("<br />")
                .append("serverid =").append(TextUtils.isEmpty(payParam.serverid) ? "null" : payParam.serverid).append("<br />")
                .append("productName =").append(TextUtils.isEmpty(payParam.productName) ? "null" : payParam.productName).append("<br />")
                .append("productDesc =").append(TextUtils.isEmpty(payParam.productDesc) ? "null" : payParam.productDesc).append("<br />")
                .append("attach =").append(TextUtils.isEmpty(payParam.attach) ? "null" : payParam.attach);
        MgLog.msg(sb.toString());
        // The amount is parsed with Double.parseDouble, so a null money field throws
        // NullPointerException and non-numeric text throws NumberFormatException before any
        // payment UI opens. This call uses the singleton directly rather than the sdkmanager
        // field.
        SDkManager.getInstance().showPay(context, Double.parseDouble(payParam.money), payParam.roleId, payParam.roleName,
                payParam.roleLevel, payParam.serverid, payParam.serverName, payParam.productName, payParam.attach, new OnPayResultListenter() {
                    @Override
                    public void onSuccess(int code, String order_id) {
                        listener.paySuccess(code, order_id);
                        // Reporting runs only after the game's paySuccess callback, so the game
                        // sees the amount as it was before any discount is written back below.
                        checkAppLogReportPay();
                    }

                    // Reports the payment to AppLogManager when it meets the MIN_REPORT_MONEY
                    // asset threshold. An empty or zero threshold reports every payment. Before
                    // reporting, the amount is scaled by the REPORT_DISCOUNT asset, which defaults
                    // to 1. Example: threshold "6", money "30", rate "0.5" gives 15.0, which is
                    // reported as "15.00". Money "5" with the same threshold is not reported.
                    private void checkAppLogReportPay() {
                        String min_report_money = FileUtil.assetFileName(context, "MIN_REPORT_MONEY");
                        double report_money = 0;
                        if (TextUtils.isEmpty(min_report_money)) {
                        } else {
                            report_money = new BigDecimal(min_report_money).doubleValue();
                        }
                        BigDecimal decimal = new BigDecimal(payParam.money);
                        double paydoublemoney = decimal.doubleValue();
                        // A threshold of 0 covers both a missing asset and an asset that literally
                        // says zero.
                        if (report_money==0||paydoublemoney>=report_money) {
                            String rate = FileUtil.assetFileName(context, "REPORT_DISCOUNT");
                            double doblerate = 1;
                            if (!TextUtils.isEmpty(rate)) {
                                doblerate = new BigDecimal(rate).doubleValue();
                            }
                            paydoublemoney = paydoublemoney * doblerate;
                            // new BigDecimal(double) keeps the binary expansion of the product, so
                            // the two-place HALF_UP rounding is what turns 15.0 into "15.00"
                            // rather than a long decimal.
                            BigDecimal paydecimal = new BigDecimal(paydoublemoney);
                            paydecimal = paydecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                            // This overwrites the caller's PayParam, so after a reported payment
                            // that object holds the discounted, two-decimal amount.
                            payParam.money = paydecimal.toString();
                            AppLogManager.getInstance().pay(payParam, true);
                        }


                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        listener.payError(code, errorMsg);
                    }
                });

    }

    @Override
    public void onCreate(final Context context) {
        if (sdkmanager == null) {
            sdkmanager = SDkManager.getInstance();
        }
        sdkmanager.init(context);
        sdkmanager.initFloatView(context);
        // Showing the popup here is what makes a later or pending login possible, since only its
        // click sets isAgreement.
        getPopupWindowAgreement(context).show(((Activity)context).getWindow().getDecorView());

        // Only portrait and landscape change the global SCREEN_TYPE; an undefined orientation
        // leaves whatever value it already held.
        int ori = context.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            Constants.SCREEN_TYPE = ScreenType.SCREEN_PORT;
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            Constants.SCREEN_TYPE = ScreenType.SCREEN_LAND;
        }
        notifyRequset(context);
        MgLog.msg("检测到 onCreate 使用");
    }

    /**
     * Builds a new popup on each call. Accepting it unlocks login and immediately replays any
     * login that was deferred.
     */
    private PopupWindowAgreement getPopupWindowAgreement(Context context){
        PopupWindowAgreement popupWindowAgreement = new PopupWindowAgreement(context);
        popupWindowAgreement.setOnAgreementClick(new PopupWindowAgreement.OnAgreementClick() {
            @Override
            public void onClick() {
                isAgreement=true;
                if (onceLogin!=null){
                    onceLogin.run();
                }
            }
        });
        return popupWindowAgreement;
    }

    /**
     * Asks the server for a notice for this channel and, if one with a title and content comes
     * back, opens NotifyActivity to show it.
     */
    public void notifyRequset(final Context context) {
        BaseRequset request = new BaseRequset();
        // A non-empty channel from HumeSDK must be numeric, or Integer.parseInt throws
        // NumberFormatException. An empty channel falls back to DeviceManager.agentid.
        if (TextUtils.isEmpty(HumeSDK.getChannel(context))) {
            request.channel_id = DeviceManager.agentid;
        } else {
            request.channel_id = Integer.parseInt(HumeSDK.getChannel(context));
        }
        // The request runs on an IO thread and the result is delivered on the main thread, where
        // starting an activity is allowed.
        ServiceApi2.getInstance().getNotify(request).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DefaultObserver<BaseResponse<NotifyBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<NotifyBean> response) {
                        NotifyBean notifyBean = response.data;
                        // The data, the title and the content must all be non-null for the notice
                        // to be shown. Failures are ignored without a log.
                        if (notifyBean != null) {
                            if (notifyBean.title != null) {
                                if (notifyBean.content != null) {
                                    Intent intent = new Intent(context, NotifyActivity.class);
                                    intent.putExtra("title", notifyBean.title);
                                    intent.putExtra("content", notifyBean.content);
                                    context.startActivity(intent);
                                }
                            }
                        }

                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
    }

    @Override
    public void attachBaseContext(Activity activity, Context newBase) {
        MgLog.msg("检测到 attachBaseContext");
    }


    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        MgLog.msg("检测到 onConfigurationChanged");
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        MgLog.msg("检测到 onNewIntent");
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        MgLog.msg("检测到 onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MgLog.msg("检测到 onRequestPermissionsResult");
    }

    /**
     * Only logged: the activity runs its own pause.
     */
    @Override
    public void onPause(Context context) {
        MgLog.msg("检测到 onPause");
    }


    @Override
    public void onDestroy(Context context) {
        MgLog.msg("检测到 onDestroy");
        // onDestroy is the only lifecycle hook besides onCreate that reaches the manager;
        // recycling is skipped if it was never created.
        if (sdkmanager != null) {
            sdkmanager.recycle(context);
        }
    }

    /**
     * Only logged: Android has paused the activity before it stops.
     */
    @Override
    public void onStop(Context context) {
        MgLog.msg("检测到 onStop");
    }

    @Override
    public void onStart(Context context) {
        MgLog.msg("检测到 onStart");
    }

    @Override
    public void onResume(Context context) {
        MgLog.msg("检测到 onResume");
    }

    @Override
    public void onRestart(Context context) {
        MgLog.msg("检测到 onRestart");
    }

    @Override
    public void onBackPressed(Context context) {
        MgLog.msg("检测到 onBackPressed");
    }

    @Override
    public void setUserLogoutCallback(final OnLogoutCallback logoutCallback) {
        if (sdkmanager != null) {
            sdkmanager.setUserLogoutListener(new OnLogoutListener() {
                @Override
                public void onSuccess() {
                    logoutCallback.onSuccess();
                }
            });
        }

    }

    @Override
    public void exit(final Context context, final OnExitCallback listener) {
        MgLog.msg("检测到  exit 使用");
        if (sdkmanager != null) {
            sdkmanager.exit(context, new OnExitListener() {
                @Override
                public void onSuccess() {
                    MgLog.msg("检测到 exit success 回调");
                    listener.success();

                }

                @Override
                public void onError() {
                    MgLog.msg("检测到 exit fail 回调");
                    listener.fail();
                }
            });

        }

    }

    @Override
    public void getVerifiedInfo(Context context, OnVerifiedInfoCallback callback) {
        if (sdkmanager != null) {
            sdkmanager.getVerifiedInfo(context, callback);
        }
    }

    @Override
    public void updateGameRoleData(Context context, RoleInfo roleInfo, OnUploadCallback onUploadCallback) {

        if (sdkmanager != null) {
            // The role fields are uploaded first and then logged, and the upload result reaches
            // onUploadCallback only through the manager.
            sdkmanager.setGameRoleInfo(context, roleInfo.serverId, roleInfo.serverName, roleInfo.roleName,
                    roleInfo.roleId, roleInfo.roleBalance, roleInfo.vipLevel, roleInfo.roleLevel,
                    roleInfo.partyName, roleInfo.roleCreateTime, roleInfo.isCreateRole, roleInfo.rolePower, onUploadCallback);
            StringBuffer sb = new StringBuffer();
            sb.append("sdk updateGameRoleData 以下参数").append("<br />")
                    .append("serverId =" + roleInfo.serverId).append("<br />")
                    .append("serverName =" + roleInfo.serverName).append("<br />")
                    .append("roleName =" + roleInfo.roleName).append("<br />")
                    .append("roleId =" + roleInfo.roleId).append("<br />")
                    .append("roleBalance =" + roleInfo.roleBalance).append("<br />")
                    .append("vipLevel =" + roleInfo.vipLevel).append("<br />")
                    .append("roleLevel =" + roleInfo.roleLevel).append("<br />")
                    .append("partyName =" + roleInfo.partyName).append("<br />")
                    .append("roleCreateTime=" + roleInfo.roleCreateTime).append("<br />")
                    .append("roleCreateTime=" + roleInfo.isCreateRole).append("<br />")
                    .append("rolePower=" + roleInfo.rolePower);
            MgLog.msg(sb.toString());

        }

    }

    @Override
    public JSONObject getExtJson() {
        return null;
    }
}
