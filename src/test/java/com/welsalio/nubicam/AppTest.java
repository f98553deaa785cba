package com.welsalio.nubicam;

import android.app.Activity;
import android.content.Context;

import com.welsalio.nubicam.activity.SplashActivity;
import com.welsalio.stub.Phone;
import com.welsalio.stub.ShadowGoogleApiAvailability;
import com.welsalio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Base of the app's tests: a fresh stub server per test and the app started as a user starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, instrumentedPackages = "com.google.android.gms.common.GoogleApiAvailability")
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Phone.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app with a login saved by an earlier session and returns the screen it reaches. */
    protected Activity startLoggedIn(String email, String password) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(WelsalioApplication.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(WelsalioApplication.LOGED_IN, true)
                .putString(WelsalioApplication.LOGGED_USER, email)
                .putString(WelsalioApplication.LOGGED_PASSWORD, password).commit();
        return startApp();
    }

    /** Opens SplashActivity and returns the screen it moves on to. */
    protected Activity startApp() throws Exception {
        Phone.launch(SplashActivity.class);
        Activity[] next = new Activity[1];
        Phone.until(() -> {
            try {
                return (next[0] = Phone.next()) != null;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return next[0];
    }
}
