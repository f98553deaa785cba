package com.welsalio.nubicam.utils;

import android.view.View;

public abstract class MultiClickListener implements View.OnClickListener {

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);

    @Override
    public void onClick(View v) {
    }
}
