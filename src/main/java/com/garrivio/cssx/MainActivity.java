package com.garrivio.cssx;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

import javax.annotation.Nonnull;

/**
 * Hosts the Unity player and forwards lifecycle, input and SDK calls to UnityPlayer and
 * SDK37Proxy. Both may be null, so every forward is guarded.
 */
public class MainActivity extends Activity { // Activity代表一个与用户交互的单独的屏幕，可以这样去理解它：一个Web浏览器窗口
    boolean testInAndroidStudio=false;  // 用于测试的boolean变量
    protected UnityPlayer mUnityPlayer; // 方便Activity与Unity3D引擎通信，加载Unity3D资源。
    SDK37Proxy sdkProxy;                // 管理登录、充值、数据上报的代理
    boolean needSdk = true;             // 是否需要第三方SDK


    private HashSet<String> allfilesInFirstPackage;     // 存放读取的安装包中 firstPackage 的所有文件的路径
    boolean isGmLogin = false;                          // 是否为运营内登录
    /**
     * This only controls debug toasts.
     */
    boolean showToast=false;                            // 用于测试的boolean变量
    boolean permissionChecked = true;                   // 权限是否已检查
    private HotFixPlugin m_hotFix;                      // 热更插件

    private BFCollectProxy bfCollectProxy;              // BF数据统计代理

    /**
     * 启动游戏的初始化操作
     */
    private void StartInitMy(){
        if(showToast) Toast.makeText(this,"热更完成",Toast.LENGTH_SHORT).show();
        initMy();
    }

