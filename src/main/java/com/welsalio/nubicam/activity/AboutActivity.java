/*
 * Shows the about screen: it sets the layout, an up button and a title in the action bar, requests
 * a full-screen window and places an AboutFragment in main_content.
 */
package com.welsalio.nubicam.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalio.nubicam.R;
import com.welsalio.nubicam.fragment.AboutFragment;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableString ss = new SpannableString(this
                .getResources().getString(R.string.title_activity_about));
        getSupportActionBar().setTitle(ss);

        // From Lollipop on, the layout extends under the system bars with immersive flags; older
        // versions use the window FULLSCREEN flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // This uses the framework FragmentManager, not the support one. The replace also runs when
        // the activity is recreated, so a new AboutFragment takes the container each time.
        FragmentManager fm = getFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_content, new AboutFragment());
        ft.commit();
    }
}
