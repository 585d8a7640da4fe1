/*
 * Robolectric tests that drive MainActivity's charge and role-report methods, and
 * W58SDKManager.pay, on the chitu and wan58 channels. They check outcomes in two places: the lines
 * each channel layer logs, and the results list filled by the OnPayCallback. To make the billing
 * layer answer, a test reads that layer's private listener field by reflection and calls it
 * directly.
 */
package com.garrivio.cssx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.chitu350.game.sdk.connect.ChituSDKCallBack;
import com.chitu350.mobile.ChituPlatform;
import com.garrivio.server.LoginServer;
import com.sun.net.httpserver.HttpServer;
import com.telmeno.sdk.SDkManager;
import com.telmeno.sdk.listener.OnPayResultListenter;
import com.w58.sdk.W58SDKManager;
import com.w58.sdk.listener.OnPayCallback;
import com.w58.sdk.listener.PayParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Charge and role report on both channels. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
    /**
     * Each callback answer as text, in arrival order; the assertions compare the list whole.
     */
    private final List<String> results = new ArrayList<>();
    private final OnPayCallback game = new OnPayCallback() {
        @Override
        public void paySuccess(int code, String msg) {
            results.add("paySuccess " + code + " " + msg);
        }

        @Override
        public void payError(int code, String msg) {
            results.add("payError " + code + " " + msg);
        }
    };

    /**
     * Runs after every test and sets the channel back to chitu, so a test that switched to wan58
     * does not leak that into the next one.
     */
    @After
    public void chitu() {
        App.channel("chitu");
    }

    /** The billing stand-in's own private listener field: how a test alone answers paid. */
    private static Object platformListener(Object platform, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so the field must be declared
        // there and not inherited.
        Field field = platform.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(platform);
    }

    private static MainActivity loggedIn() throws Exception {
        // Port 0 lets the system pick a free port. The finally stops the server whether login
        // finished or threw.
        HttpServer server = LoginServer.start(0);
        try {
            MainActivity activity = App.start();
            activity.requestLogin("http://127.0.0.1:" + server.getAddress().getPort());
            // The login answer arrives from another thread. await idles the main looper until the
            // flag is set, giving up after 500 rounds of 10 ms, which is 5 seconds.
            App.await(() -> activity.sdkProxy.loginStatusOK);
            return activity;
        } finally {
            server.stop(0);
        }
    }

    /**
     * Only money, role level, role id and attach are set; the other fields stay null.
     */
    private static PayParam param(String money) {
        PayParam param = new PayParam();
        param.money = money;
        param.roleLevel = "3";
        param.roleId = "99";
        param.attach = "A1_x";
        return param;
    }

    private static Context withAssets(Context base, String... nameAndText) throws Exception {
        // The asset manager sees only the files packed by App.assets, so the channel reads these
        // report settings and not the app's own.
        AssetManager assets = new AssetManager.Builder().addApkAssets(App.assets(nameAndText)).build();
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void chituChargeSendsWhatTheChannelBuildsWithTheLastRoleVip() throws Exception {
        MainActivity activity = loggedIn();
        activity.charge("gem60", "p1", 1, "Server 1", "60 gems", 99L, "Hero", 3, 30, 30f);
        // With no role data reported yet, vip is 0. The extension is A, then digits, an underscore
        // and the product text.
        assertTrue(App.last("chitu", "chituPay"), App.last("chitu", "chituPay").matches("chituPay price=30 "
                + "extension=A\\d+_60 gems vip=0 productId=gem60 productName=gem60 productDesc=gem60 buyNum=1 "
                + "coinNum=1 roleId=99 roleName=Hero roleLevel=3 serverId=1 serverName=Server 1"));
        // The report passes 7 in the vip position, so the next charge must carry vip=7.
        activity.submitRoleData2(2, 5, "Server 5", 1700000000L, "Hero", 10, 20, "无", 7, 1700000000L, 0L, 0L);
        activity.charge("gem60", "p1", 1, "Server 1", "60 gems", 99L, "Hero", 3, 30, 30f);
        assertTrue(App.last("chitu", "chituPay"), App.last("chitu", "chituPay").contains(" vip=7 "));
    }

    @Test
    public void chituResultCodesMapToTheGamesCallback() throws Exception {
        MainActivity activity = App.start();
        W58SDKManager.getInstance().pay(activity, param("30"), game);
        ChituSDKCallBack platform = (ChituSDKCallBack) platformListener(ChituPlatform.getInstance(), "callBack");
        // One answer per code. The expected list maps 10 and 12 to failure, 33 to success and 11
        // to cancel.
        for (int code : new int[]{10, 33, 11, 12}) {
            platform.onPayResult(code);
        }
        assertEquals(Arrays.asList("payError -1 支付失败", "paySuccess 1 支付成功", "payError -1 取消支付",
                "payError -1 支付失败"), results);
    }

    @Test
    public void wan58ChargeShowsThePayAndAPaidOneIsReportedWhole() throws Exception {
        App.channel("wan58");
        MainActivity activity = App.start();
        activity.charge("gem60", "p1", 1, "Server 1", "60 gems", 99L, "Hero", 3, 30, 30f);
        assertTrue(App.last("wan58", "showPay"), App.last("wan58", "showPay").matches("showPay money=30.0 roleId=99 "
                + "roleName=Hero roleLevel=3 serverId=1 serverName=Server 1 productName=gem60 attach=A\\d+_60 gems"));
        // A paid order yields two answers: first payError -2 (not paid), then paySuccess 1 with
        // the order id. With no report assets, the AppLog line carries the whole 100 as 100.00.
        paid(activity, "100");
        assertEquals(Arrays.asList("payError -2 未支付", "paySuccess 1 o100"), results);
        assertEquals(Arrays.asList("pay money=100.00 success=true"), App.log("AppLog"));
    }

    /** Pays money on the wan58 channel with these assets, and has the billing stand-in answer paid. */
    private void paid(Context activity, String money, String... assets) throws Exception {
        // With no names given, the packed APK is empty, so every asset the channel reads comes
        // back as "".
        W58SDKManager.getInstance().pay(withAssets(activity, assets), param(money), game);
        ((OnPayResultListenter) platformListener(SDkManager.getInstance(), "payListener")).onSuccess(1, "o" + money);
    }

    @Test
    public void wan58ReportsTheDiscountedAmountFromTheMinimumUpOrAlwaysWithAMinimumOfZero() throws Exception {
        App.channel("wan58");
        MainActivity activity = App.start();
        // 30 is below the minimum of 50, so it is not reported; only its two pay answers appear.
        paid(activity, "30", "MIN_REPORT_MONEY", "50\n", "REPORT_DISCOUNT", "0.8");
        // 100 reaches the minimum and is reported discounted: 100 × 0.8 = 80.00.
        paid(activity, "100", "MIN_REPORT_MONEY", "50\n", "REPORT_DISCOUNT", "0.8");
        // With a minimum of 0, even 1 is reported: 1 × 0.3 = 0.30.
        paid(activity, "1", "MIN_REPORT_MONEY", "0", "REPORT_DISCOUNT", "0.3");
        assertEquals(Arrays.asList("payError -2 未支付", "paySuccess 1 o30", "payError -2 未支付", "paySuccess 1 o100",
                "payError -2 未支付", "paySuccess 1 o1"), results);
        assertEquals(Arrays.asList("pay money=80.00 success=true", "pay money=0.30 success=true"), App.log("AppLog"));
    }

    @Test
    public void chituRoleReportNeedsLoginAndSendsEnterServerOnce() throws Exception {
        MainActivity activity = App.start();
        // Before login, the report is refused with a toast and nothing reaches the channel.
        activity.submitRoleData2(1, 5, "Server 5", 1700000000L, "Hero", 1, 0, "无", 0, 1700000000L, 0L, 0L);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(App.log("chitu").stream().noneMatch(m -> m.startsWith("chituSubmitExtendData")));

        activity = loggedIn();
        activity.submitRoleData2(1, 5, "Server 5", 1700000000L, "Hero", 1, 0, "无", 0, 1700000000L, 0L, 0L);
        activity.submitRoleData2(4, 5, "Server 5", 1700000000L, "Hero", 2, 0, "无", 0, 1700000000L, 0L, 0L);
        // Type 1 gives dataTypes 2 and 3, and type 4 gives 4, so type 3 comes once in this login.
        assertEquals(Arrays.asList(2, 3, 4), dataTypes());

        // A fresh login sends type 3 again ahead of the first report, as the expected list 3, 4
        // below shows.
        activity = loggedIn();
        activity.submitRoleData(4, 5, "Server 5", 1700000000L, "Hero", 2, 0, "无", 7, 1700000000L, 0L);
        // power=0 matches RoleInfo's default rolePower, and moneyNum=0 the last argument passed.
        assertTrue(App.last("chitu", "chituSubmitExtendData"), App.last("chitu", "chituSubmitExtendData").contains(
                " serverID=5 serverName=Server 5 roleID=1700000000 roleName=Hero roleLevel=2 roleCreateTime=1700000000 power=0 "
                        + "moneyNum=0 vip=7 "));
        assertEquals(Arrays.asList(3, 4), dataTypes());
    }

    /**
     * The prefix "chituSubmitExtendData dataType=" is 31 characters long, so substring(31, 32)
     * takes exactly one digit. The logs are then cleared, so the next call counts only new
     * reports.
     */
    private static List<Integer> dataTypes() {
        List<Integer> types = new ArrayList<>();
        for (String m : App.log("chitu")) {
            if (m.startsWith("chituSubmitExtendData dataType=")) {
                types.add(Integer.parseInt(m.substring(31, 32)));
            }
        }
        App.clearLogs();
        return types;
    }

    @Test
    public void wan58RoleReportReachesThePlatform() throws Exception {
        App.channel("wan58");
        MainActivity activity = App.start();
        activity.submitRoleData(1, 5, "Server 5", 1700000000L, "Hero", 10, 20, "无", 7, 1700000000L, 0L);
        // Type 1 is reported with isCreateRole=true, and rolePower keeps its default of 0.
        assertEquals("setGameRoleInfo serverId=5 serverName=Server 5 roleName=Hero roleId=1700000000 roleBalance=20 "
                + "vipLevel=7 roleLevel=10 partyName=无 roleCreateTime=1700000000 isCreateRole=true rolePower=0",
                App.last("wan58", "setGameRoleInfo"));
    }
}
