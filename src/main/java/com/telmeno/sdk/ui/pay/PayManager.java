/*
 * Holds one shared instance that turns a server payment answer into a launched payment screen and
 * passes the outcome back to the caller's listener. registerPayCallPay stores the listener and
 * registers a PayReceiver for the "aoy.wx.BroadcastRecevier" action, and it forwards that
 * receiver's success, error and cancel callbacks with fixed codes. pay first reports an already
 * paid order at once and records its orderId for later success broadcasts. It then dispatches on
 * the payType string to one of four routes: the system browser, a plain ACTION_VIEW intent, the
 * in-app H5 pay activity through ViewManager, or a script-enabled WebView. unregisterPayCallback
 * removes the stored receiver again.
 */
package com.telmeno.sdk.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telmeno.sdk.PayReceiver;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.bean.pay.PayBean;
import com.telmeno.sdk.listener.OnPayResultListenter;
import com.telmeno.sdk.util.FileUitl;
import com.telmeno.sdk.util.MgLog;
import com.w58.sdk.utils.MLog;

public class PayManager {

    /**
     * Created lazily in getInstance and shared by every caller, so orderId and the listener belong
     * to whichever pay or registerPayCallPay call ran last.
     */
    private static PayManager instance;
    /**
     * Set by each pay call and read by the broadcast success callback, so a success broadcast
     * reports whichever order pay stored last.
     */
    private String orderId;
    /**
     * A new receiver is created on each registerPayCallPay call; it is kept here so
     * unregisterPayCallback can remove it.
     */
    private PayReceiver payReceiver;
    /**
     * Stored by registerPayCallPay; while it is null, pay's immediate report for an already paid
     * order is skipped.
     */
    private OnPayResultListenter onPayResultListenter;

    /**
     * synchronized guards the lazy creation; a call from a thread other than the main thread is
     * only logged, and the instance is still returned.
     */
    public static synchronized PayManager getInstance() {
        MgLog.msg("get instance");
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MgLog.msg("实例化失败，未在主线程调用");
        }
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    private PayManager() {

    }

    //根据pay_type 拉起支付
    public void pay(Activity context, String payType, PayBean result) {
        // This runs before the dispatch: a PayBean with payStatus 1 triggers onSuccess(1, orderId)
        // at once, and the switch below still runs for it.
        onRequestPaySuccess(context, result, onPayResultListenter);
        // Stored before launching so that a success broadcast arriving later can report this
        // order.
        orderId = result.orderId;
        // payType must not be null, because a switch on a null String throws NullPointerException;
        // an unknown value falls to default and launches nothing. Each case reads its own nested
        // param object from PayBean, and that object must be non-null for that type.
        switch (payType) {
            case "wx-wap": {
                wxWap(context, result);
                break;
            }
            case "old-zfb-wap":
                oldZfbWap(context, result);
                break;
            case "xxzfwx":
                xxzfwx(context, result);
                break;
            case "ybwxxcx":
                ybwxxcx(context, result);
                break;
            case "zfbsmzf":
                zfbsmzf(context, result);
                break;
            case "kdh5":
                kdh5(context, result);
                break;
            case "kdsm":
                kdsm(context, result);
                break;
            case "wxsmzf":
                wxsmzf(context, result);
                break;
            case "xzzfbzf":
                xzzfbzf(context, result);
                break;
            case "xzzfsmf":
                xzzfsmf(context, result);
                break;
            // These H5 cases open the in-app pay page directly, with the page title and the
            // referer taken from the type's param object, and no app-install check is made.
            case "wxpay-h5": {
                openWebViewDialog(context, result.wxpayh5.mwebUrl, "微信支付", result.wxpayh5.referer, result.orderId);
                break;
            }
            case "ybzfbh5": {
                ybzfbh5(context, result);
                break;
            }
            case "ybzfbsm": {
                ybzfbsm(context, result);
                break;
            }
            case "quzhilianwxh5":
                openWebViewDialog(context, result.qzlwxh5Param.mwebUrl, "微信支付", result.qzlwxh5Param.referer, result.orderId);
                break;
            case "quzhilianalih5":
                openWebViewDialog(context, result.qzlalih5Param.mwebUrl, "支付宝支付", result.qzlalih5Param.referer, result.orderId);
                break;
            // QR types go through startPay, which only logs the label and then opens the URL in
            // the system browser.
            case "quzhilianwxqr": {
                startPay(context, result.qzlwxqrParam.mwebUrl, "quzhilianwxqr支付");
                break;
            }
            case "quzhilianaliqr": {
                startPay(context, result.qzlaliqrParam.mwebUrl, "quzhilianaliqr支付");
                break;
            }
            case "huifuxcx":
                huifuxcx(context, result);
                break;
            case "huifuzfb":
                openWebViewDialog(context, result.huifuzfbEntity.mwebUrl, "支付宝支付", result.huifuzfbEntity.referer, result.orderId);
                break;
            case "youyiwxh5":
                youyiwxh5(context, result);
                break;
            default:
                break;
        }
    }

