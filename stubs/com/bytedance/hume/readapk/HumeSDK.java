/*
 * Stand-in for ByteDance's channel reader, which reads the channel written into the APK's
 * signing block. No APK here carries one, so the channel is always "".
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
