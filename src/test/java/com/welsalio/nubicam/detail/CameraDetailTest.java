package com.welsalio.nubicam.detail;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.welsalio.domain.model.Event;
import com.welsalio.nubicam.AppTest;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.CameraDetailActivity;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.stub.MediaStoreStandIn;
import com.welsalio.nubicam.utils.HistoryTimeline;
import com.welsalio.nubicam.utils.Snapshots;
import com.welsalio.nubishop.NubiShopActivity;
import com.welsalio.stub.Phone;
import com.welsalio.stub.StubServer;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the camera detail screen under Robolectric, against the inherited `server` fixture. They
 * cover live view, disconnected or removed cameras, unlicensed cameras, the recorded timeline with
 * its scales and taps, snapshots, polling of the recording status, orientation, pinch zoom with
 * pan, and opening from a notification event. Each test logs in, shows a page of the camera pager
 * and opens its detail, then calls PlayerSurface.show so playback can begin. playing() is the
 * common wait: the media request is logged, the clock shows a time and the timeline's loading mask
 * is gone.
 */
public class CameraDetailTest extends AppTest {

    /**
     * Set by open() or by the notification launch; every helper reads views through it.
     */
    private CameraDetailActivity detail;

    /** Gives camera {@code id} a licence activated 30 days ago (the seed licenses none). */
    private void license(int id) {
        JsonObject license = new JsonObject();
        license.addProperty("license_code", "L-" + id);
        license.addProperty("product_name", "Grabación continua");
        // 30L makes the product a long: 30×24×3600×1000 is 2,592,000,000 ms, more than an int can
        // hold.
        license.addProperty("activation_date", StubServer.formatDate(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
        server.db.find("cameras", "cameraid", id).add("license", license);
    }

    /** Ana logs in and shows the camera on page {@code page} of her camera list. */
    private Activity home(int page) throws Exception {
        Activity main = startLoggedIn("ana@example.com", "clave123");
        ViewPager pager = main.findViewById(R.id.cameras_pager);
        // Waits until the pager has more than page pages, so setCurrentItem(page) has something to
        // show.
        Phone.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > page);
        pager.setCurrentItem(page);
        return main;
    }

    /** She opens the camera's detail; the phone shows the player's surface. */
    private void open(Activity main) throws Exception {
        main.findViewById(R.id.btn_camera_details).performClick();
        detail = (CameraDetailActivity) Phone.next();
        PlayerSurface.show(detail);
    }

    private void open(int page) throws Exception {
        open(home(page));
    }

    private boolean playing(String media) {
        // The clock must be non-empty and the loading mask gone as well, since the request alone
        // is logged before playback shows.
        return server.log.contains("GET " + media) && !text(R.id.camera_detail_time).isEmpty()
                && detail.findViewById(R.id.time_line_loading_mask).getVisibility() == View.GONE;
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static long midnight(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** Picks a day in the calendar of the detail. */
    private void pickDay(int daysAgo) {
        detail.findViewById(R.id.header_top_calendar).performClick();
        detail.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(midnight(daysAgo));
        // Sets the picker to the chosen midnight's year, month and day before confirming with its
        // positive button.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The timeline as the screen draws it (Robolectric draws nothing itself). */
    private HistoryTimeline shownTimeline() {
        HistoryTimeline bar = detail.findViewById(R.id.camera_detail_history_bar);
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        return bar;
    }

    private void tap(View view, float x) {
        // A down then an up 50 ms apart at height 10 make a single tap at x.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void watchLive() throws Exception {
        open(0);
        Phone.until(() -> playing("/media/live/101"));
        assertTrue(server.log.contains("GET /client/camera/101/live/rtsp_forced"));
        // The latest dialog is the connecting dialog, and PlayerSurface.frame must close it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // "Conectando…" until the first frame
        PlayerSurface.frame(detail);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Hoy", text(R.id.camera_detail_day));
        String clock = text(R.id.camera_detail_time);
        Phone.run(2000);
        // After 2 s of live playback the clock text must have moved on.
        assertNotEquals(clock, text(R.id.camera_detail_time));
    }

    @Test
    public void disconnectedCamera() throws Exception {
        // Page 1 is expected to be a disconnected camera: pressing live shows the error and no
        // live request is made.
        open(1);
        Phone.run(1000);
        detail.findViewById(R.id.camera_detail_live).performClick();
        assertEquals(detail.getString(R.string.error_disconnected_camera), text(R.id.player_message));
        assertFalse(server.log.toString().contains("/live/"));
    }

    @Test
    public void cameraGoneFromServerShowsError() throws Exception {
        Activity main = home(0);
        // The camera is removed after the main list has loaded but before the detail opens, so the
        // detail's own fetch fails with no media request.
        server.db.table("cameras").remove(server.db.find("cameras", "cameraid", 101));
        open(main);
        Phone.until(() -> detail.findViewById(R.id.player_message).getVisibility() == View.VISIBLE);
        assertFalse(server.log.toString().contains("/media/"));
        assertEquals(detail.getString(R.string.error_fetching_video), text(R.id.player_message));
    }

    @Test
    public void unlicensedCameraOffersTheShop() throws Exception {
        open(0);
        Phone.run(1000);
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.camera_detail_history).getVisibility());
        detail.findViewById(R.id.header_top_calendar).performClick();
        // Without a license the calendar shows no date picker fragment and no videos request is
        // made.
        assertEquals(null, detail.getFragmentManager().findFragmentByTag("DatePickerFragment"));
        assertFalse(server.log.toString().contains("/videos/"));
        detail.findViewById(R.id.btn_start_recording).performClick();
        assertEquals(NubiShopActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void todaysTimelineWithItsScales() throws Exception {
        license(101);
        open(0);
        String today = StubServer.formatDate(midnight(0));
        // Both today's videos and BRIEF events requests use today's midnight and 360, and the mask
        // must be gone before widths are measured.
        Phone.until(() -> server.log.contains("GET /client/camera/101/videos/" + today + "/360")
                && server.log.contains("GET /client/camera/101/events/" + today + "/360?filter=BRIEF")
                && detail.findViewById(R.id.time_line_loading_mask).getVisibility() == View.GONE);
        HistoryTimeline bar = detail.findViewById(R.id.camera_detail_history_bar);
        int screen = detail.getWindowManager().getDefaultDisplay().getWidth();
        // The default scale makes the bar 16 screen widths wide, and the hours scale 6.
        assertEquals(16 * screen, bar.getWidth());
        detail.findViewById(R.id.check_hours).performClick();
        Phone.run(500);
        assertEquals(6 * screen, bar.getWidth());
        detail.findViewById(R.id.check_seconds).performClick();
        Phone.run(500);
        assertEquals(HistoryTimeline.SCALE.SECOND, bar.getScale());
        View history = detail.findViewById(R.id.camera_detail_history);
        float y = history.getY();
        detail.findViewById(R.id.camera_detail_history_arrow).performClick();
        Phone.run(500);
        // The arrow moves the history panel up, so its y must shrink.
        assertTrue(history.getY() < y);
    }

    @Test
    public void pickAnotherDayPlaysItsFirstVideo() throws Exception {
        license(101);
        open(0);
        Phone.until(() -> playing("/media/live/101"));
        pickDay(1);
        long start = midnight(1);
        Phone.until(() -> playing("/media/video/101/" + start / 1000));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(start), text(R.id.camera_detail_day));
        // Only the first seven characters are compared, so the last seconds digit of 00:00:0x may
        // vary.
        assertEquals("00:00:0", text(R.id.camera_detail_time).substring(0, 7));
    }

    @Test
    public void emptyDay() throws Exception {
        license(101);
        open(0);
        Phone.until(() -> playing("/media/live/101"));
        pickDay(6);
        // For six days back the videos request is expected at that day's midnight plus 18 hours
        // (64,800,000 ms); the player then shows no_videos_today.
        Phone.until(() -> server.log.contains("GET /client/camera/101/videos/" + StubServer.formatDate(midnight(6) + 18 * 3600000) + "/360"));
        Phone.until(() -> detail.getString(R.string.no_videos_today).equals(text(R.id.player_message)));
    }

    @Test
    public void tapOnTheTimelinePlaysThatRecordingThenTheNext() throws Exception {
        license(101);
        open(0);
        pickDay(1);
        long first = midnight(1);
        Phone.until(() -> playing("/media/video/101/" + first / 1000));
        HistoryTimeline bar = shownTimeline();
        long clip = first + (12 * 60 + 10) * 60000;
        // 12:10:50 is 43,850 of 86,400 seconds, about 0.508 of the bar; the tap must play the
        // minute starting at 12:10.
        tap(bar, (12 * 3600 + 10 * 60 + 50) * bar.getWidth() / 86400f);
        Phone.until(() -> playing("/media/video/101/" + clip / 1000));
        assertTrue(text(R.id.camera_detail_time).startsWith("12:10"));
        // When that recording ends, the next minute, 60,000 ms later, must play.
        Phone.until(() -> playing("/media/video/101/" + (clip + 60000) / 1000));
    }

    @Test
    public void tapJustBeforeARecordingPlaysIt() throws Exception {
        license(101);
        open(0);
        pickDay(1);
        Phone.until(() -> playing("/media/video/101/" + midnight(1) / 1000));
        HistoryTimeline bar = shownTimeline();
        // 12:29:50 is about 0.521 of the bar; the tap falls in the gap before 12:30 and must play
        // the 12:30 recording.
        tap(bar, (12 * 3600 + 29 * 60 + 50) * bar.getWidth() / 86400f); // 10 s before 12:30, after the 12:29 gap
        long clip = midnight(1) + (12 * 60 + 30) * 60000;
        Phone.until(() -> playing("/media/video/101/" + clip / 1000));
    }

    @Test
    public void timelineRedrawnWithNoNewDataStillShowsTheRecordings() throws Exception {
        license(101);
        open(0);
        pickDay(1);
        Phone.until(() -> playing("/media/video/101/" + midnight(1) / 1000));
        HistoryTimeline bar = shownTimeline();
        Canvas again = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
        bar.draw(again); // as after a relayout: the view is drawn anew
        // A second draw with no new data must still paint more than 23×60 = 1,380 rectangles.
        assertTrue(shadowOf(again).getRectPaintHistoryCount() > 23 * 60); // the day's one-minute recordings
    }

    @Test
    public void snapshotGoesToTheAlbum() throws Exception {
        // Registers the MediaStore provider and grants storage access so a snapshot can be
        // written.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(0);
        Phone.until(() -> playing("/media/live/101"));
        detail.findViewById(R.id.fab_snapshot).performClick();
        assertEquals(detail.getString(R.string.camera_detail_snapshot_success), ShadowToast.getTextOfLatestToast());
        // The newest snapshot must carry the camera name as its location.
        assertEquals("Entrada", Snapshots.getList(detail).get(0).location);
    }

    @Test
    public void recordingStatusIsPolled() throws Exception {
        open(0);
        ImageView rec = detail.findViewById(R.id.camera_detail_recording);
        // The icon starts at rec_on; after record_status becomes 0 and 60 s pass, a poll must
        // switch it to rec_off.
        assertEquals(R.drawable.rec_on, shadowOf(rec.getDrawable()).getCreatedFromResId());
        Phone.run(1000);
        server.db.find("cameras", "cameraid", 101).addProperty("record_status", 0);
        Phone.run(60000);
        Phone.until(() -> shadowOf(rec.getDrawable()).getCreatedFromResId() == R.drawable.rec_off);
        // a poll answered after the screen paused starts no further poll
        long polls = polls();
        // Runs the main looper in 100 ms steps and sleeps 20 ms real time until one more poll is
        // logged, so the poll just made is counted.
        while (polls() == polls) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        Phone.run(130000);
        // After the pause and 130 s, the count must still be that one extra poll: nothing new was
        // started.
        assertEquals(polls + 1, polls());
    }

    private long polls() {
        // Only exact matches count, so requests under /client/camera/101/ for videos or events are
        // left out.
        return server.log.stream().filter("GET /client/camera/101"::equals).count();
    }

    @Test
    public void tapOnThePlayerTurnsTheScreen() throws Exception {
        open(0);
        Phone.until(() -> playing("/media/live/101"));
        tap(detail.findViewById(R.id.player_surface_frame), 10);
        // In portrait, a tap on the player requests landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
    }

    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        long now = SystemClock.uptimeMillis();
        // Builds an event with one pointer per x, ids 0 upward, all at y 100, stamped with the
        // current uptime.
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void landscapeFullscreenZoomAndPan() throws Exception {
        // The landscape qualifier makes the tap switch to fullscreen, hiding the action bar.
        RuntimeEnvironment.setQualifiers("+land");
        open(0);
        Phone.until(() -> playing("/media/live/101"));
        View frame = detail.findViewById(R.id.player_surface_frame);
        tap(frame, 10);
        Phone.run(1500);
        assertFalse(detail.getSupportActionBar().isShowing());
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // Second finger down at index 1, with the fingers 200 px apart; the moves spread them to
        // 500 px (−50 and 450).
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        for (int spread = 50; spread <= 150; spread += 50) {
            frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 - spread, 300 + spread));
        }
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -50, 450));
        TextureView texture = detail.findViewById(R.id.texture_view);
        // That pinch must scale the texture by more than 1.5, and then a one-finger move to 90
        // must pan it by 10.
        assertTrue(texture.getScaleX() > 1.5f);
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 90));
        assertEquals(10, texture.getScrollX());
    }

    @Test
    public void notificationEventPlaysItsRecordingAndBackGoesHome() throws Exception {
        license(101);
        Activity main = home(0);
        long minute = midnight(1) + (23 * 60 + 43) * 60000L;
        // The event time is 23:43:20 yesterday (minute + 20,000 ms) on camera 101 as a MOTION
        // event.
        Event event = new Event(new java.util.Date(minute + 20000), "101", "MOTION", "", null, "", 0);
        detail = Phone.launch(CameraDetailActivity.class, new Intent(main, CameraDetailActivity.class)
                .putExtra("CAMERA", Parcels.wrap(WelsalioApplication.getInstance().getCameraAvailableWithId(101)))
                .putExtra("EVENT", event).putExtra("ISNOTIFICATION", true));
        PlayerSurface.show(detail);
        // The screen must play the 23:43 minute of that event with no live request.
        Phone.until(() -> playing("/media/video/101/" + minute / 1000) && text(R.id.camera_detail_time).startsWith("23:43:"));
        assertFalse(server.log.toString().contains("/live/"));
        detail.onBackPressed();
        // Back from a screen opened by a notification must start MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