    private void ybwxxcx(Activity context, PayBean result) {
        MLog.msg(Log.INFO, "ybwxxcx支付result.ybwxxcxParam.mwebUrl :" + result.ybwxxcxParam.mwebUrl);
        PayManager.startBrowser(context, result.ybwxxcxParam.mwebUrl);
    }

    private void ybzfbh5(Activity context, PayBean result) {

        // The ybzfbh5 URL is appended as is as the qrcode query value of a fixed alipays scheme
        // link, so the app that handles that scheme receives it; if nothing resolves the link,
        // startBrowser shows its failure toast.
        MLog.msg(Log.INFO, "ybzfbh5支付宝支付result.ybzfbh5Param.mwebUrl :" + result.ybzfbh5Param.mwebUrl);
        PayManager.startBrowser(context,
                "alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=" + result.ybzfbh5Param.mwebUrl);

    }

    private void startPay(Activity context, String mwebUrl, String s) {
        MLog.msg(Log.INFO, s);
        PayManager.startBrowser(context, mwebUrl);
    }

    private void ybzfbsm(Activity context, PayBean result) {
        MLog.msg(Log.INFO, "ybzfbsm支付宝支付result.ybzfbsmParam.mwebUrl :" + result.ybzfbsmParam.mwebUrl);
        PayManager.startBrowser(context, result.ybzfbsmParam.mwebUrl);
    }

    private void xxzfwx(Activity context, PayBean result) {
        MLog.msg(Log.INFO, "xxzfwx_param.mwebUrl :" + result.xxzfwxParam.mwebUrl);
        PayManager.startBrowser(context, result.xxzfwxParam.mwebUrl);
    }

