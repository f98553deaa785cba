/*
 * The start: runs the backend stand-in and opens the app from SplashActivity on a Robolectric phone,
 * follows the screens it opens and prints the one it reaches with its texts.
 * mvn -q test -Dtest=StartApp   (README). -Dlogin=email:password starts with that login saved.
 */
package com.welsalio.stub;

import android.app.Activity;
import android.content.Context;

import com.welsalio.nubicam.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowBackActivity.class}, instrumentedPackages = "com.google.android.gms.common.GoogleApiAvailability")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = Phone.startServer();
        Phone.setUp();
        String login = System.getProperty("login");
        if (login != null) {
            String[] pair = login.split(":", 2);
            RuntimeEnvironment.getApplication().getSharedPreferences("welsalio.preferences", Context.MODE_PRIVATE).edit()
                    .putBoolean("loged_in_already", true).putString("logged_user", pair[0]).putString("logged_password", pair[1]).commit();
        }
        Activity screen = Phone.launch(SplashActivity.class);
        System.out.println("screen: " + Phone.screen(screen));
        // follows the screens the app opens until none opens for 10 s
        for (long quiet = System.currentTimeMillis() + 10000; System.currentTimeMillis() < quiet; ) {
            Phone.run(500);
            Activity next = Phone.next();
            if (next != null) {
                screen = next;
                System.out.println("screen: " + Phone.screen(screen));
                quiet = System.currentTimeMillis() + 10000;
            }
        }
        System.out.println("reached: " + Phone.screen(screen));
        server.stop();
    }
}
