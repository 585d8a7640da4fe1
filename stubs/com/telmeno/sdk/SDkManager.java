/*
 * Stand-in for the wan58 platform SDK's service side (sign-in, billing, float view). Login
 * answers a signed-in guest with a token made fresh for each login; logout answers the
 * registered listener; pay answers unpaid; exit asks in a dialog; the real-name answer comes
 * from the login state; a role report is logged and answered as uploaded. The rest is logged
 * under the tag "wan58".
 */
package com.telmeno.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.telmeno.sdk.listener.LoginResult;
import com.telmeno.sdk.listener.OnExitListener;
import com.telmeno.sdk.listener.OnLoginListener;
import com.telmeno.sdk.listener.OnLogoutListener;
import com.telmeno.sdk.listener.OnPayResultListenter;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.OnVerifiedInfoCallback;
import com.w58.sdk.listener.VerifiedInfoResult;

import java.util.UUID;

public class SDkManager {
    private static final String TAG = "wan58";
    private static final int UNPAID = -2;
    private static SDkManager instance;
    private OnLogoutListener logoutListener;
    private OnPayResultListenter payListener;
    private String username;

    public static synchronized SDkManager getInstance() {
        if (instance == null) {
            instance = new SDkManager();
        }
        return instance;
    }

    public void initApplication(Context application) {
        Log.i(TAG, "initApplication");
    }

    public void init(Context context) {
        Log.i(TAG, "init");
    }

    public void initFloatView(Context context) {
        Log.i(TAG, "initFloatView");
    }

    public void showFloatView(Context context) {
        Log.i(TAG, "showFloatView");
    }

    public void recycle(Context context) {
        Log.i(TAG, "recycle");
    }

    public void showLogin(Context context, OnLoginListener listener) {
        LoginResult result = new LoginResult();
        result.username = "guest" + Long.toHexString(UUID.randomUUID().getMostSignificantBits() & 0xffffffL);
        result.token = UUID.randomUUID().toString().replace("-", "");
        username = result.username;
        Log.i(TAG, "showLogin " + result.username);
        listener.onSuccess(result);
    }

    public void setUserLogoutListener(OnLogoutListener listener) {
        this.logoutListener = listener;
    }

    public void logout(Context context) {
        Log.i(TAG, "logout " + username);
        username = null;
        if (logoutListener != null) {
            logoutListener.onSuccess();
        }
    }

    public void showPay(Context context, double money, String roleId, String roleName, String roleLevel,
                        String serverId, String serverName, String productName, String attach,
                        OnPayResultListenter listener) {
        payListener = listener;
        Log.i(TAG, "showPay money=" + money + " roleId=" + roleId + " roleName=" + roleName + " roleLevel="
                + roleLevel + " serverId=" + serverId + " serverName=" + serverName + " productName="
                + productName + " attach=" + attach);
        listener.onError(UNPAID, "未支付");
    }

    public void exit(Context context, final OnExitListener listener) {
        Log.i(TAG, "exit");
        new AlertDialog.Builder(context).setMessage("退出游戏?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onError();
                    }
                })
                .show();
    }

    public void getVerifiedInfo(Context context, OnVerifiedInfoCallback callback) {
        if (username == null) {
            callback.requestFail(-1, "未登录");
        } else {
            callback.requestSucc(new VerifiedInfoResult(18, username));
        }
    }

    public void setGameRoleInfo(Context context, String serverId, String serverName, String roleName, String roleId,
                                String roleBalance, String vipLevel, String roleLevel, String partyName,
                                String roleCreateTime, boolean isCreateRole, String rolePower,
                                OnUploadCallback callback) {
        Log.i(TAG, "setGameRoleInfo serverId=" + serverId + " serverName=" + serverName + " roleName=" + roleName
                + " roleId=" + roleId + " roleBalance=" + roleBalance + " vipLevel=" + vipLevel + " roleLevel="
                + roleLevel + " partyName=" + partyName + " roleCreateTime=" + roleCreateTime + " isCreateRole="
                + isCreateRole + " rolePower=" + rolePower);
        callback.upLoadSucced();
    }
}
