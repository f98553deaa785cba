package com.welsalio.nubicam.utils;

import android.view.View;

/**
 * Tells a single click from a double click: a second click within DOUBLE_CLICK_TIME ms is a double
 * click, otherwise the single click is delivered once that time has passed.
 */
public abstract class MultiClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME = 300;

    private Runnable pendingSingleClick;

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);

    @Override
    public void onClick(final View v) {
        if (pendingSingleClick != null) {
            v.removeCallbacks(pendingSingleClick);
            pendingSingleClick = null;
            onDoubleClick(v);
        } else {
            pendingSingleClick = new Runnable() {
                @Override
                public void run() {
                    pendingSingleClick = null;
                    onSingleClick(v);
                }
            };
            v.postDelayed(pendingSingleClick, DOUBLE_CLICK_TIME);
        }
    }
}
