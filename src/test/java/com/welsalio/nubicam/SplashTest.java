/*
 * Checks that, with no login saved beforehand, the splash screen moves on to the login screen.
 */
package com.welsalio.nubicam;

import com.welsalio.nubicam.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class SplashTest extends AppTest {

    @Test
    public void freshInstallReachesLogin() throws Exception {
        assertTrue(startApp() instanceof LoginActivity);
    }
}
