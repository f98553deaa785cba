/*
 * Tests the per-camera alerts screen under Robolectric, against the inherited `server` fixture.
 * They cover paging of yesterday's alerts, day navigation with the arrows, rotation, days without
 * alerts, playing, previewing and downloading an alert, and resuming across a date-line change.
 * Each test logs in, opens the first camera's alerts from the main screen, and after every arrow
 * click waits for the loading view to disappear. Requests are checked in server.log, and camera
 * data is changed in server.db before the screen reads it.
 */
package com.welsalio.nubicam.alerts;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsalio.domain.model.Event;
import com.welsalio.nubicam.AppTest;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.activity.CameraDetailActivity;
import com.welsalio.nubicam.detail.PlayerSurface;
import com.welsalio.stub.Phone;
import com.welsalio.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

public class AlertsTest extends AppTest {

    /**
     * The alerts activity under test; replaced on rotation, so helpers always read views through
     * this field.
     */
    private Activity alerts;

    /** Ana opens the alerts of her first camera from the camera list. */
    private void open() throws Exception {
        Activity main = startLoggedIn("ana@example.com", "clave123");
        // The first camera's name in the list marks the camera list as loaded before the alerts
        // button is tapped.
        Phone.until(() -> Phone.screen(main).contains("[ENTRADA]"));
        main.findViewById(R.id.btn_alerts).performClick();
        alerts = Phone.next();
        loaded();
    }

    /**
     * Executes pending fragment transactions first, since the loading view lives in a fragment and
     * may not exist until they run.
     */
    private void loaded() {
        alerts.getFragmentManager().executePendingTransactions();
        Phone.until(() -> alerts.findViewById(R.id.loading_view) != null
                && alerts.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        Phone.run(200);
    }

    private void click(int id) {
        alerts.findViewById(id).performClick();
        loaded();
    }

    private ListView list() {
        return alerts.findViewById(R.id.alerts_list);
    }

    /**
     * Local time on the day daysAgo back, with milliseconds cleared so that formatted dates and
     * epoch seconds compare exactly.
     */
    private static Calendar day(int daysAgo, int hour, int minute, int second) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, second);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** Yesterday's alerts; the user taps the row at {@code position} (0: the motion at 23:43:20). */
    private View select(int position) throws Exception {
        open();
        click(R.id.go_left);
        // getChildAt needs laid-out rows, so position counts from the first visible row.
        list().performItemClick(list().getChildAt(position), position, 0);
        Phone.run(200);
        return list().getChildAt(position);
    }

    @Test
    public void yesterdaysAlertsNewestFirstInPagesWithHourSeparators() throws Exception {
        open();
        click(R.id.go_left);
        // The first page goes back from yesterday at 23:59:59, spans 25, and passes yesterday's
        // midnight as ts0 with its colons percent-encoded, filtered to BRIEF.
        assertTrue(server.log.toString(), server.log.contains("GET /client/camera/101/events/since/" + StubServer.formatDate(day(1, 23, 59, 59).getTimeInMillis())
                + "/span/25?ts0=" + StubServer.formatDate(day(1, 0, 0, 0).getTimeInMillis()).replace(":", "%3A") + "&filter=BRIEF"));
        assertTrue(Phone.screen(alerts), Phone.screen(alerts).contains("[MOTION] [23:43:20] [Entrada] [ONLINE] [23:29:55] [Entrada]"));
        // The first page fills 29 rows, not counting the footer.
        assertEquals(29, list().getAdapter().getCount() - list().getFooterViewsCount());
        // Selecting the last row, 28, scrolls to the end and must fetch the next page, which
        // continues from 19:03:19.
        list().setSelection(28);
        Phone.until(() -> list().getAdapter().getCount() > 30);
        assertTrue(server.log.toString().contains("/since/" + StubServer.formatDate(day(1, 19, 3, 19).getTimeInMillis()) + "/span/25"));
        // Row 29, the first of the new page, is expected to be an hour separator: an Event with an
        // empty camera id set in hour 18.
        Event first = (Event) list().getItemAtPosition(29);
        assertEquals("", first.getCameraId());
        assertEquals("18", new SimpleDateFormat("H").format(first.getCreationDate()));
        list().performItemClick(list().getChildAt(1), 1, 0); // an ONLINE alert: nothing to do with it
        Phone.run(200);
        // Tapping row 1, an ONLINE alert, must leave its action bar hidden.
        assertEquals(View.GONE, list().getChildAt(1).findViewById(R.id.event_actions).getVisibility());
    }

    @Test
    public void arrowsMoveBetweenDays() throws Exception {
        open();
        click(R.id.go_right);
        // Today has no next day, so the right arrow gives an error toast.
        assertEquals(alerts.getString(R.string.error_alert_day_more_than_today), ShadowToast.getTextOfLatestToast());
        click(R.id.go_left);
        String yesterday = new SimpleDateFormat("dd/MM/yy").format(day(1, 0, 0, 0).getTime());
        assertTrue(Phone.screen(alerts).contains("[" + yesterday + " \n 23 Hs]"));
        click(R.id.go_right);
        String since = "/since/" + StubServer.formatDate(day(0, 23, 59, 59).getTimeInMillis()) + "/";
        // Going left and back right loads today again, so today's since request must appear twice
        // in the log.
        assertEquals(2, server.log.stream().filter(request -> request.contains(since)).count());
    }

