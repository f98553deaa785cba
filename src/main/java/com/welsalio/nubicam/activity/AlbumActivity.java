/*
 * Hosts the album screen. onCreate sets the layout, title and up button, requests full-screen
 * display and adds an AlbumFragment on first creation only. Any action-bar item selection goes
 * back, except while an AlbumClipDownloaderFragment is shown. In that case a confirmation dialog
 * appears first, and the back step runs only if the user accepts it.
 */
package com.welsalio.nubicam.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.welsalio.nubicam.R;
import com.welsalio.nubicam.fragment.album.AlbumClipDownloaderFragment;
import com.welsalio.nubicam.fragment.album.AlbumFragment;

public class AlbumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        DataBindingUtil.setContentView(this, R.layout.activity_album);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableString ss = new SpannableString(getResources().getString(R.string.nav_title_album));
        getSupportActionBar().setTitle(ss);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Only on the first creation: after a recreation, the framework restores the fragment that
        // was already in main_container.
        if(savedInstanceState == null){
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, new AlbumFragment());
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks which fragment currently fills main_container to decide whether leaving needs
        // confirmation.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof AlbumClipDownloaderFragment) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Advertencia");
            alertDialog.setMessage("Quiere cancelar la descarga?");

            // Accepting runs onBackPressed, the same step taken directly when no download fragment
            // is shown.
            alertDialog.setPositiveButton("Aceptar", dialogOnAcceptListener());
            // This button has no listener, so choosing it only closes the dialog and the user
            // stays on the download screen.
            alertDialog.setNegativeButton("Cancelar", dialogOnCancelListener());
            // The back key and outside touches cannot close the dialog, so the user must pick one
            // of the two buttons.
            alertDialog.setCancelable(false);

            alertDialog.create().show();
        } else {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private DialogInterface.OnClickListener dialogOnCancelListener() {
        return null;
    }

    private DialogInterface.OnClickListener dialogOnAcceptListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        };
    }
}
