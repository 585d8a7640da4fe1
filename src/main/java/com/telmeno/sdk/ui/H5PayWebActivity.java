/*
 * Builds its layout in code from the starting intent's extras: a title text above a WebView that
 * takes all the remaining height. Links inside the page stay in the WebView only for http and
 * https. Any other scheme is handed to the system as a view intent, so the matching app can open
 * it.
 */
package com.telmeno.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;

/**
 * The H5 pay page: a title over a WebView that loads the pay url with its Referer header. Links
 * that are not http(s), such as weixin:// and alipays://, go to the system to open the pay app.
 */
public class H5PayWebActivity extends Activity {
    /**
     * ViewManager fills these extra keys when it starts this activity.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_REFERER = "referer";
    public static final String EXTRA_ORDER_ID = "order_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        setTitle(title);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        WebView webView = new WebView(this);
        // Enabled so that the loaded page's scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the http(s) url itself.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView);
        // A height of 0 with weight 1 gives the WebView all the height the title leaves.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String referer = intent.getStringExtra(EXTRA_REFERER);
        // With no referer extra, an empty header map is passed, so no Referer header is sent.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL), referer == null
                ? Collections.<String, String>emptyMap() : Collections.singletonMap("Referer", referer));
    }
}
