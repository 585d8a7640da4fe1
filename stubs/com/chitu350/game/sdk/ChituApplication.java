/*
 * Stand-in for the Chitu platform SDK's Application base class; it only logs its start.
 */
package com.chitu350.game.sdk;

import android.app.Application;
import android.util.Log;

public class ChituApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("chitu", "ChituApplication onCreate");
    }
}
