/*
 * Stand-in for the wan58 SDK's notice page: it shows the extras "title" and "content".
 */
package com.telmeno.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NotifyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        TextView content = new TextView(this);
        content.setText(getIntent().getStringExtra("content"));
        root.addView(title);
        root.addView(content);
        setContentView(root);
    }
}