    private void kdh5(Activity context, PayBean result) {
        // kdh5, xzzfbzf, kdsm and wxsmzf call startActivity directly, without startBrowser's
        // try/catch, so ActivityNotFoundException from an unhandled URI propagates to the caller
        // of pay.
        MLog.msg(Log.INFO, "酷点H5-支付result.xdh5Param.mwebUrl :" + result.xdh5Param.mwebUrl);
        Intent intent = new Intent();
        Uri uri = Uri.parse(result.xdh5Param.mwebUrl);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private void xzzfbzf(Activity context, PayBean result) {
        //直接拉起支付宝
        MLog.msg(Log.INFO, "现金支付宝支付result.xjZFParam.mwebUrl :" + result.xjZFParam.mwebUrl);
        Intent intent = new Intent();
        Uri uri = Uri.parse(result.xjZFParam.mwebUrl);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private void kdsm(Activity context, PayBean result) {
        MLog.msg(Log.INFO, "微信扫码支付result.wxsmParam.mwebUrl :" + result.kdsmParam.mwebUrl
        );
        Intent intent = new Intent();
        Uri uri = Uri.parse(result.kdsmParam.mwebUrl);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private void wxsmzf(Activity context, PayBean result) {
        MLog.msg(Log.INFO, "微信扫码支付result.wxsmParam.mwebUrl :" + result.wxsmParam.mwebUrl
        );
        Intent intent = new Intent();
        Uri uri = Uri.parse(result.wxsmParam.mwebUrl);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private void zfbsmzf(Activity context, PayBean result) {
        MLog.msg(Log.INFO, "支付宝扫码支付result :" + result);
        // The smParam field is treated as HTML markup rather than as a URL: loadDataWithBaseURL
        // renders it under about:blank with JavaScript enabled.
        WebView wv_paywebview = new WebView(context);
        WebSettings webSettings = wv_paywebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wv_paywebview.loadDataWithBaseURL("about:blank", result.smParam.mwebUrl, "text/html", "UTF-8", null);
    }

    private void youyiwxh5(Activity context, PayBean result) {
        PayManager.startBrowser(context, result.youyiwxh5Param.mwebUrl);
    }

    private void xzzfsmf(Activity context, PayBean result) {
        MLog.msg(Log.INFO, "xzzfsmf个人中心新支付宝扫码支付result :" + result);

        PayManager.startBrowser(context, result.xzzfsmfParam.mwebUrl);
    }

    private void huifuxcx(Activity context, PayBean result) {
        MLog.msg(Log.INFO, "huifuxcx result.huifuxcxEntity.mwebUrl :" + result.huifuxcxEntity.mwebUrl);
        // This catches Throwable rather than startBrowser's Exception, and the failure toast asks
        // the user to check that WeChat is installed.
        try {
            Intent intent = new Intent();
            Uri uri = Uri.parse(result.huifuxcxEntity.mwebUrl);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(context, "请检查是否安装微信", Toast.LENGTH_LONG).show();
        }

    }

    //使用系统浏览器开启二维码链接
    private static void startBrowser(Activity context, String mwebUrl) {
        // Shared by the browser-based types. Any failure of parsing or startActivity is caught
        // here and reported by a toast and a log line, so pay returns normally.
        try {
            //调起浏览器
            Intent intent = new Intent();
            Uri uri = Uri.parse(mwebUrl);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "拉起支付失败", Toast.LENGTH_SHORT).show();
            MLog.msg(Log.INFO, "拉起浏览器打开扫码支付链接失败");
            e.printStackTrace();
        }
    }

    private void wxWap(@NonNull Activity context, @NonNull PayBean result) {
        MLog.msg(Log.INFO, "微信支付result :" + result);
        // The install check gates the in-app page; without WeChat only a toast appears. By then
        // pay has already stored the order and reported it if it was already paid.
        if (!FileUitl.isWeixinAvilible(context)) {
            Toast.makeText(context, "微信未安装,请安装后再进行支付", Toast.LENGTH_SHORT).show();
        } else {
            MLog.msg(Log.INFO, "result :" + result);
            ViewManager.startH5PayWebActivity(true, result.wxpayh5.mwebUrl, "微信支付", context, result.wxpayh5.referer, result.orderId);
        }
    }

    //打开内置webview支付
    private void openWebViewDialog(@NonNull Activity activity, @NonNull String url, String pager_title, String referer, String orderId) {
        MLog.msg(Log.INFO, "打开内置webviewDialog支付");
        ViewManager.startH5PayWebActivity(true, url, pager_title, activity, referer, orderId);
    }

    private void oldZfbWap(@NonNull Activity context, @NonNull PayBean result) {
        MLog.msg(Log.INFO, "支付宝支付result :" + result);
        // Same gate as wxWap, but it checks for Alipay and reads alipayParam for the URL and the
        // referer.
        if (!FileUitl.isAliPayInstalled(context)) {
            Toast.makeText(context, "支付宝未安装,请安装后再进行支付", Toast.LENGTH_SHORT).show();
        } else {
            MLog.msg(Log.INFO, "result :" + result);
            ViewManager.startH5PayWebActivity(true, result.alipayParam.mwebUrl, "支付宝", context, result.alipayParam.referer, result.orderId);
        }
    }

    //返回结果给game
    private void onRequestPaySuccess(Activity activity, PayBean payBean, OnPayResultListenter onPayResultListenter) {
        // Only payStatus 1 counts as already paid; the listener gets code 1, the same code the
        // broadcast success path uses. The activity argument is not read.
        if (payBean.payStatus == 1 && onPayResultListenter != null) {
            onPayResultListenter.onSuccess(1, payBean.orderId);
        }
    }

    //接收充值结果的广播
    public void registerPayCallPay(final Activity activity, final OnPayResultListenter onPayResultListenter) {
        // Stored in the field so that pay can report already paid orders; the anonymous callbacks
        // below use the final parameter instead.
        this.onPayResultListenter = onPayResultListenter;
        payReceiver = new PayReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app's own package, so the
        // result broadcast must be sent from inside the app.
        ContextCompat.registerReceiver(activity, payReceiver, new IntentFilter("aoy.wx.BroadcastRecevier"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        payReceiver.setOnPayInfoListener(new PayReceiver.onPayInfoListener() {
            @Override
            public void onSuccess(Context context) {
                if (onPayResultListenter != null) {
                    // Success reports code 1 with the orderId stored by the latest pay call, not
                    // an id carried by the broadcast.
                    onPayResultListenter.onSuccess(1, orderId);
                }
            }

            @Override
            public void onError(String s) {
                if (onPayResultListenter != null) {
                    // Errors collapse to code -999 with a fixed message; the string passed in by
                    // the receiver is dropped.
                    onPayResultListenter.onError(-999, "用户充值失败");
                }
            }

            @Override
            public void onCancel() {
                if (onPayResultListenter != null) {
                    // Cancel is reported through onError with code -1, so callers tell it apart
                    // from a failure (-999) only by the code.
                    onPayResultListenter.onError(-1, "用户取消充值!");
                }
            }

        });
    }

    public void unregisterPayCallback(Activity activity) {
        // Skips the call when registerPayCallPay never ran, since there is no receiver to remove.
        if (payReceiver != null) {
            activity.unregisterReceiver(payReceiver);
        }
    }
}
