/*
 * Shows toasts from any thread. showToast and showToast2 call showToastInternal directly on a
 * thread named "main" and post to the activity's UI thread otherwise. showToastInternal shows one
 * short toast for a duration of 0, or hands the toast to showMyToast, which keeps showing it for
 * the given milliseconds.
 */
package com.garrivio.cssx;

import android.app.Activity;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtil {

    /**
     * Shows the same toast at once and again every 3000 ms, while a second timer cancels both the
     * toast and the repeat after cnt ms; e.g. cnt 30000 gives about ten show calls.
     */
    private static void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        new Timer().schedule(new TimerTask() {//到时后取消提示并停止重复显示
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }
    public static void showToast(final Activity activity, final String str) {
        // The UI thread is recognised only by its name being "main".
        if ("main".equals(Thread.currentThread().getName())) {
            showToastInternal(activity, str, 0);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastInternal(activity, str, 0);
                }
            });
        }
    }

    public static void showToast2(final Activity activity, final String str) {
        if ("main".equals(Thread.currentThread().getName())) {
            // 30 * 1000 keeps the toast repeating for 30 seconds.
            showToastInternal(activity, str, 30 * 1000);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastInternal(activity, str, 30 * 1000);
                }
            });
        }
    }

    private static void showToastInternal(Activity activity, String str, int s) {
        // s is a duration in milliseconds; 0 means a single short toast with no timers.
        if (s != 0) {
            showMyToast(Toast.makeText(activity, str, Toast.LENGTH_SHORT), s);
        } else {
            Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
        }

    }
}
