package com.welsalio.nubicam;

import android.app.Activity;
import android.content.Context;

import com.welsalio.nubicam.activity.SplashActivity;
import com.welsalio.stub.Phone;
import com.welsalio.stub.ShadowBackActivity;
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
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowBackActivity.class}, instrumentedPackages = "com.google.android.gms.common.GoogleApiAvailability")
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Phone.startServer();
        Phone.setUp();
    }

    @After
    public void stopServer() {
        Phone.tearDown();
        server.stop();
    }

    /** Starts the app with a login saved by an earlier session and returns the screen it reaches. */
    protected Activity startLoggedIn(String email, String password) throws Exception {
        saveLogin(email, password);
        return startApp();
    }

    /** The login an earlier session left on the phone. */
    protected static void saveLogin(String email, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences(WelsalioApplication.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(WelsalioApplication.LOGED_IN, true)
                .putString(WelsalioApplication.LOGGED_USER, email)
                .putString(WelsalioApplication.LOGGED_PASSWORD, password).commit();
    }

    /** Opens SplashActivity and returns the screen it moves on to. */
    protected Activity startApp() throws Exception {
        Phone.launch(SplashActivity.class);
        return nextScreen();
    }

    /** Runs the app until it opens another screen, and returns that screen. */
    protected static Activity nextScreen() {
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
