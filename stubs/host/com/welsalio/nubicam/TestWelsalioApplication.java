/*
 * Host stand-in: on a phone Firebase's manifest provider starts FirebaseApp before the app's own
 * code; Robolectric runs no content provider, so this application does that part and nothing else.
 * Robolectric picks it up by its name in place of WelsalioApplication.
 */
package com.welsalio.nubicam;

import com.google.firebase.FirebaseApp;

public class TestWelsalioApplication extends WelsalioApplication {

    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
