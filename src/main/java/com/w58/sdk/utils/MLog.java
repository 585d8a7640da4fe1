package com.w58.sdk.utils;

import android.util.Log;

public class MLog {

    /**
     * Logs msg at the android.util.Log priority given.
     */
    public static void msg(int priority, String msg) {
        Log.println(priority, "W58SDK", msg);
    }
}
