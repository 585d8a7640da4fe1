/*
 * Connects the Unity game to the W58 SDK for one MainActivity. It forwards activity lifecycle
 * events to W58SDKManager, runs SDK calls such as login, logout, exit, payment and role reporting
 * on the UI thread, and reports results to the Unity object GameManagerGO through
 * UnitySendMessage. Login runs from requestLoginAuth through the activity's permission check to
 * requestLoginAfterCheckPermissions. The SDK token is then checked with an HTTP GET to phpUrl, and
 * Unity gets onLogin only for a reply containing "auth=". Init state is shared through
 * reportStatus, isGameInitOk and initOk, and onNotifyGameOk replays the messages held back before
 * the game was ready.
 */
package com.garrivio.cssx;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.w58.sdk.W58SDKManager;
import com.w58.sdk.bean.RoleInfo;
import com.w58.sdk.listener.LoginResultParam;
import com.w58.sdk.listener.OnExitCallback;
import com.w58.sdk.listener.OnLoginCallback;
import com.w58.sdk.listener.OnLogoutCallback;
import com.w58.sdk.listener.OnPayCallback;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.OnVerifiedInfoCallback;
import com.w58.sdk.listener.PayParam;
import com.w58.sdk.listener.VerifiedInfoResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SDK37Proxy {
    private String appkey = "YOUR_APP_KEY";
    public String phpUrl = "https://203.0.113.10:18080"; //token验证地址

    private MainActivity activity;
    private Boolean initOk = false;
    private Boolean showToast = false;

    /**
     * Init stage reported to Unity as reportHookID: 0 before sdkInit, 1 once sdkInit starts, 2
     * after activity.initUnity1() returns normally on the UI thread.
     */
    private int reportStatus = 0;
    /**
     * Set once by onNotifyGameOk; until then notifyUnitySDKInfo, notifyGameIDAndPid and
     * notifyOrient send nothing.
     */
    private Boolean isGameInitOk = false;
    /**
     * When true, verifyToken appends newSDK=1 to the verification URL.
     */
    private Boolean newSDKVersion = false;
    /**
     * Sent to Unity as setSdkVersion with each SDK info report and just before each onLogin
     * message.
     */
    public int sdkVersion = 34;

    /**
     * When true, verifyToken appends device=1 to the verification URL.
     */
    public Boolean verifyAccount = false;
    /**
     * When non-null and non-empty, it is appended to the login string as &device=<value> before
     * that string goes to Unity.
     */
    public String deviceStr = "";

    //正式版用的appid 和 gameid
    public String appIdRelease = "50329";
    public String gameIdRelease = "50329";

    //公测版用的appid 和 gameid
    public String appIdTest = "50289";
    public String gameIdTest = "50289";

    /**
     * Read when the UI-thread part of sdkInit succeeds; if true, requestLoginAuth runs then and
     * the flag is reset to false.
     */
    public Boolean needLoginAfterInit = false;

    /**
     * Becomes true when a server-verified login is passed to Unity.
     */
    public boolean loginStatusOK = false; //登录状态

    public SDK37Proxy(MainActivity act){
        this.activity = act;
    }

    /**
     * setSdkVersion is sent before onLogin so the version arrives first; e.g. reply "auth=x" with
     * deviceStr "d1" reaches Unity as "auth=x&device=d1".
     */
    private void notifyUnityLoginOK(String s){
        this.loginStatusOK = true;
        UnityPlayer.UnitySendMessage("GameManagerGO","setSdkVersion",this.sdkVersion+"");
        if(this.deviceStr!=null && !this.deviceStr.isEmpty()){
            s = s + "&device="+this.deviceStr;
        }
        UnityPlayer.UnitySendMessage("GameManagerGO","onLogin",s);
    }

    private void notifyUnityToExitGame(){
        UnityPlayer.UnitySendMessage("GameManagerGO","onExit","");
    }

    /**
     * Callers pass an empty string after a failed verified-info request and "222" after an SDK
     * logout.
     */
    private void notifyUnityToReturnLogin(String s){
        UnityPlayer.UnitySendMessage("GameManagerGO","returnToLogin",s);
    }

    private String getGameId(){
        return this.gameIdRelease;
    }

    private String getPid(){
        return this.appIdRelease;
    }

    //主动去SDK获取用户信息。
    public void requestVerifiedInfo(){
        // Called at the end of sdkInit; a failed request sends Unity back to its login screen with
        // an empty argument.
        W58SDKManager.getInstance().getVerifiedInfo(activity, new OnVerifiedInfoCallback() {
            @Override
            public void requestSucc(VerifiedInfoResult verifiedInfoResult) {
                int age = verifiedInfoResult.getData().getAge();
                String realname = verifiedInfoResult.getData().getRealname();

            }

            @Override
            public void requestFail(int i, String s) {
                notifyUnityToReturnLogin("");
            }
        });

    }

    /**
     * Only the first call does anything: it marks the game ready and replays the messages dropped
     * while isGameInitOk was false.
     */
    protected void onNotifyGameOk()
    {
        if(this.showToast) { ToastUtil.showToast(activity,"onNotifyGameOk"); }
        if(!this.isGameInitOk){
            // Must be set before the calls below, because each of them returns without sending
            // while isGameInitOk is false.
            this.isGameInitOk = true;
            notifyGameIDAndPid();
            notifyBetaVersion();
            if(this.reportStatus == 1){
                notifyUnitySDKInfo();
            }else if(this.reportStatus == 2){
                // If init already reached stage 2, the status drops to 1 for one report so Unity
                // gets reportHookID "1" and then "2" in order; reportStatus ends at 2 again.
                this.reportStatus = 1;
                notifyUnitySDKInfo();
                this.reportStatus = 2;
                notifyUnitySDKInfo();
            }
        }
    }

    /**
     * Sends the current stage and the SDK version; nothing is sent before onNotifyGameOk.
     */
    protected void notifyUnitySDKInfo(){
        if(isGameInitOk) {
            UnityPlayer.UnitySendMessage("GameManagerGO", "reportHookID", "" + reportStatus);
            UnityPlayer.UnitySendMessage("GameManagerGO", "setSdkVersion", "" + this.sdkVersion);
        }
    }

    protected void notifyBetaVersion(){
    }

    /**
     * Sends only when the game is ready and init reached stage 2; with the release ids the text is
     * "gameid=50329&pid=50329".
     */
    protected void notifyGameIDAndPid()
    {
        if(isGameInitOk && reportStatus == 2) {
            UnityPlayer.UnitySendMessage("GameManagerGO", "notifyGameIDAndPID", "gameid=" + this.getGameId() + "&pid=" + this.getPid());
        }
    }
    /**
     * The orientation is sent as its float text, e.g. 90 becomes "90.0"; calls before the game is
     * ready are dropped.
     */
    public void notifyOrient(float orient){
        if(isGameInitOk) {
            UnityPlayer.UnitySendMessage("GameManagerGO", "onGetOrient", "" + orient);
        }
    }

    /**
     * Passes the new intent to the SDK together with the stored activity.
     */
    public void onNewIntent(Intent intent){
        W58SDKManager.getInstance().onNewIntent(activity, intent);
    }

    public void onClickAgeAppropriate() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void shareWX(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void requestAgeAppropriateUrl() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void notifyUnityOfAgeAppropriateUrl(String url){
        UnityPlayer.UnitySendMessage("GameManagerGO","notifyUnityOfAgeAppropriateUrl",url);
    }

    public void notifySDKOfGameClickXHS(){

    }

    //通知游戏显示或者隐藏XHS按钮。
    public void notifyGameToShowXHSButton(boolean show){
        UnityPlayer.UnitySendMessage("GameManagerGO","notifyGameToShowXHSButton",""+show);
    }

    public void notifyGameToShowXHSMsgCount(int count){
        UnityPlayer.UnitySendMessage("GameManagerGO","notifyGameToShowXHSMsgCount",""+count);
    }


    /**
     * onStart through onDestroy each forward the matching activity lifecycle event to the SDK
     * singleton with the stored activity.
     */
    public void onStart() {
        W58SDKManager.getInstance().onStart(activity);
    }

    public void onPause() {
        W58SDKManager.getInstance().onPause(activity);
    }

    public void onResume() {
        W58SDKManager.getInstance().onResume(activity);
    }

    public void onRestart() {
        W58SDKManager.getInstance().onRestart(activity);
    }

    public void onStop() {
        W58SDKManager.getInstance().onStop(activity);
    }

    public void onDestroy() {
        W58SDKManager.getInstance().onDestroy(activity);
    }

    public Resources getResources(Resources res) {
        return null;
    }

    public ClassLoader getClassLoader(ClassLoader cl) {
        return null;
    }

    public void startActivity(Intent intent) {
    }

    public void startActivityForResult(Intent intent, int requestCode) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Only logs whether the new orientation is landscape; nothing is forwarded to the SDK.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("vivo_config","onConfigurationChanged  isLandScape-->> " + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
    }

    /**
     * Hands the base context to the SDK along with the stored activity.
     */
    public void attachBaseContext(Context base) {
        W58SDKManager.getInstance().attachBaseContext(activity, base);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        W58SDKManager.getInstance().onActivityResult(activity,requestCode, resultCode, data);
    }

    /**
     *初始化接口，游戏启动时调用
     */
    public void initSDK(){
        if(this.showToast){
            Toast.makeText(activity, "initSDK", Toast.LENGTH_SHORT).show();
        }
        // All init work happens in sdkInit; showToast only gates debug toasts here and throughout
        // the class.
        this.sdkInit();
    }

    /**
     * 游戏启动时调用，登录sdk
     */
     public void requestLoginAuth(){
        // Returns early when FunctionCoolTim.canCall() is false. Otherwise only the activity's
        // permission check is started here; the SDK login call is in
        // requestLoginAfterCheckPermissions.
        if(!FunctionCoolTim.canCall()){
            return;
        }
        if (activity != null) {
            activity.checkPermissions();
        }
    }
    /**
     * Runs the SDK login on the UI thread. On success the token and username go to the server
     * check; a failure only shows a debug toast, so Unity hears nothing.
     */
    public void requestLoginAfterCheckPermissions(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(showToast) { Toast.makeText(activity, "请求登录", Toast.LENGTH_LONG).show(); }
                W58SDKManager.getInstance().login(activity, true, new OnLoginCallback() {
                    @Override
                    public void onLoginSuccess( LoginResultParam param) {
                        String username = param.getUsername();
                        String token = param.getToken();

                        if(showToast) { Toast.makeText(activity, "登录成功", Toast.LENGTH_LONG).show(); }
                        // The username is sent as userid, and Unity learns of the login only after
                        // the server reply.
                        verifyTokenByBundle(token, username);
                    }

                    @Override
                    public void onLoginFailure(int error , String msg) {
                        if(showToast) { Toast.makeText(activity, "登录失败 error =" + error + "..msg =" + msg, Toast.LENGTH_SHORT).show();}
                    }
                });
            }
        });
    }

    /**
     * 隐私协议
     */
    public void showUAgreement(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    public void showSQPersonalDialog(){

    }

    /**
     * 切换账号
     */
    public void changeAccount(){
        // Same FunctionCoolTim gate as login; the logout outcome reaches Unity through the logout
        // callback registered in sdkInit.
        if(!FunctionCoolTim.canCall()){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                W58SDKManager.getInstance().logout(activity);
            }
        });
    }

    /**
     * 显示退出对话框
     */
    public void showExitDialog(){
        // Does nothing until sdkInit has set initOk.
        if(isInitOk() == false){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            W58SDKManager.getInstance().exit(activity, new OnExitCallback() {
                @Override
                public void success() {
                    if(showToast) { Toast.makeText(activity, "登出完成，请处理游戏逻辑(例如清理资源、退出游戏等)", Toast.LENGTH_LONG).show(); }

                    // On a confirmed exit Unity receives onExit first; fail() leaves the game
                    // running.
                    notifyUnityToExitGame();
                    // The 2000 ms delay lets the onExit message be handled before System.exit(0)
                    // ends the process.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                System.exit(0);
                            }catch (Exception e){
                            }
                        }
                    }, 2000);
                }

                @Override
                public void fail() {
                    if(showToast) {Toast.makeText(activity, "取消登出，则不做退出处理，继续游戏", Toast.LENGTH_LONG).show(); }
                }
            });
            }
        });

    }

    /**
     *退出游戏，关闭SDK
     */
    public void exitGame(){
        // Unlike showExitDialog, this skips the initOk check and ends the process at once on
        // success without sending onExit to Unity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               W58SDKManager.getInstance().exit(activity, new OnExitCallback() {
                   @Override
                   public void success() {
                       System.exit(0);
                   }

                   @Override
                   public void fail() {
                   }
               });
            }
        });
    }

    /**
     *         //上报角色信息
     *         1.角色创建 传1
     *         2.角色升级 传2
     *         3.等级改变 传3
     *         4.角色登入 传4
     *         type: 角色信息类型
     *         serverID: 区服ID
     *         serverName: 区服名
     *         roleID: 角色id
     *         roleName: 角色名
     *         roleLevel: 角色等级
     *         roleBalance: 元宝余额
     *         partyName: 公会(帮派)名字:, 若没有公会, 则填“无”
     *         vipLevel: VIP等级
     *         roleCTime: 角色创建时间
     */
     public void submitRoleData(int type, int serverID, String serverName, long roleID, String roleName,int roleLevel,
                               int roleBalance, String partyName, int vipLevel, long roleCTime, long loginTime) {
        // Delegates with switchtag 0.
        submitRoleData2(type, serverID, serverName, roleID, roleName, roleLevel, roleBalance, partyName, vipLevel,
                roleCTime, loginTime, 0);
     }
    /**
     * Converts the numeric role fields to strings for RoleInfo and uploads them; the upload
     * callbacks do nothing.
     */
    public void submitRoleData2(int type, int serverID, String serverName, long roleID, String roleName,int roleLevel,
                                int roleBalance, String partyName, int vipLevel, long roleCTime, long loginTime, long switchtag
    ){
        final RoleInfo roleInfo = new RoleInfo();
        roleInfo.serverId = Integer.toString(serverID);
        roleInfo.serverName = serverName;
        roleInfo.roleName = roleName;
        roleInfo.roleId = Long.toString(roleID);
        roleInfo.roleBalance = Integer.toString(roleBalance);//如果没有 填写0
        roleInfo.roleLevel = Integer.toString(roleLevel);
        roleInfo.vipLevel = Integer.toString(vipLevel);//如果没有 填写0
        roleInfo.partyName = partyName; //如果没有 填写"无"
        roleInfo.roleCreateTime = Long.toString(roleCTime);

        //上报角色信息
        // 1.角色创建 传1
        //2.角色升级 传2
        //3.等级改变 传3
        //4.角色登入 传4
        roleInfo.isCreateRole = false;
        // Only type 1 sets isCreateRole to true; types 2 to 4 and any other value, e.g. 7, leave
        // it false.
        switch (type) {
            case 1://角色创建
                roleInfo.isCreateRole = true;
                break;
            case 2://角色升级
                roleInfo.isCreateRole = false;
                break;
            case 3://等级变化
                roleInfo.isCreateRole = false;
                break;
            case 4: //登录
                roleInfo.isCreateRole = false;
                break;
            default:
                break;
        }
        W58SDKManager.getInstance().updateGameRoleData(activity, roleInfo, new OnUploadCallback() {
            @Override
            public void upLoadSucced() {
            }

            @Override
            public void upLoadFail(int i, String s) {
            }
        });
    }
    /**
     *是否初始化完成
     */
     public  Boolean isInitOk(){
        // True only after initUnity1 returned normally inside the UI-thread part of sdkInit.
        return this.initOk;
     }

    /**
     * 充值接口
     * @param productName 商品名
     * @param productId 商品ID
     * @param serverID  区服ID
     * @param serverName 区服名
     * @param productdescrible  透传的附加信息
     * @param roleID  角色ID
     * @param roleName 角色名
     * @param Level   角色等级
     * @param account 金额
     * @param price  商品单价

     */
     public void charge(String productName, String productId, int serverID, String serverName,
                        String productdescrible,  long roleID, String roleName,int Level,  int account, float price){
        //attach 的拼装规则为: “cpOrderId＿extendInfo”, 具体拼装是用一个"＿"把cpOrderId和extendInfo相连.
        String orderId = "A"+System.currentTimeMillis();
        // The order id is "A" followed by the current millisecond time, so attach becomes
        // "A<millis>_<productdescrible>".
        final PayParam pay = new PayParam();
        pay.serverid = Integer.toString(serverID);
        pay.serverName = serverName;
        pay.roleName = roleName;
        pay.roleId = Long.toString(roleID);
        pay.roleLevel= Integer.toString(Level);
        // money is the account argument as text, e.g. 6 becomes "6"; productDesc reuses the
        // product name.
        pay.money = Integer.toString(account);
        pay.productName = productName;  //商品名
        pay.productDesc = productName;
        pay.attach = orderId + "_"+productdescrible;//透传数据;透传cpOrderId
        // Payment results only produce debug toasts; nothing is sent to Unity from here.
        W58SDKManager.getInstance().pay(activity, pay, new OnPayCallback() {
            @Override
            public void paySuccess(int i, String s) {
                if(showToast) { Toast.makeText(activity, "交易成功", Toast.LENGTH_SHORT).show(); }
            }

            @Override
            public void payError(int i, String failmsg) {
                if(showToast) { Toast.makeText(activity, "交易失败:"+failmsg, Toast.LENGTH_SHORT).show(); }
            }
        });
    }

    /**
     * Opens the url with an ACTION_VIEW intent; any exception from parsing or starting the
     * activity is logged and not rethrown.
     */
    public void openUrl(String url, int share) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
        }catch (Exception ex){
            Log.e("openurl:",ex.getMessage());
        }
    }

    //处理登录的数据
    private void verifyTokenByBundle(String token , String userid){
        // Adds the release pid and game id to the SDK credentials before the asynchronous server
        // check.
        String pid = this.getPid();
        String gid = this.getGameId();
        this.verifyToken(pid, gid, token, userid);
    }

    /**
     * Works in two halves. Stage 1 is reported and initUnity0 runs on the calling thread, then SDK
     * onCreate, the logout callback and initUnity1 run on the UI thread. If sdkInit is called off
     * the UI thread, that runnable may not have run yet when requestVerifiedInfo starts.
     */
    public void sdkInit(){
        this.reportStatus = 1;
        // Before onNotifyGameOk this sends nothing, and onNotifyGameOk replays stage 1 later.
        this.notifyUnitySDKInfo();
        this.notifyBetaVersion();
        activity.initUnity0();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                W58SDKManager.getInstance().onCreate(activity);

                // Any SDK logout, including the one changeAccount starts, sends Unity
                // returnToLogin with "222".
                W58SDKManager.getInstance().setUserLogoutCallback(new OnLogoutCallback() {
                    @Override
                    public void onSuccess() {
                       if(showToast) { Toast.makeText(activity, "重置游戏状态，回到游戏的登录界面，用户需要重新登录", Toast.LENGTH_LONG).show();
                        }
                       //回到游戏登录界面，用户需要重新登录
                       notifyUnityToReturnLogin("222");
                    }
                });

                // Stage 2 and initOk are set only if initUnity1 returns normally. An exception is
                // caught and ignored, which leaves initOk false, so showExitDialog keeps returning
                // early.
                try {
                    activity.initUnity1();
                    reportStatus = 2;
                    notifyUnitySDKInfo();
                    notifyGameIDAndPid();
                    initOk = true;
                    if(needLoginAfterInit){
                        requestLoginAuth();
                        needLoginAfterInit = false;
                    }

                }catch (Exception ex){

                }
            }
        });
        this.requestVerifiedInfo();

    }

    //向php服务器验证登录token
    public void verifyToken(String pid, String gid, String token, String userid){
        // An empty phpUrl ends the check with a toast, so Unity never receives onLogin.
        if("".equals(this.phpUrl)){
            ToastUtil.showToast(activity, "responseStr + phpurl is empty");
            return;
        }
        if(this.showToast) { ToastUtil.showToast(activity,this.phpUrl); }
        // Builds phpUrl/verifyToken.php?pid=..&gid=..&token=..&userid=..; only token and userid
        // are URL-encoded, e.g. token "a b" is sent as a%20b.
        String str_url = this.phpUrl+"/verifyToken.php?";
        str_url = str_url + "pid="+pid;
        str_url = str_url + "&gid="+gid;
        str_url = str_url + "&token="+Uri.encode(token);
        str_url = str_url + "&userid="+Uri.encode(userid);
        if(this.newSDKVersion) {
            str_url = str_url + "&newSDK=1";
        }
        if(this.verifyAccount) {
            str_url = str_url + "&device=1";
        }
        // enqueue runs the request on OkHttp's own threads, so the callbacks below do not run on
        // the UI thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        try {
            Request request = new Request.Builder().get().url(str_url).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                // A network failure shows a 30-second toast through showToast2, which posts to the
                // UI thread; Unity is not told.
                @Override
                public void onFailure(Call call, IOException e) {
                    //回调失败
                    ToastUtil.showToast2(activity , "Get 失败"+e.getMessage());
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The whole body is read on the network thread before the result moves to the
                    // UI thread.
                    final String responseStr = response.body().string();
                    //回调成功
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(showToast) { ToastUtil.showToast(activity , responseStr +"success,okok");}
                            // Any reply containing "auth=" anywhere counts as a success and goes
                            // to Unity whole; any other reply is shown to the user as a 30-second
                            // toast.
                            if(responseStr.indexOf("auth=") != -1){
                                //登录成功
                                notifyUnityLoginOK(responseStr);
                            }else{
                                ToastUtil.showToast2(activity , responseStr);
                            }
                        }
                    });
                }
            });
        }
        catch (Exception ex){
            // Exceptions while building or queueing the request, such as a malformed URL, are only
            // printed.
            System.out.println("验证出错"+ex.getMessage());
        }
    }


}
