/*
 * Drives the app's push handling end to end under Robolectric. receive() hands a data map to a
 * newly set-up MyFcmListenerService, as Firebase would. notifications() reads what the shadow
 * NotificationManager holds, and tap() replays the first notification's content intent through
 * SplashActivity. The tests cover token registration against the stub server, which alerts produce
 * a notification and with what title and text, and where a tap leads. Login state decides whether
 * an alert is shown, so each test sets it, through saveLogin or userLogIn, before the alert that
 * must appear.
 */
package com.welsalio.nubicam.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.welsalio.domain.model.Camera;
import com.welsalio.nubicam.AppTest;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.MyFcmListenerService;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.CameraDetailActivity;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.activity.SplashActivity;
import com.welsalio.nubicam.utils.Utils;
import com.welsalio.stub.Phone;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    /** A message handed in as Firebase hands it. */
    private static void receive(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("123456789012@fcm.googleapis.com");
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // Each call sets up a new service instance and delivers the built message to it directly.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(message.build());
    }

    private static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification notification) {
        // Title and body are joined with " | " to match the tests' expected strings; a missing
        // extra shows as "null" through string concatenation.
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Taps the notification shown and returns the screen the app opens. */
    private static Activity tap() {
        // Only the first notification and its first saved intent are used; with no notification
        // shown, get(0) throws.
        Intent intent = shadowOf(notifications().get(0).contentIntent).getSavedIntents()[0];
        Phone.launch(SplashActivity.class, intent);
        return nextScreen();
    }

    @Test
    public void newTokenIsRegisteredForThisPhone() throws Exception {
        saveLogin("ana@example.com", "clave123");
        // A single-element array lets the anonymous receiver set a flag the test reads afterwards.
        boolean[] complete = new boolean[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                complete[0] = true;
            }
        }, new IntentFilter(MyFcmListenerService.REGISTRATION_COMPLETE));
        Robolectric.setupService(MyFcmListenerService.class).onNewToken("token-nuevo");
        // Needs both the one logged server request and the REGISTRATION_COMPLETE broadcast, then
        // runs 500 ms more before the stub database is read.
        Phone.until(() -> server.log.size() == 1 && complete[0]);
        Phone.run(500);
        assertEquals("1", server.db.find("phones", "token_device", "token-nuevo").get("userid").getAsString());
        assertTrue(WelsalioApplication.getInstance().isUserLogged());
    }

    @Test
    public void alertIsNotifiedOnlyWhenLoggedIn() {
        receive("event", "motion", "event_date", "10:15", "friendlyname", "Patio", "camera_id", "102");
        // Before any login the alert is dropped and nothing is posted.
        assertTrue(notifications().isEmpty());
        saveLogin("ana@example.com", "clave123");
        receive("event", "motion", "event_date", "10:15", "friendlyname", "Patio", "camera_id", "102");
        assertEquals("Movimiento detectado | Movimiento detectado en cámara Patio a las 10:15", text(notifications().get(0)));
        // A second alert for the same camera leaves the count at 1. Its message "Motion detected
        // in Patio at 10:20" is cut down to the camera name and time found after the " detected in
        // " and " at " markers.
        receive("message", "Motion detected in Patio at 10:20", "camera_id", "102");
        assertEquals(1, notifications().size());
        assertEquals("Movimiento detectado | Patio a las 10:20", text(notifications().get(0)));
        // a plain message with no "detected in ... at " is shown as it came
        receive("message", "Patio is offline", "camera_id", "102");
        assertEquals("Cámara desconectada | Patio is offline", text(notifications().get(0)));
    }

    @Test
    public void alertWithoutCameraIdShowsNothing() {
        saveLogin("ana@example.com", "clave123");
        receive("event", "offline", "event_date", "10:15", "friendlyname", "Patio");
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void tapOpensTheCameraAndBackGoesToMain() throws Exception {
        // Logs in through the application directly, with a Basic authorization value built from
        // the same credentials.
        WelsalioApplication.getInstance().userLogIn("ana@example.com", "1", "clave123",
                Utils.getBasicAuthorization("ana@example.com", "clave123"));
        receive("event", "motion", "event_date", "10:15", "friendlyname", "Patio", "camera_id", "102");
        Activity detail = tap();
        assertTrue(detail instanceof CameraDetailActivity);
        // The alert's camera_id reaches the detail screen inside the Parcels-wrapped CAMERA extra.
        assertEquals(102, ((Camera) Parcels.unwrap(detail.getIntent().getParcelableExtra("CAMERA"))).getId());
        // the screens opened from the detail work on this camera, its alerts first
        detail.findViewById(R.id.camera_detail_btn_alerts).performClick();
        Phone.next();
        // Passes once any logged request starts with camera 102's events path, showing that the
        // alerts screen used the alert's camera.
        Phone.until(() -> server.log.stream().anyMatch(r -> r.startsWith("GET /client/camera/102/events")));
        // Back from a detail opened by a notification must lead to MainActivity.
        detail.onBackPressed();
        assertTrue(Phone.next() instanceof MainActivity);
    }
}
