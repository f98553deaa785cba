/*
 * Hosts the sign-in flow in one fragment container. It starts with the login fragment and swaps in
 * the onboarding or tutorial fragment when its public methods are called. Back is ignored while
 * onboarding or the tutorial is shown; otherwise it pops a back stack entry if there is one.
 * advanceToMain leaves the flow for MainActivity and finishes this activity.
 */
package com.welsalio.nubicam.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.fragment.login.LoginFragment;
import com.welsalio.nubicam.fragment.login.OnboardingFragment;
import com.welsalio.nubicam.fragment.login.TutorialFragment;

public class LoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // From Lollipop on, the layout extends under the system bars in immersive mode; older
        // versions use the window fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment, new LoginFragment());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // findFragmentById returns null before any fragment is attached. Null fails both
        // instanceof checks, so Back then proceeds normally.
        final Fragment fragment = getFragmentManager().findFragmentById(R.id.main_fragment);
        final boolean flagCurrentFragmentOnboarding = fragment instanceof OnboardingFragment;
        final boolean flagCurrentFragmentTutorial = fragment instanceof TutorialFragment;
        if (!flagCurrentFragmentOnboarding && !flagCurrentFragmentTutorial) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void afterLogin() {
        advanceToMain();
    }

    public void launchOnboarding() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Replaced without a back stack entry, so Back does not restore the previous fragment.
        transaction.replace(R.id.main_fragment, new OnboardingFragment());
        transaction.commit();
    }

    public void launchTutorial() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment, new TutorialFragment());
        transaction.commit();
    }

    public void advanceToMain() {
        // The refresh-cameras flag is set before MainActivity starts. CLEAR_TOP removes any
        // activities above an existing MainActivity in the task, and finish drops this screen so
        // Back does not return to login.
        WelsalioApplication.getInstance().setFlagRefreshCameras(true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
