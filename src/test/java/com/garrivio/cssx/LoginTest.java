/*
 * Checks login on both channels, GM login, account change and the verified-info request. Each test
 * logs in against a local HTTP login server that is started on a free port before the test and
 * stopped after it. A test asks for a login with that server's URL and waits until a
 * GameManagerGO.onLogin message shows up in the Unity log. chituUser reads the user id the chitu
 * log recorded, so the expected auth string can be matched against it.
 */
package com.garrivio.cssx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.garrivio.server.LoginServer;
import com.sun.net.httpserver.HttpServer;
import com.w58.sdk.listener.LoginResultParam;
import com.w58.sdk.listener.OnLoginCallback;
import com.w58.sdk.wan58.W58SDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Login on both channels, GM login, account change and the verified-info answer. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private HttpServer server;
    private String url;

    @Before
    public void loginServer() throws Exception {
        // Port 0 lets the system pick a free port; url is built from the port actually bound.
        server = LoginServer.start(0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
        App.channel("chitu");
    }

    private static boolean loggedIn() {
        // True once any Unity message starts with the onLogin call, whatever its arguments.
        return App.unity().stream().anyMatch(m -> m.startsWith("GameManagerGO.onLogin("));
    }

    private static String chituUser() {
        // Strips the 11-character prefix "chituLogin " from the entry App.last returns. For
        // example, "chituLogin u7" gives "u7".
        return App.last("chitu", "chituLogin ").substring("chituLogin ".length());
    }

    @Test
    public void chituLoginVerifiesTheTokenAndTellsUnity() throws Exception {
        MainActivity activity = App.start();
        activity.requestLogin(url);
        App.await(LoginTest::loggedIn);
        List<String> unity = App.unity();
        // The login message must come directly after setSdkVersion(34).
        assertEquals("GameManagerGO.setSdkVersion(34)", unity.get(unity.size() - 2));
        String login = unity.get(unity.size() - 1);
        // The auth value must be 32 lowercase hex digits, and the user id must match the one the
        // chitu log recorded.
        assertTrue(login, login.matches("GameManagerGO.onLogin\\(auth=[0-9a-f]{32}&userid=" + chituUser() + "\\)"));
        assertTrue(activity.sdkProxy.loginStatusOK);
    }

    @Test
    public void anAnswerWithoutAuthIsToastedAndAnEmptyUrlKeepsTheLast() throws Exception {
        MainActivity activity = App.start();
        // The page answers with a body that has no auth; the whole body is expected as the toast
        // text.
        try (App.Page page = new App.Page("error=token expired")) {
            activity.requestLogin(page.url());
            App.await(() -> "error=token expired".equals(ShadowToast.getTextOfLatestToast()));
            // The request must carry pid and gid 50329, a 32-hex token and the chitu user id.
            assertTrue(page.requests.get(0), page.requests.get(0).matches(
                    "/verifyToken\\.php\\?pid=50329&gid=50329&token=[0-9a-f]{32}&userid=" + chituUser()));
            assertFalse(loggedIn());
            assertFalse(activity.sdkProxy.loginStatusOK);

            App.host();
            activity.requestLogin("");
            // An empty URL reuses the last login URL, which shows up as a second request to the
            // same page.
            App.await(() -> page.requests.size() == 2);
        }
    }

    @Test
    public void aLoginAskedForBeforeTheInitRunsOnceItIsDone() throws Exception {
        App.host();
        // The activity is built without setup, so the SDK has not been initialised yet.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.showUAgreement();
        assertFalse(activity.sdkProxy.isInitOk());
        activity.requestLogin(url);
        // requestLogin runs the pending init before returning, so init is already done here while
        // the login finishes later.
        assertTrue(activity.sdkProxy.isInitOk());
        App.await(LoginTest::loggedIn);
    }

    @Test
    public void wan58LoginWaitsForTheAgreement() throws Exception {
        App.channel("wan58");
        MainActivity activity = App.start();
        activity.requestLogin(url);
        Thread.sleep(200);
        // The sleep and the idle give a login that was not waiting for the agreement time to show
        // up; none must.
        App.idle();
        assertFalse(loggedIn());
        StartTest.agreeButton().performClick();
        App.await(LoginTest::loggedIn);
        // A wan58 login reports the user id guest.
        assertTrue(App.unity().get(App.unity().size() - 1).contains("&userid=guest"));
    }

    @Test
    public void wan58TwoArgumentLoginAnswersTheCallbackLastGiven() throws Exception {
        App.channel("wan58");
        MainActivity activity = App.start();
        List<String> answers = new ArrayList<>();
        OnLoginCallback game = new OnLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResultParam param) {
                answers.add(param.getUsername());
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                answers.add(msg);
            }
        };
        // The static callback is cleared so one left by an earlier SDK instance or test cannot
        // receive this test's answers.
        W58SDK.onLoginCallback = null;
        W58SDK sdk = new W58SDK();
        sdk.onCreate(activity);
        App.idle();
        StartTest.agreeButton().performClick();
        sdk.login(activity, true);
        // A login without a callback reaches no game callback.
        assertEquals(0, answers.size());

        sdk = new W58SDK();
        sdk.onCreate(activity);
        App.idle();
        sdk.login(activity, true, game);
        sdk.login(activity, true);
        StartTest.agreeButton().performClick();
        // The callback passed to the two-argument login still gets the single answer, even though
        // a one-argument login came after it.
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("guest"));
    }

    @Test
    public void gmLoginTellsUnityAfterShowingIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.initUnity0();
        GMVerify gm = new GMVerify(activity);
        gm.gmVerifyPhp = new String("");
        gm.verifyToken("gm", "pw", 7, 8);
        // An empty verify URL makes verifyToken toast this text instead of logging in.
        assertEquals("responseStr + gmVerifyPhp is empty", ShadowToast.getTextOfLatestToast());

        gm.gmVerifyPhp = url;
        gm.verifyToken("gm", "pw", 7, 8);
        App.await(LoginTest::loggedIn);
        assertTrue(App.unity().get(0), App.unity().get(0).matches("GameManagerGO.onLogin\\(auth=[0-9a-f]{32}&userid=gm\\)"));
        // The Unity player must be the first child of the content view, so it is shown by the time
        // the login is reported.
        assertEquals(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void changeAccountLogsInThenOutAndDropsRepeatsWithinASecond() throws Exception {
        MainActivity activity = App.start();
        activity.sdkProxy.phpUrl = url;
        activity.changeAccount();
        App.await(LoginTest::loggedIn);
        activity.requestLogin("");
        activity.changeAccount();
        App.idle();
        assertEquals(1, App.log("chitu").stream().filter(m -> m.startsWith("chituLogin")).count());
        // The second changeAccount comes within a second of the first and is dropped, so there is
        // one chituLogin and no logout.
        assertFalse(App.log("chitu").contains("chituLogout"));

        App.host();
        activity.changeAccount();
        App.idle();
        assertTrue(App.log("chitu").contains("chituLogout"));
        // After App.host(), the next changeAccount goes through: it logs out and sends
        // returnToLogin(222) to Unity.
        assertEquals("GameManagerGO.returnToLogin(222)", App.unity().get(App.unity().size() - 1));
    }

    @Test
    public void theRealNameAnswerFailsBeforeLoginAndReachesTheProxyAfter() throws Exception {
        App.channel("wan58");
        MainActivity activity = App.start();
        // Before the agreement, a wan58 start sends only returnToLogin() to Unity.
        assertEquals(Arrays.asList("GameManagerGO.returnToLogin()"), App.unity());
        StartTest.agreeButton().performClick();
        activity.requestLogin(url);
        App.await(LoginTest::loggedIn);
        int told = App.unity().size();
        activity.sdkProxy.requestVerifiedInfo();
        // After login, requestVerifiedInfo must send nothing more to Unity.
        assertEquals(told, App.unity().size());
    }
}
