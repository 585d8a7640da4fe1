/*
 * Tests PayManager's dispatch by pay type, the H5 pay page, the broadcast pay-result relay, and
 * the amount and pay-type list adapters. bean builds an order in which every pay parameter points
 * at one URL, so the intent that pay(type) starts shows from its URL which type was handled.
 * listener turns each pay callback into a line of text in results. list and layout give the
 * adapters a real measured layout so rows are bound. selected reads each row's background resource
 * to tell which rows are highlighted.
 */
package com.telmeno.sdk.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.bean.pay.PayBean;
import com.telmeno.sdk.bean.pay.PayTypeBean;
import com.telmeno.sdk.listener.OnPayResultListenter;
import com.telmeno.sdk.ui.H5PayWebActivity;
import com.telmeno.sdk.util.MResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pay by type, the H5 pay page, the pay-result relay and the two pay lists. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Copied into every pay parameter, then expected in the H5 intent extras and as the WebView's
     * Referer header.
     */
    private static final String REFERER = "https://game.example/";
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    /**
     * Records each callback as text, for example "onError -1 msg", so whole sequences can be
     * compared.
     */
    private final OnPayResultListenter listener = new OnPayResultListenter() {
        @Override
        public void onSuccess(int code, String orderId) {
            results.add("onSuccess " + code + " " + orderId);
        }

        @Override
        public void onError(int code, String msg) {
            results.add("onError " + code + " " + msg);
        }
    };

    @Before
    public void activity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** An order whose every pay type's url is url. */
    private static PayBean bean(String url, int payStatus) throws Exception {
        PayBean bean = new PayBean();
        bean.orderId = "o42";
        bean.payStatus = payStatus;
        // Every public field of type PayParam gets a parameter, so any type finds its URL
        // whichever field it reads.
        for (Field field : PayBean.class.getFields()) {
            if (field.getType() == PayBean.PayParam.class) {
                PayBean.PayParam param = new PayBean.PayParam();
                param.mwebUrl = url;
                param.referer = REFERER;
                field.set(bean, param);
            }
        }
        return bean;
    }

    private Intent pay(String type) throws Exception {
        PayManager.getInstance().pay(activity, type, bean("https://pay.example/" + type, 0));
        // Null when the pay type started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registers the package with the shadow package manager, so installed-app checks find it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static void assertH5(Intent intent, String url, String title) {
        assertEquals(H5PayWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra(H5PayWebActivity.EXTRA_URL));
        assertEquals(title, intent.getStringExtra(H5PayWebActivity.EXTRA_TITLE));
        assertEquals(REFERER, intent.getStringExtra(H5PayWebActivity.EXTRA_REFERER));
        assertEquals("o42", intent.getStringExtra(H5PayWebActivity.EXTRA_ORDER_ID));
    }

    @Test
    public void eachPayTypeStartsWhatItNames() throws Exception {
        // These types hand the URL straight to the system as an ACTION_VIEW intent.
        for (String type : new String[]{"ybwxxcx", "ybzfbsm", "xxzfwx", "youyiwxh5", "xzzfsmf", "quzhilianwxqr",
                "quzhilianaliqr", "kdh5", "xzzfbzf", "kdsm", "wxsmzf", "huifuxcx"}) {
            Intent intent = pay(type);
            assertEquals(type, Intent.ACTION_VIEW, intent.getAction());
            assertEquals(type, Uri.parse("https://pay.example/" + type), intent.getData());
        }
        // ybzfbh5 wraps the URL as the qrcode parameter of this alipays link.
        assertEquals("alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=https://pay.example/ybzfbh5",
                pay("ybzfbh5").getDataString());
        // These types open the in-app H5 page with the title given here.
        String[][] pages = {{"wxpay-h5", "微信支付"}, {"quzhilianwxh5", "微信支付"}, {"quzhilianalih5", "支付宝支付"},
                {"huifuzfb", "支付宝支付"}};
        for (String[] page : pages) {
            assertH5(pay(page[0]), "https://pay.example/" + page[0], page[1]);
        }
        assertNull(pay("wx-wap"));
        // Without WeChat installed, wx-wap starts nothing and shows this toast; old-zfb-wap does
        // the same for Alipay.
        assertEquals("微信未安装,请安装后再进行支付", ShadowToast.getTextOfLatestToast());
        assertNull(pay("old-zfb-wap"));
        assertEquals("支付宝未安装,请安装后再进行支付", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        install("com.eg.android.AlipayGphone");
        assertH5(pay("wx-wap"), "https://pay.example/wx-wap", "微信支付");
        // Once installed, both open the H5 page; old-zfb-wap's title is 支付宝, without the 支付
        // suffix.
        assertH5(pay("old-zfb-wap"), "https://pay.example/old-zfb-wap", "支付宝");
        assertNull(pay("zfbsmzf"));
        // zfbsmzf and an unknown type start nothing.
        assertNull(pay("no-such-type"));
    }

    @Test
    public void aPaidOrderIsReportedAtOnceAndBroadcastsAreRelayedUntilUnregistered() throws Exception {
        PayManager manager = PayManager.getInstance();
        manager.registerPayCallPay(activity, listener);
        manager.pay(activity, "no-such-type", bean("https://pay.example/", 1));
        // An order already paid (payStatus 1) is reported as success with code 1 and its order id,
        // whatever the type.
        assertEquals(Arrays.asList("onSuccess 1 o42"), results);
        results.clear();
        for (String result : new String[]{"success", "error", "cancel"}) {
            broadcast(result);
        }
        // success, error and cancel map to code 1 with the order id, -999 with a fixed text, and
        // -1 with a fixed text; the msg extra appears in none of them.
        assertEquals(Arrays.asList("onSuccess 1 o42", "onError -999 用户充值失败", "onError -1 用户取消充值!"), results);
        manager.unregisterPayCallback(activity);
        broadcast("success");
        // After unregistering, a further broadcast adds no result.
        assertEquals(3, results.size());
    }

    private void broadcast(String result) {
        // setPackage confines the broadcast to this app's package.
        activity.sendBroadcast(new Intent("aoy.wx.BroadcastRecevier").setPackage(activity.getPackageName())
                .putExtra("pay_result", result).putExtra("msg", "declined"));
        // Idling the main looper delivers the broadcast before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theH5PageLoadsWithRefererAndHandsAppLinksToTheSystem() {
        ViewManager.startH5PayWebActivity(true, "https://pay.example/h5", "微信支付", activity, REFERER, "o42");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        H5PayWebActivity page = Robolectric.buildActivity(H5PayWebActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("微信支付", ((TextView) root.getChildAt(0)).getText().toString());
        WebView web = (WebView) root.getChildAt(1);
        assertEquals("https://pay.example/h5", shadowOf(web).getLastLoadedUrl());
        // The page title is child 0 and the WebView child 1; the URL loads with the referer as a
        // Referer header.
        assertEquals(REFERER, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://pay.example/next"));
        // An https link stays inside the WebView and starts no activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        for (String link : new String[]{"weixin://wap/pay?prepayid=1", "alipays://platformapi/startapp?x=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent view = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // weixin and alipays links are taken from the WebView and handed to the system as
            // ACTION_VIEW.
            assertEquals(link, view.getDataString());
        }
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(adapter);
        activity.setContentView(view);
        // Laying out once after the content is set makes view holders exist for the rows read
        // below.
        layout(view);
        return view;
    }

    private static void layout(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        // An exact 480 by 8000 pixel size gives the rows room, so findViewHolderForAdapterPosition
        // finds a holder for each position.
        view.layout(0, 0, 480, 8000);
    }

    private int drawable(String name) {
        return MResource.getIdByName(activity, "drawable", name);
    }

    private static int shown(View view) {
        // The resource id the view's background drawable was created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Which rows show the selected background. */
    private List<Integer> selected(RecyclerView view) {
        // A fresh layout applies any rebinding since the last check, after a click or
        // notifyDataSetChanged.
        layout(view);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            int background = shown(view.findViewHolderForAdapterPosition(i).itemView);
            if (background == drawable("wan58_drawable_account_pay")) {
                rows.add(i);
            } else {
                // Every row not selected must show the other background; no third background is
                // allowed.
                assertEquals(drawable("wan58_drawable_account_pay_other"), background);
            }
        }
        return rows;
    }

    @Test
    public void theAmountListShowsSelectsAndHandsOnTheTappedAmount() {
        List<String> picked = new ArrayList<>();
        PayMoneyAdapter adapter = new PayMoneyAdapter(Arrays.asList("6", "30", "98"), picked::add);
        RecyclerView view = list(adapter);
        PayMoneyAdapter.ViewHolder row = (PayMoneyAdapter.ViewHolder) view.findViewHolderForAdapterPosition(1);
        assertEquals("30", row.moneyView.getText().toString());
        // The second text shows the amount with ￥ in front.
        assertEquals("￥30", row.money2View.getText().toString());
        // The first row starts out selected.
        assertEquals(Arrays.asList(0), selected(view));

        row.itemView.performClick();
        assertEquals(Arrays.asList(1), selected(view));
        // A tap moves the selection to the tapped row and hands its amount to the callback.
        assertEquals(Arrays.asList("30"), picked);

        adapter.selectPosition();
        adapter.notifyDataSetChanged();
        // selectPosition() with no argument, followed by a data change, leaves no row selected.
        assertEquals(Arrays.asList(), selected(view));
    }

    @Test
    public void thePayTypeListShowsEachTypesIconSelectsAndHandsOnTheTappedType() {
        // Each pay type paired with the icon its row must show; wechat, alipay and their qrcode
        // variants are told apart.
        String[][] icons = {{"kdh5", "wan58_ic_wechat"}, {"xzzfbzf", "wan58_ic_alipay"}, {"ybwxxcx", "wan58_ic_wechat"},
                {"ybzfbh5", "wan58_ic_alipay"}, {"ybzfbsm", "wan58_ic_alipay_qrcode"}, {"xxzfwx", "wan58_ic_wechat"},
                {"wxsmzf", "wan58_ic_wechat_qrcode"}, {"kdsm", "wan58_ic_wechat_qrcode"},
                {"zfbsmzf", "wan58_ic_alipay_qrcode"}, {"xzzfsmf", "wan58_ic_alipay_qrcode"}, {"wx-wap", "wan58_ic_wechat"},
                {"wxpay-h5", "wan58_ic_wechat"}, {"huifuxcx", "wan58_ic_wechat"}, {"old-zfb-wap", "wan58_ic_alipay"},
                {"huifuzfb", "wan58_ic_alipay"}, {"quzhilianwxh5", "wan58_ic_wechat"}, {"youyiwxh5", "wan58_ic_wechat"},
                {"quzhilianalih5", "wan58_ic_alipay"}, {"quzhilianwxqr", "wan58_ic_wechat_qrcode"},
                {"quzhilianaliqr", "wan58_ic_alipay_qrcode"}};
        List<PayTypeBean> types = new ArrayList<>();
        for (String[] icon : icons) {
            PayTypeBean type = new PayTypeBean();
            type.payType = icon[0];
            type.payName = "pay by " + icon[0];
            types.add(type);
        }
        List<PayTypeBean> picked = new ArrayList<>();
        RecyclerView view = list(new PayTypeAdapter(types, picked::add));
        for (int i = 0; i < icons.length; i++) {
            PayTypeAdapter.ViewHolder row = (PayTypeAdapter.ViewHolder) view.findViewHolderForAdapterPosition(i);
            // Each row must show its type's icon and the type's name.
            assertEquals(icons[i][0], drawable(icons[i][1]), shown(row.typeIconView));
            assertEquals("pay by " + icons[i][0], row.typeView.getText().toString());
        }
        assertEquals(Arrays.asList(0), selected(view));
        view.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Arrays.asList(2), selected(view));
        // Tapping row 2 selects it alone and hands that PayTypeBean to the callback.
        assertEquals(Arrays.asList(types.get(2)), picked);
    }
}
