/*
 * Stand-in for the wan58 SDK's user-agreement popup: the agreement text and an agree button that
 * closes the popup and calls OnAgreementClick.onClick().
 */
package com.telmeno.sdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PopupWindowAgreement extends PopupWindow {
    private OnAgreementClick onAgreementClick;

    public PopupWindowAgreement(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText("用户协议与隐私政策：请阅读并同意后进入游戏。");
        Button agree = new Button(context);
        agree.setText("同意");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onAgreementClick != null) {
                    onAgreementClick.onClick();
                }
            }
        });
        root.addView(text);
        root.addView(agree);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnAgreementClick(OnAgreementClick onAgreementClick) {
        this.onAgreementClick = onAgreementClick;
    }

    /**
     * Shows the popup over parent once parent is attached to its window.
     */
    public void show(final View parent) {
        parent.post(new Runnable() {
            @Override
            public void run() {
                showAtLocation(parent, Gravity.CENTER, 0, 0);
            }
        });
    }

    public interface OnAgreementClick {
        void onClick();
    }
}
