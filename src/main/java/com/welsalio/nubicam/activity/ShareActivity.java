/*
 * Camera screen that hosts a new ShareFragment.
 */
package com.welsalio.nubicam.activity;

import android.app.Fragment;

import com.welsalio.nubicam.fragment.share.ShareFragment;

public class ShareActivity extends CameraScreenActivity {

    @Override
    protected Fragment newFragment() {
        return new ShareFragment();
    }
}
