package com.telmeno.sdk.view;

import android.os.SystemClock;
import android.view.View;

public class OnClick {
    private static final long INTERVAL_MS = 500;

    /**
     * The listener, passing each tap on but a repeat tap within half a second of the last.
     */
    public static View.OnClickListener setOnClickListener(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            private long next;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now < next) {
                    return;
                }
                next = now + INTERVAL_MS;
                listener.onClick(v);
            }
        };
    }
}
