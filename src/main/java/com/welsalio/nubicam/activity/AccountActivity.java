/*
 * Shows the account screen: it sets the layout, the up button and the title, requests full-screen
 * display and puts a new AccountFragment in account_container on every onCreate.
 */
package com.welsalio.nubicam.activity;

import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalio.nubicam.R;
import com.welsalio.nubicam.fragment.account.AccountFragment;

public class AccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableString ss = new SpannableString(this.getResources().getString(R.string.title_activity_account));
        getSupportActionBar().setTitle(ss);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later keep the system bars and draw under them with immersive flags,
            // while older versions hide the status bar with the window FULLSCREEN flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.account_container, AccountFragment.newInstance());
        transaction.commit();
    }
}
