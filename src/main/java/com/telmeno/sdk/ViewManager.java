package com.telmeno.sdk;

import android.app.Activity;
import android.content.Intent;

import com.telmeno.sdk.ui.H5PayWebActivity;

public class ViewManager {

    /**
     * Starts the SDK's H5 pay page, which loads url with the Referer header and shows title.
     */
    public static void startH5PayWebActivity(boolean isPay, String url, String title, Activity activity,
                                             String referer, String orderId) {
        Intent intent = new Intent(activity, H5PayWebActivity.class);
        intent.putExtra(H5PayWebActivity.EXTRA_URL, url);
        intent.putExtra(H5PayWebActivity.EXTRA_TITLE, title);
        intent.putExtra(H5PayWebActivity.EXTRA_REFERER, referer);
        intent.putExtra(H5PayWebActivity.EXTRA_ORDER_ID, orderId);
        activity.startActivity(intent);
    }
}
