/*
 * Hosts the help screens in one container, starting with the FAQ fragment, and a support button
 * that swaps in the contact-support fragment. The button is hidden while contact support is shown,
 * and the back paths that leave that fragment show it again, so its visibility follows which
 * fragment occupies the container. All fragment work goes through the framework fragment manager.
 */
package com.welsalio.nubicam.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalio.nubicam.R;
import com.welsalio.nubicam.fragment.help.ContactSupportFragment;
import com.welsalio.nubicam.fragment.help.FaqFragment;
import com.welsalio.nubicam.fragment.help.QuestionFragment;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableString title = new SpannableString(getString(R.string.title_activity_help));
        this.getSupportActionBar().setTitle(title);
        // From Lollipop on, the layout extends under the system bars in immersive mode; older
        // versions use the window fullscreen flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        findViewById(R.id.btn_support).setOnClickListener(getSupportOnClickListener());
        // The FAQ fragment is not added to the back stack, so Back from it finishes the activity.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.help_container, new FaqFragment());
        transaction.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While a question fragment is shown, the Up action pops one back stack entry. Otherwise
        // it calls the superclass back handling directly, which bypasses this class's
        // onBackPressed, so the button is shown here first.
        if (getFragmentManager().findFragmentById(R.id.help_container) instanceof QuestionFragment) {
            onBackPressedFromFragments();
        } else {
            showBtnSupport();
            super.onBackPressed();
        }
        // The return value comes from the superclass whichever branch ran.
        return super.onOptionsItemSelected(item);
    }

    private void onBackPressedFromFragments() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        // Leaving contact support by Back brings the support button back before the default
        // handling pops the entry.
        if (getFragmentManager().findFragmentById(R.id.help_container) instanceof ContactSupportFragment) {
            showBtnSupport();
        }
        super.onBackPressed();
    }

    private void hideBtnSupport() {
        findViewById(R.id.btn_support).setVisibility(View.INVISIBLE);
    }

    private void showBtnSupport() {
        findViewById(R.id.btn_support).setVisibility(View.VISIBLE);
    }

    private View.OnClickListener getSupportOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the button while contact support is already shown does nothing, so that
                // fragment is never stacked twice.
                boolean willAttachFragment = !(getFragmentManager().findFragmentById(R.id.help_container) instanceof ContactSupportFragment);
                if (willAttachFragment) {
                    Fragment fragment = new ContactSupportFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("STANDALONE_START", true);
                    fragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // Kept on the back stack so Back returns to the previous fragment, and
                    // shows the button again.
                    fragmentTransaction.addToBackStack("ContactSupportFragment");
                    fragmentTransaction.replace(R.id.help_container, fragment);
                    fragmentTransaction.commit();
                    hideBtnSupport();
                }

            }
        };
    }

}
