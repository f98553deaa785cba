/*
 * Full-screen host for the promotions fragment with an up arrow in the action bar; onCreate places
 * a new fragment in view_container, and any options item is handled as back.
 */
package com.welsalio.nubicam.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalio.nubicam.R;
import com.welsalio.nubicam.fragment.PromotionsFragment;

public class PromotionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotions);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // From Lollipop on the content is laid out behind the system bars with the immersive flag;
        // earlier versions use the window fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        PromotionsFragment fragment = new PromotionsFragment();
        FragmentManager fm = getFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.view_container, fragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item, the up arrow included, is treated as a back press, and the
        // superclass result is still returned.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
