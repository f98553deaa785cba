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
@Config(shadows = ShadowGoogleApiAvailability.class, instrumentedPackages = "com.google.android.gms.common.GoogleApiAvailability")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = Phone.startServer();
        String login = System.getProperty("login");
        if (login != null) {
            String[] pair = login.split(":", 2);
            RuntimeEnvironment.getApplication().getSharedPreferences("welsalio.preferences", Context.MODE_PRIVATE).edit()
                    .putBoolean("loged_in_already", true).putString("logged_user", pair[0]).putString("logged_password", pair[1]).commit();
        }
        Activity screen = Phone.launch(SplashActivity.class);
        System.out.println("screen: " + Phone.screen(screen));
        for (Activity next; ; screen = next) {
            Phone.run(3000);
            next = Phone.next();
            if (next == null) {
                break;
            }
            System.out.println("screen: " + Phone.screen(next));
        }
        Phone.run(2000);
        System.out.println("reached: " + Phone.screen(screen));
        server.stop();
    }
}
