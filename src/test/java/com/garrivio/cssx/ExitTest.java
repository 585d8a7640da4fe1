/*
 * Drives MainActivity's exit paths under Robolectric and checks what reaches Unity, the activity
 * and the process. back presses Back and returns the confirmation dialog that must then be
 * showing. tap clicks one of that dialog's buttons inside a NoExit scope and runs the main looper
 * for two seconds, so delayed exits happen inside the scope, and returns the exit statuses it
 * gathered. The other tests cover asset copying, the clipboard, opening a URL and restart. The
 * After method puts the channel back to chitu, because several tests switch to wan58.
 */
package com.garrivio.cssx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.garrivio.NoExit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Exit by Back and by exitGame, asset copy, clipboard, open URL and restart. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @After
    public void chitu() {
        App.channel("chitu");
    }

    private static AlertDialog back(MainActivity activity) {
        // Back must be consumed (onKeyDown returns true) and must leave an alert dialog showing.
        // Otherwise the test fails here rather than later at the tap.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps the dialog's button and lets the main looper run for two seconds, catching each exit. */
    private static List<Integer> tap(AlertDialog dialog, int which) {
        // statuses is read inside the try block, before NoExit is closed, so the list returned
        // holds what was recorded during the click, the idle and the two looper seconds.
        try (NoExit exits = new NoExit()) {
            try {
                dialog.getButton(which).performClick();
                App.idle();
            } catch (SecurityException e) {
                // A SecurityException thrown during the click or idle is accepted only if its
                // message is exactly "exit 0"; any other message fails the test.
                assertEquals("exit 0", e.getMessage());
            }
            // Two seconds of looper time lets work posted with a delay run inside this scope, such
            // as the wan58 exit that comes two seconds after the tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return exits.statuses;
        }
    }

    /**
     * The only Unity message expected from a confirmed Back on either channel.
     */
    private static final List<String> ON_EXIT = Arrays.asList("GameManagerGO.onExit()");

    @Test
    public void chituBackConfirmedTellsUnityThenEndsTheApp() throws Exception {
        MainActivity activity = App.start();
        // On chitu one confirmed Back records two exit statuses, both 0; the activity must also be
        // finishing and the process killed.
        assertEquals(Arrays.asList(0, 0), tap(back(activity), AlertDialog.BUTTON_POSITIVE));
        assertEquals(ON_EXIT, App.unity());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void wan58BackConfirmedTellsUnityAndExitsTwoSecondsLater() throws Exception {
        App.channel("wan58");
        MainActivity activity = App.start();
        // Start-up messages are dropped so the comparison below sees only what the exit sends.
        App.clearLogs();
        // wan58 records a single status 0, unlike chitu's two.
        assertEquals(Arrays.asList(0), tap(back(activity), AlertDialog.BUTTON_POSITIVE));
        assertEquals(ON_EXIT, App.unity());
    }

    @Test
    public void backDeclinedKeepsTheGameOnBothChannels() throws Exception {
        for (String channel : new String[]{"chitu", "wan58"}) {
            App.channel(channel);
            MainActivity activity = App.start();
            App.clearLogs();
            // The channel is the assertion message, so a failure names it. A declined dialog must
            // record no exit, send nothing to Unity and leave the activity running.
            assertEquals(channel, Arrays.asList(), tap(back(activity), AlertDialog.BUTTON_NEGATIVE));
            assertTrue(App.unity().isEmpty());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void exitGameConfirmedEndsTheAppOnBothChannels() throws Exception {
        for (String channel : new String[]{"chitu", "wan58"}) {
            App.channel(channel);
            MainActivity activity = App.start();
            activity.exitGame();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // Whatever the channel, exitGame's own dialog yields exactly one exit status of 0 when
            // confirmed.
            assertEquals(channel, Arrays.asList(0), tap(dialog, AlertDialog.BUTTON_POSITIVE));
        }
    }

    @Test
    public void anAssetIsCopiedAndUnityToldTheTimeOrTheError() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        ApkAssets[] packaged = assets.getApkAssets();
        ApkAssets[] with = Arrays.copyOf(packaged, packaged.length + 1);
        with[packaged.length] = App.assets("Android/firstPackage/a.bin", "first package");
        // The packaged asset list gains one extra entry holding Android/firstPackage/a.bin, so the
        // copy reads it through the ordinary AssetManager.
        assets.setApkAssets(with, true);
        MainActivity activity = App.start();
        File target = new File(activity.getFilesDir(), "a.bin");

        activity.notifyAndroidToCopy("Android/firstPackage/a.bin", target.getPath());
        assertEquals("first package", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
        SimpleDateFormat utc8 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The time sent to Unity is expected in this format and in the GMT+08 zone.
        utc8.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String told = App.unity().get(0);
        assertTrue(told, told.matches("GameManagerGO\\.onAndroidCopyEnd\\(\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\)"));
        // The prefix "GameManagerGO.onAndroidCopyEnd(" is 31 characters long and the timestamp is
        // 19, so characters 31 to 50 are exactly the time.
        long at = utc8.parse(told.substring(31, 50)).getTime();
        // The reported time must lie within five seconds of App.clock.
        assertTrue(told, Math.abs(at - App.clock) < 5_000);

        File missing = new File(activity.getFilesDir(), "b.bin");
        App.clearLogs();
        activity.notifyAndroidToCopy("Android/firstPackage/b.bin", missing.getPath());
        assertFalse(missing.exists());
        // A missing asset leaves no target file, and Unity gets the asset path in place of a time.
        assertEquals(Arrays.asList("GameManagerGO.onAndroidCopyEnd(Android/firstPackage/b.bin)"), App.unity());
    }

    @Test
    public void clipboardOpenUrlAndRestart() throws Exception {
        MainActivity activity = App.start();
        activity.CopyTextToClipboard("player-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.openUrl("https://example.org/notice", 0);
        // getNextStartedActivity takes intents off the queue in order, so the view intent must
        // come off before the restart's.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/notice"), view.getData());

        activity.restartApplication();
        assertTrue(activity.isFinishing());
        // The kill is awaited because it comes after restartApplication returns.
        App.await(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // The restart intent must have the FLAG_ACTIVITY_CLEAR_TOP bit set.
        assertNotEquals(0, launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