    @Test
    public void turningThePhoneKeepsTheAlertsScreen() throws Exception {
        open();
        alerts = Phone.rotate(alerts);
        loaded();
        FragmentManager fragments = alerts.getFragmentManager();
        int screens = 0;
        for (int i = 0; i < fragments.getBackStackEntryCount(); i++) {
            // Counts back-stack entries named CameraAlertsActivity: after the rotation there must
            // be exactly one, not a second copy pushed on recreate.
            screens += "CameraAlertsActivity".equals(fragments.getBackStackEntryAt(i).getName()) ? 1 : 0;
        }
        assertEquals(1, screens);
    }

    @Test
    public void dayWithoutAlerts() throws Exception {
        open();
        // Six days back is expected to have no alerts: the message is visible and the list is
        // empty.
        for (int i = 0; i < 6; i++) {
            click(R.id.go_left);
        }
        assertEquals(View.VISIBLE, alerts.findViewById(R.id.alerts_message).getVisibility());
        assertEquals(0, list().getCount());
    }

    @Test
    public void playAlertRecording() throws Exception {
        JsonObject license = new JsonObject();
        license.addProperty("license_code", "L-101");
        // A license code on camera 101 enables the row's play button.
        server.db.find("cameras", "cameraid", 101).add("license", license);
        select(0).findViewById(R.id.btn_event_play).performClick();
        CameraDetailActivity detail = (CameraDetailActivity) Phone.next();
        PlayerSurface.show(detail);
        long clip = day(1, 23, 43, 0).getTimeInMillis();
        // Playback must request the 23:43 minute and show a time within 23:43, without opening the
        // live stream.
        Phone.until(() -> server.log.contains("GET /media/video/101/" + clip / 1000)
                && ((TextView) detail.findViewById(R.id.camera_detail_time)).getText().toString().startsWith("23:43:"));
        assertFalse(server.log.toString().contains("/live/"));
    }

    @Test
    public void unlicensedCameraCannotPlayAlerts() throws Exception {
        View row = select(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.event_actions).getVisibility());
        // Without a license the actions show but play is invisible, and a click still reaches it
        // to show the no-license warning.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_event_play).getVisibility());
        row.findViewById(R.id.btn_event_play).performClick();
        assertTrue(Phone.screen(alerts).contains(alerts.getString(R.string.no_license_warning)));
    }

    private Dialog preview() throws Exception {
        // Sets plan_zero to "1" on camera 101 before the alert row's preview button is used.
        server.db.find("cameras", "cameraid", 101).addProperty("plan_zero", "1");
        select(0).findViewById(R.id.btn_event_preview).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void previewAlert() throws Exception {
        Dialog dialog = preview();
        // The dialog title is the alert's time, 23:43:20 yesterday, in HH:mm:ss  dd/MM/yy with two
        // spaces.
        String when = new SimpleDateFormat("HH:mm:ss  dd/MM/yy").format(day(1, 23, 43, 20).getTime());
        assertEquals(when, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The preview must load the alert's GIF, named by its epoch seconds, from the server's
        // media/event path.
        String url = server.url() + "media/event/101/" + day(1, 23, 43, 20).getTimeInMillis() / 1000 + ".gif";
        assertEquals(url, shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void downloadAlertImage() throws Exception {
        Dialog dialog = preview();
        synchronized (server) { // the server answers nothing meanwhile: the download is running
            dialog.findViewById(R.id.download).performClick();
            // While the server is held, the downloader view must be visible.
            assertEquals(View.VISIBLE, alerts.findViewById(R.id.downloader).getVisibility());
        }
        Phone.until(() -> "Se completó la descarga. La imagen se agregó al Album de imagenes.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, alerts.findViewById(R.id.downloader).getVisibility());
        // The file is named from Date.toString() of the alert time plus .gif; its first four bytes
        // must be the GIF header "GIF8".
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), day(1, 23, 43, 20).getTime() + ".gif");
        assertEquals("GIF8", new String(Files.readAllBytes(file.toPath()), 0, 4));
    }

    @Test
    public void backOnTheAlertsEachAlertShowsOnce() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Kiritimati is UTC+14 and Etc/GMT+12 is UTC-12, 26 hours apart, so the local date changes
        // while the screen is paused.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        try {
            open();
            int rows = list().getCount();
            // another screen covers the alerts while the phone crosses the date line
            ReflectionHelpers.callInstanceMethod(Activity.class, alerts, "performPause");
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            ReflectionHelpers.callInstanceMethod(Activity.class, alerts, "performResume", from(boolean.class, false), from(String.class, "back"));
            loaded();
            // After the resume, the row count must not grow: no alert may be listed twice.
            assertEquals(rows, list().getCount());
        } finally {
            // Restored in finally, so the changed default zone cannot leak into later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void turningThePhoneDuringTheImageDownload() throws Exception {
        Dialog dialog = preview();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), day(1, 23, 43, 20).getTime() + ".gif");
        synchronized (server) { // the server answers nothing meanwhile: the download is running
            dialog.findViewById(R.id.download).performClick();
            // the phone is turned: the screen is built again (its first frame wants the choreographer)
            ShadowChoreographer.setPaused(false);
            alerts.recreate();
            Phone.run(100);
            ShadowChoreographer.setPaused(true);
        }
        Phone.until(() -> file.length() > 0);
        Phone.run(1000); // the download's end reaches the screen that was left
    }
}
