/*
 * Checks the start from splash to MainActivity, the one-time game-ready report, and the forwarding
 * of input and lifecycle calls to Unity and the chitu channel. It also checks how an activity
 * behaves before it is set up, and the wan58 start with its agreement popup and notice page. Tests
 * read the per-tag logs App keeps and compare them with exact message lists. The After method
 * resets the channel and the static notice URL, so a wan58 or notice test cannot leak into the
 * next one.
 */
package com.garrivio.cssx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.ViewGroup;

import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.ui.NotifyActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The start, the game-ready report, input and lifecycle forwarding, and the wan58 start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void chitu() {
        App.channel("chitu");
        // An empty notifyUrl is what the no-notice check in
        // wan58StartsNoNoticeWithoutOneOrWithoutItsTitleOrContent relies on.
        ServiceApi2.notifyUrl = "";
    }

    @Test
    public void splashStartsMainActivityWhichInitsTheChannelAndShowsUnity() throws Exception {
        App.host();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time is enough for the splash to finish and start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof UnityPlayer);
        assertSame(activity.mUnityPlayer, content);
        // The Unity player must be the content's first child, the same object as mUnityPlayer, and
        // must hold focus.
        assertTrue(content.isFocused());
        assertTrue(activity.sdkProxy.isInitOk());
        assertTrue(App.log("chitu").contains("init success"));
    }

    @Test
    public void gameReadyIsReportedOnce() throws Exception {
        MainActivity activity = App.start();
        activity.onNotifyGameOk();
        List<String> expected = Arrays.asList(
                "GameManagerGO.notifyGameIDAndPID(gameid=50329&pid=50329)",
                "GameManagerGO.reportHookID(1)", "GameManagerGO.setSdkVersion(34)",
                "GameManagerGO.reportHookID(2)", "GameManagerGO.setSdkVersion(34)");
        // Hook IDs 1 and 2 are each followed by setSdkVersion(34), after the game and pid report.
        assertEquals(expected, App.unity());
        activity.onNotifyGameOk();
        // A second onNotifyGameOk adds nothing to the Unity log.
        assertEquals(expected, App.unity());
    }

    @Test
    public void inputAndLifecycleReachUnityAndTheChannel() throws Exception {
        ActivityController<MainActivity> controller = App.launch();
        MainActivity activity = controller.get();
        App.clearLogs();
        // A single down event at (1, 1), reused for both the touch and the generic motion call.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(activity.onTouchEvent(touch));
        assertTrue(activity.onGenericMotionEvent(touch));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // The touch, the generic motion, the key up and the key down each inject exactly one
        // event; the key down's return value is not checked.
        assertEquals(4, App.log("Unity").stream().filter(m -> m.startsWith("injectEvent")).count());

        controller.pause().resume();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        activity.onWindowFocusChanged(false);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        controller.pause().stop().destroy();
        List<String> unity = App.log("Unity");
        unity.removeIf(m -> m.startsWith("injectEvent"));
        // Injected events are removed first. The rest must start, in this order: one pause and one
        // resume, lowMemory for both RUNNING_CRITICAL and onLowMemory, then the focus loss.
        assertEquals(Arrays.asList("pause", "resume", "lowMemory", "lowMemory", "windowFocusChanged false"),
                unity.subList(0, 5));
        // The sixth message is the configuration change, and the last must be quit after destroy.
        assertTrue(unity.get(5).startsWith("configurationChanged"));
        assertEquals("quit", unity.get(unity.size() - 1));
        // Exactly one vivo_config entry is recorded over the whole launch and lifecycle.
        assertTrue(App.log("vivo_config").size() == 1);
        List<String> chitu = App.log("chitu");
        for (String call : new String[]{"chituOnPause", "chituOnResume", "chituOnStop", "chituOnDestroy"}) {
            assertTrue(call, chitu.contains(call));
        }
    }

    @Test
    public void wan58PauseAndStopPauseUnityOnceAndLeaveItPaused() throws Exception {
        App.channel("wan58");
        ActivityController<MainActivity> controller = App.launch();
        App.clearLogs();
        controller.pause().stop();
        // On wan58, a pause followed by a stop pauses Unity only once.
        assertEquals(Arrays.asList("pause"), App.log("Unity"));
    }

    @Test
    public void beforeTheHotFixFinishesActivityHandlesItAll() throws Exception {
        // Without setup, the Unity player and SDK proxy are still null.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        assertNull(activity.mUnityPlayer);
        assertNull(activity.sdkProxy);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertFalse(activity.onTouchEvent(touch));
        assertFalse(activity.onGenericMotionEvent(touch));
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // Back is the only input consumed at this stage.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        activity.onWindowFocusChanged(true);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        activity.onNotifyGameOk();
        assertTrue(App.log("Unity").isEmpty());
        assertEquals(Arrays.asList("ChituApplication onCreate"), App.log("chitu"));
        // Nothing reaches Unity, the chitu log holds only the application's onCreate, and Back
        // raises no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wan58StartShowsTheAgreementAndTheNotice() throws Exception {
        App.channel("wan58");
        // The page serves a notice JSON with a title and content under data.
        try (App.Page notice = new App.Page("{\"data\":{\"title\":\"公告\",\"content\":\"维护结束\"}}")) {
            ServiceApi2.notifyUrl = notice.url() + "/notice";
            MainActivity activity = App.start();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            // The notice activity is started from another thread, so the test waits until it is
            // queued.
            App.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(NotifyActivity.class.getName(), intent.getComponent().getClassName());
            // The notice request carries channel_id=0.
            assertEquals("/notice?channel_id=0", notice.requests.get(0));
            NotifyActivity page = Robolectric.buildActivity(NotifyActivity.class, intent).setup().get();
            ViewGroup shown = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("公告", ((TextView) shown.getChildAt(0)).getText().toString());
            assertEquals("维护结束", ((TextView) shown.getChildAt(1)).getText().toString());
        }
    }

    @Test
    public void wan58StartsNoNoticeWithoutOneOrWithoutItsTitleOrContent() throws Exception {
        App.channel("wan58");
        // With the notice URL empty, a wan58 start launches nothing.
        assertTrue(shadowOf(App.start()).getNextStartedActivity() == null);
        // One body lacks the title, the other lacks the content.
        for (String body : new String[]{"{\"data\":{\"content\":\"c\"}}", "{\"data\":{\"title\":\"t\"}}"}) {
            try (App.Page notice = new App.Page(body)) {
                ServiceApi2.notifyUrl = notice.url();
                MainActivity activity = App.start();
                App.await(() -> notice.requests.size() == 1);
                // After the request arrives, the sleep and idle let its answer be handled before
                // checking that nothing was started.
                Thread.sleep(100);
                App.idle();
                assertNull(body, shadowOf(activity).getNextStartedActivity());
            }
        }
    }

    static Button agreeButton() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The agree button is the second child of the latest popup's content view.
        return (Button) ((ViewGroup) popup.getContentView()).getChildAt(1);
    }
}