    /**
     * 获取APP包名、版本名字和版本号
     * @return 返回数据格式为 包名   版本名  版本号，出错时返回 null
     */
    private String getAppInfo() {
        try {
            String pkNameString = getPackageName();
            String versionNameString = this.getPackageManager().getPackageInfo(pkNameString, 0).versionName;
            int versionCodeint = this.getPackageManager().getPackageInfo(pkNameString, 0).versionCode;
            // The fields are joined with three spaces, then two. For example, version "1.2" with
            // code 12 gives "com.garrivio.cssx   1.2  12". Any failure returns null.
            return pkNameString + "   " + versionNameString + "  " + versionCodeint;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param context
     * @return 空串
     */
    public static String getDeviceId(Context context) {
        // This always returns the empty string.
        return "";
    }

    /**
    * 初始化 allfilesInFirstPackage ，它用来存放包中 firstPackage 的所有文件的路径。
     * 然后来判断某个路径的文件是否存在。
     */
    private void initFileList(){
        // The list is built only once. If listing throws, the set stays empty or partial and is
        // never rebuilt, since it is already non-null.
        if(allfilesInFirstPackage!=null) return;    // 执行过就不再执行了
        allfilesInFirstPackage=new HashSet<String>();
        String []AllAssets;

        try {
            AssetManager assetManager=getApplicationContext().getAssets();
            // Only the direct entries of the folder are listed, with no recursion. So isFileExist
            // matches paths one level deep, such as "Android/firstPackage/a.bin".
            AllAssets=assetManager.list("Android/firstPackage");
            for(int i=0;i<AllAssets.length;i++) {
                Log.d("AllAssets:",AllAssets[i]);
                allfilesInFirstPackage.add("Android/firstPackage/"+AllAssets[i]);
            }
        } catch (Exception e) {
        }
    }

    /**
    * 判断安装包中的 firstPackage 某个文件是否存在
     * @param InPath 判断的文件路径
     * @return 存在返回true，反之返回false
     */
    private Boolean isFileExist(String InPath){
        initFileList();
        return allfilesInFirstPackage.contains(InPath);
    }

    /**
     * 显示 Unity3D 的渲染界面。并且Activity 与 Unity 可以通信交互。(比如发送事件)
     */
    private void setUnityPlayerView() {
        if (this.mUnityPlayer == null) {
            return;
        }
        // 将 Unity 的视图设为当前界面的内容。
        this.setContentView(this.mUnityPlayer);

        // 这样mUnityPlayer与用户可以进行交互
        this.mUnityPlayer.requestFocus();
    }

    /**
     * 空实现
     */
    private void startService() {
    }

    /**
     * 复制 playerId（用户id） 到 Android 的剪切板中。
     * 可以方便用户在微信等别的 APP 使用 Android 剪切板中的，该 string 内容。
     * @param playerId 要复制的文本
     */
    public void CopyTextToClipboard(final String playerId) {
        // The clipboard is written on the UI thread, so this can be called from other threads. Any
        // failure is silently dropped.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager cmb = (ClipboardManager) MainActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("playerId", playerId);
                    cmb.setPrimaryClip(clip);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 被加载 context 时调用。
     * 在 onCreat 之前被调用。这里用 SDK37Proxy 的 attachBaseContext
     * @param context Activity 的 上下文
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        try {
            if (sdkProxy != null) {
                sdkProxy.attachBaseContext(context);
            }
        } catch (Exception e) {
        }
    }

    /**
    * 账号切换。尚未登录时，先登录。
     */
    public void changeAccount() {//切换账号按钮
        if (showToast)  Toast.makeText(this,"changeAccount",Toast.LENGTH_LONG).show();
        // If the user is not logged in yet, this does a login instead of an account switch. The
        // empty URL keeps the current phpUrl.
        if (!sdkProxy.loginStatusOK) {
            requestLogin("");
            return;
        }
        if (sdkProxy != null) {
            sdkProxy.changeAccount();
        }
    }

    /**
     * 此接口是Activity 转发Unity 的充值请求，来通知第三方 SDK 充值。
     */
    public void charge(String roleid, String productId, int productCount, String productName, String productDesc, long price,
                       String productCurrency, int serverid, int servername, final float money) {
        if (sdkProxy != null) {
            sdkProxy.charge(roleid, productId, productCount, productName, productDesc, price, productCurrency, serverid, servername, money);
        }
    }

    /**
     * 标记权限已检查，并通知 SDK 代理在权限检查后请求登录。
     */
    public void checkPermissions() {
        if (showToast)  Toast.makeText(this,"checkPermissions",Toast.LENGTH_LONG).show();
        // The flag already starts as true, so this assignment changes nothing on its first call.
        permissionChecked = true;
        if (sdkProxy != null) {
            sdkProxy.requestLoginAfterCheckPermissions();
        }
    }

    /**
     * 数据统计的部分接口，传递给 BF 代理类里面的 commonCollect 函数，最终由 BF 执行数据采集。
     * 这里该 Unity 传过来的参数，传给了 BFCollectProxy 的 commonCollect 的前10个参数，后2个参数默认传空串
     */
    public void commonCollect(String cVersion, String cType, int cCount, String cGun, String cClient, long pZoneId,
                              String cItemId, int cNum, int moduleId, float logX) {
        if (this.bfCollectProxy != null) {
            this.bfCollectProxy.commonCollect(cVersion, cType, cCount, cGun, cClient, pZoneId, cItemId, cNum, moduleId, logX, "", "");
        }
    }

    /**
     * 处理按键
     * @param event
     * @return 具体过程依赖于系统
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Only ACTION_MULTIPLE goes to Unity here. Down and up events reach onKeyDown and
            // onKeyUp through super.dispatchKeyEvent.
            if (event.getAction() == KeyEvent.ACTION_MULTIPLE && this.mUnityPlayer != null) {
                return this.mUnityPlayer.injectEvent(event);
            }
        } catch (Exception e) {
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 退出游戏，sdkProxy 不为空时交给 SDK 代理处理。
     */
    public void exitGame() {
        if (sdkProxy != null) {
            sdkProxy.exitGame();
        }
    }

    /**
     * 初始化函数
     * 调用者：StartInitMy
     * 被调用函数：startService、initSDKProxy
    * */
    void initMy()
    {
        startService();

        // 视图渲染格式像素
        this.getWindow().setFormat(PixelFormat.RGBX_8888);

        // 初始化 SDK 代理类。
        initSDKProxy(true);
    }

    /**
     * 初始化 SDK 代理类。如果不需要 SDK，则走 else 的内容：
     * 1. 初始化 unity 进入 unity
     * 2. 设置 unity
     * @param isInitSDK 若为 true，则调用 sdkProxy 的 initSDK（不需要 SDK 时初始化 unity）
     */
    void initSDKProxy(boolean isInitSDK) {
        // On the SDK path this method never creates the UnityPlayer. initUnity0 and initUnity1 are
        // public, so they can be called elsewhere.
        if (needSdk) {
            if (sdkProxy == null) {
                sdkProxy = new SDK37Proxy(this);
            }
            // showUAgreement passes false. It only needs the proxy object to exist, without
            // starting SDK init.
            if (isInitSDK) {
                sdkProxy.initSDK();
            }
        } else {
            if (isInitSDK) {
                initUnity0();
                initUnity1();
            }
        }
    }

    /**
     * 初始化 unity
     */
    public void initUnity0() {
        if (mUnityPlayer == null) {
            mUnityPlayer = new UnityPlayer(this);   // 初始化 Unity 给 Unity3D 引擎连接到该 Activity
        }
    }

    /**
     * 设置 unity
     */
    public void initUnity1() {
        if (mUnityPlayer != null) {
            //获取视图
            setUnityPlayerView();
        }
    }

    /**
     * 运营内登录。unity 调用安卓登录验证
     * 显示 Unity3D 的渲染界面，并向 Unity3D 发送 onLogin 事件。
     * @param jsonObject 登录数据
     */
    public void loginGameAfterGmVerify(String jsonObject) {

        // The Unity view is shown before onLogin is sent to GameManagerGO.
        setUnityPlayerView();
        UnityPlayer.UnitySendMessage("GameManagerGO", "onLogin", jsonObject);
    }

    /**
     * Unity 通知 Android，执行复制操作
     * @param assetsName 安装包中资源的路径
     * @param path 安卓路径
     * @return 给 Unity 发送消息,复制成功就发送时间字符串，失败返回安卓err信息。
     */
    public void notifyAndroidToCopy(String assetsName,String path)
    {
        try {
            // This check only logs. A missing asset makes open throw, and the catch reports that
            // failure to Unity.
            if(!isFileExist(assetsName)) {
                Log.d("MyAssets",assetsName+"文件不存在");
            }else {
                Log.d("MyAssets",assetsName+"文件存在");
            }
            AssetManager assetManager = getApplicationContext().getAssets();
            InputStream inputStream =assetManager.open(assetsName);
            File file=new File(path);
            // The asset is copied in 1024-byte chunks. The target file is created or truncated
            // before writing. Both streams are closed, also when the copy fails.
            try (inputStream; FileOutputStream fileOutputStream=new FileOutputStream(file)) {
                byte[]tmp=new byte[1024];
                int length=-1;
                while ((length=inputStream.read(tmp))!=-1)
                {
                    fileOutputStream.write(tmp,0,length);
                }
                fileOutputStream.flush();
            }
            // On success Unity gets the copy time in UTC+8 as "yyyy-MM-dd HH:mm:ss", 19
            // characters. On failure it gets the exception message instead, which may be null.
            // Unity can only tell the two apart by the text.
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            UnityPlayer.UnitySendMessage("GameManagerGO", "onAndroidCopyEnd" , dateFormat.format(new Date(System.currentTimeMillis())));
        }catch (Exception e)
        {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("GameManagerGO", "onAndroidCopyEnd" , e.getMessage());
        }
    }

    /**
     * 转发给 SDK 代理的 notifySDKOfGameClickXHS
     */
    public void notifySDKOfGameClickXHS() {
        try {
            if (sdkProxy != null) {
                sdkProxy.notifySDKOfGameClickXHS();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 接收目标 Activity 返回结果时的回调。
     * 在 sdkProxy 不为空时，调用 sdkProxy 的 onActivityResult。
     * @param requestCode   发起startActivityForResult的请求码
     * @param resultCode    目标Activity的处理结果,可以在该Activity中通过setResult方法设置
     * @param data          目标Activity返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (sdkProxy != null) {
                sdkProxy.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 适龄按钮点击
     */
    public void onClickAgeAppropriate() {
        try {
            if (sdkProxy != null) {
                sdkProxy.onClickAgeAppropriate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 手机屏幕方向改变、键盘状态改变、窗口大小改变 时回调。
     * @param newConfig 包含了Configuration对象，它里面包含了当前屏幕的一些属性值，如mcc, mnc, locale(Locale对象, 包含了language和country信息)等
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (this.mUnityPlayer != null) {
                this.mUnityPlayer.configurationChanged(newConfig);
            }
            if (sdkProxy != null) {
                sdkProxy.onConfigurationChanged(newConfig);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 这是 Activity 的生命周期中第一个被执行的回调。
     * 先初始化热更插件，热更结束后再进行初始化。
     * @param savedInstanceState 被 Activity 保存在 Bundle 对象里面的数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and before any setContentView.
        // setContentView runs later in setUnityPlayerView, once the UnityPlayer exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);   // 无title
        super.onCreate(savedInstanceState);
        // Hot update runs first and initialization waits for its callback, so mUnityPlayer and
        // sdkProxy stay null until then. This is why every lifecycle and input callback
        // null-checks them.
        m_hotFix = new HotFixPlugin(new HotFixOnFinish() {
            @Override
            public void OnFinish() {
                StartInitMy();
            }
        });
        m_hotFix.onCreate(this);
    }

    /**
     * 销毁当前Activity
     */
    @Override
    protected void onDestroy() {
        // Unity and the proxy are shut down in separate try blocks, so a failure in one does not
        // skip the other.
        super.onDestroy();
        try {
            if (this.mUnityPlayer != null) {
                this.mUnityPlayer.quit();
            }
        } catch (Exception e) {
        }
        try {
            if (sdkProxy != null) {
                sdkProxy.onDestroy();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 如果你的程序监听了触屏消息，处理了 ACTION_MOVE,ACTION_DOWN等，在触屏移动时系统会将发生的触屏事件通过调用 onGenericMotionEvent(MotionEvent event) 这个方法来通知你的程序。
     * @param event 触屏事件
     * @return 不为null则返回unityplayer的injectEvent，否则返回系统默认的处理触屏事件函数的返回值
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        try {
            if (this.mUnityPlayer != null) {
                return this.mUnityPlayer.injectEvent(event);
            }
        } catch (Exception e) {
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * 当一个键按下的时候，这个方法该调用
     * 给 unity 提供 injectEvent 方法，用于提供键盘输入。
     * @param keyCode 键盘的Keycode
     * @param event 一个KeyEvent的对象，包含了事件的全部资料，比如动作和事件码
     * @return 返回true代表这个方法对事件做了处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key-down goes to Unity first and Unity's result is ignored. Back is then always
        // consumed, returning true, and shows the exit dialog only when the proxy exists. Other
        // keys fall through to super.
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.injectEvent(event);
        }

        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (sdkProxy != null) {
                sdkProxy.showExitDialog();
            }
        }else{
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 键盘抬起时，unityPlayer 执行 injectEvent。
     * 不为null时，返回unityPlayer的injectEvent
     * 否则返回系统默认的处理事件函数的返回值。
     * @param keyCode 键盘的Keycode
     * @param event 一个KeyEvent的对象，包含了事件的全部资料
     * @return 返回true代表这个方法对事件做了处理
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            if (this.mUnityPlayer != null) {
                return this.mUnityPlayer.injectEvent(event);
            }
        } catch (Exception e) {
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 低内存时通知 unity
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            if (this.mUnityPlayer != null) {
                this.mUnityPlayer.lowMemory();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored so that later getIntent calls return it rather than the launch
        // intent.
        setIntent(intent);
        try {
            if (sdkProxy != null) {
                sdkProxy.onNewIntent(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 通知 SDK 游戏已就绪，在 sdkProxy 不为空时调用其 onNotifyGameOk
     */
    public void onNotifyGameOk() {
        if (sdkProxy != null) {
            sdkProxy.onNotifyGameOk();
        }
    }

    /**
     * 暂停当前Activity
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unity is paused before the proxy. onResume uses the same order.
            if (this.mUnityPlayer != null) {
                this.mUnityPlayer.pause();
            }
            if (sdkProxy != null) {
                sdkProxy.onPause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理从 请求权限申请 中获取的结果
     * @param requestCode 请求码
     * @param permissions 字符串数组，值为Manifest.permission.这种类型的字符串
     * @param grantResults 整数数组，值为PackageManager.PERMISSION_GRANTED(已授权)或PackageManager.PERMISSION_DENIED(未授权）
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @Nonnull String[] permissions, @Nonnull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (sdkProxy != null) {
                sdkProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 重新启动当前Activity
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            if (sdkProxy != null) {
                sdkProxy.onRestart();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 跳转到当前Activity时
     * 恢复 UnityPlayer，并通知 SDK 代理 onResume。
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (this.mUnityPlayer != null) {
            	this.mUnityPlayer.resume();
            }
            if (sdkProxy != null) {
                sdkProxy.onResume();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 启动当前 Activity。
     * onStart 里面主要是 SDK 代理进入 onStart。
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (sdkProxy != null) {
                sdkProxy.onStart();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 停止当前Activity
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (sdkProxy != null) {
                sdkProxy.onStop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理屏幕的触摸事件, 由触摸屏引发的event 都会调用这个函数。
     * @param event 触摸屏幕的事件(MotionEvent 对象)
     * @return  将事件返回给 unity 处理，返回值由 unity 传了回来，返回。不可用，也交给系统的标准过程处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 将事件返回给 unity 处理，返回值由 unity 传了回来，返回。
        try {
            if (this.mUnityPlayer != null) {
                return this.mUnityPlayer.injectEvent(event);
            }
        } catch (Exception e) {
        }
        // 不可用，也交给系统的标准过程处理
        return super.onTouchEvent(event);
    }

    /**
     * 内存使用达到某个阈值时
     * @param level 内存整理级别
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL is forwarded to Unity as lowMemory. Other levels stop
        // at super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            try {
                if (this.mUnityPlayer != null) {
                    this.mUnityPlayer.lowMemory();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 当窗口焦点被改变时被调用（比如点击了一个按钮，弹出了一个新的对话框）。
     * 先让 unity 处理一次，再传给第三方SDK。
     * @param hasFocus 窗口当前是否获取了焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            if (this.mUnityPlayer != null) {
                this.mUnityPlayer.windowFocusChanged(hasFocus);
            }
            if (sdkProxy != null) {
                sdkProxy.onWindowFocusChanged(hasFocus);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unity 调用上来，在 UI 线程交给 SDK 代理打开网址。
     *
     * @param url 外部链接
     * @param flag 打开方式
     */
    public void openUrl(String url, int flag) {
        // The URL is opened on the UI thread. A null proxy drops the request.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdkProxy != null) sdkProxy.openUrl(url, flag);
            }
        });
    }

    /**
     * 向 sdk 请求适龄提示的 url 地址
     * 走第三方SDK的逻辑。
     */
    public void requestAgeAppropriateUrl() {
        try {
            if (sdkProxy != null) {
                sdkProxy.requestAgeAppropriateUrl();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 请求登录
     * 走三方 SDK 的 SDK37Proxy 来请求登录。
     * @param lastVersionPhpUrl 登录用的 php 地址，为空时不修改
    */
    public void requestLogin(String lastVersionPhpUrl) {

        if (sdkProxy != null) {
            // An empty string leaves phpUrl unchanged. A null argument would throw here.
            if (!lastVersionPhpUrl.isEmpty()) {
                sdkProxy.phpUrl = lastVersionPhpUrl;
            }

            // Until init completes, the login is only flagged through needLoginAfterInit and init
            // is started.
            if (!sdkProxy.isInitOk()) {                 // 若 sdk 没有初始化，就先初始化
                sdkProxy.needLoginAfterInit = true;
                sdkProxy.sdkInit();
            } else {                                    // 若 sdk 初始化了，就调用请求登录函数。
                sdkProxy.requestLoginAuth();
            }
        }
    }

    /**
     * Unity 通知 Android 重启游戏
     */
    public void restartApplication() {
        // The relaunch runs on a new thread. It starts the launch intent with CLEAR_TOP through
        // the overridden startActivity, then kills this process. finish() below runs at once on
        // the calling thread and does not wait for that thread.
        new Thread() {
            @Override
            public void run() {
                PackageManager pm = getBaseContext().getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();

        finish();
    }

    public void shareWX() {
        try {
            if (sdkProxy != null) {
                sdkProxy.shareWX();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示隐私、用户协议。这里先初始化 SDK 代理类。
     */
    public void showUAgreement() {
        try {
            initSDKProxy(false);
            if (sdkProxy != null) {
                sdkProxy.showUAgreement();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 实现 Activity 跳转，先通知 SDK 代理
     * @param intent 目标Intent，指明了当前Activity要跳转的目标Activity
     */
    @Override
    public void startActivity(Intent intent) {
        // Here super.startActivity sits inside the try. If the proxy throws, the activity is not
        // started and nothing is reported. startActivityForResult calls super outside its try.
        try {
            if (sdkProxy != null) {
                sdkProxy.startActivity(intent);
            }
            super.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 拉起 Activity 并可拿到返回值，先通知 SDK 代理
     * @param intent 目标Intent
     * @param requestCode 请求码，在 onActivityResult 中用来区分请求
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The proxy is notified first. super runs even if the proxy throws, because it is outside
        // the try.
        try {
            if (sdkProxy != null) {
                sdkProxy.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 向第三方上报玩家参数。
     * 调用下去会传递到第三方的接口接收。
     */
    public void submitRoleData(int zoneId, int serverId, String roleId, long createTime, String roleName,
                               int roleLevel, int vipLevel, String partyName, int ratedPower,
                               long partyId, long gender) {
        if (sdkProxy != null) {
            sdkProxy.submitRoleData(zoneId, serverId, roleId, createTime, roleName, roleLevel, vipLevel, partyName,
                    ratedPower, partyId, gender);

        }

    }

    /**
     * 上报玩家参数。比 submitRoleData 多一个 long 参数
     */
    public void submitRoleData2(int zoneId, int serverId, String roleId, long createTime, String roleName,
                               int roleLevel, int vipLevel, String partyName, int ratedPower,
                               long partyId, long gender ,long extra) {
        if (sdkProxy != null) {
            sdkProxy.submitRoleData2(zoneId, serverId, roleId, createTime, roleName, roleLevel, vipLevel, partyName,
                    ratedPower, partyId, gender,extra);

        }
    }
}
