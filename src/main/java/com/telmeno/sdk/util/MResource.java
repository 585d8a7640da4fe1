package com.telmeno.sdk.util;

import android.content.Context;

public class MResource {

    /**
     * The id of the resource of that type ("layout", "id", "drawable", ...) and name in the app's
     * package; 0 where there is none.
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
