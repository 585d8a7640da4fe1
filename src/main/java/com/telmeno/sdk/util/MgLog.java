/*
 * Writes info-level messages under the fixed tag MgLog.
 */
package com.telmeno.sdk.util;

import android.util.Log;

public class MgLog {

    public static void msg(String msg) {
        Log.i("MgLog", msg);
    }
}
