/*
 * Base for screens that show one camera-specific fragment. A subclass only supplies the fragment;
 * onCreate builds its arguments from the launching Intent and places it.
 */
package com.welsalio.nubicam.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalio.nubicam.R;

/**
 * Pantalla de una camara: pone su fragment en main_content con el extra "CAMERA" como argumento.
 * Up funciona como Back.
 */
public abstract class CameraScreenActivity extends AppCompatActivity {

    protected abstract Fragment newFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs only on first creation. After recreation the FragmentManager restores the fragment
        // with its arguments, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // If the Intent has no CAMERA extra, the argument is null and the fragment receives no
            // camera.
            arguments.putParcelable("CAMERA", getIntent().getParcelableExtra("CAMERA"));
            Fragment fragment = newFragment();
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
