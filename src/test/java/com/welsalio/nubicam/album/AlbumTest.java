/*
 * Tests the album screens end to end under Robolectric, against the `server` fixture inherited
 * from AppTest. They cover listing clips with the quota, playing, deleting, retrying and
 * downloading a clip, snapshots stored in MediaStore, and creating a clip from a camera's recorded
 * timeline. Each test logs in, opens the album from the main screen's drawer and picks its clips
 * or images entry. The main and album activities stay in fields, so later steps reuse the same
 * screens. Asynchronous work is awaited with Phone.until or advanced with Phone.run, and server
 * effects are checked through server.log and server.db.
 */
package com.welsalio.nubicam.album;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.welsalio.nubicam.AppTest;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.AlbumActivity;
import com.welsalio.nubicam.activity.CameraDetailActivity;
import com.welsalio.nubicam.activity.ClipCreatorActivity;
import com.welsalio.nubicam.detail.PlayerSurface;
import com.welsalio.nubicam.fragment.PlayerFragment;
import com.welsalio.nubicam.fragment.album.AlbumClipDownloaderFragment;
import com.welsalio.nubicam.fragment.album.AlbumClipsFragment;
import com.welsalio.nubicam.utils.HistoryTimeline;
import com.welsalio.nubicam.utils.Snapshots;
import com.welsalio.nubicam.utils.Utils;
import com.welsalio.stub.MediaStoreStandIn;
import com.welsalio.stub.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album (drawer entry) with its clips and snapshots, and creating a clip. */
public class AlbumTest extends AppTest {

    /**
     * Main screen after login; openAlbum logs in only while this is null, so a test that called
     * login() first keeps its session.
     */
    private Activity main;
    /**
     * The album screen last opened; every helper that reads rows, fragments or the player looks it
     * up from here.
     */
    private AlbumActivity album;

    private void login() throws Exception {
        main = startLoggedIn("ana@example.com", "clave123");
    }

    /** Opens the album from the drawer (logged in as Ana), then one of its two entries. */
    private void openAlbum(int entry) throws Exception {
        // Snapshot tests log in, then insert a snapshot, then open the album, so the login must
        // not be repeated here.
        if (main == null) {
            login();
        }
        ((ListView) main.findViewById(R.id.lst_menu_items)).performItemClick(null, 1, 0);
        album = (AlbumActivity) Phone.next();
        album.findViewById(entry).performClick();
        // Gives the album 300 ms to show the chosen entry's fragment before the caller reads its
        // views.
        Phone.run(300);
    }

    private ListView openClips() throws Exception {
        openAlbum(R.id.btn_album_clips);
        ListView list = album.findViewById(R.id.clip_list);
        // The quota header ends in "horas)" once the clip list has arrived, so its text marks the
        // end of loading.
        Phone.until(() -> Phone.screen(album).contains("horas)"));
        return list;
    }

    /** The row of the clip (or snapshot) at {@code position}, as its list shows it. */
    private View row(ListView list, int position) {
        // A null convert view makes the adapter inflate and bind a fresh row, so this works for
        // rows the ListView has not laid out as children.
        return list.getAdapter().getView(position, null, list);
    }

    private PlayerFragment player() {
        // Null until a clip has been opened, which is why callers wait on player() only after an
        // item click.
        return (PlayerFragment) album.getFragmentManager().findFragmentByTag(PlayerFragment.TAG);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Presses the top dialog's positive button (its listener runs from the main looper). */
    private void accept() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Phone.run(100);
    }

    private Fragment shown() {
        // Commits pending fragment transactions first, so a replacement that was only scheduled is
        // already what the container holds.
        album.getFragmentManager().executePendingTransactions();
        return album.getFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void clipsShowQuotaAndPlay() throws Exception {
        ListView list = openClips();
        // The expected figures are consistent: 70 min of a 2-hour (120 min) quota is 58.3%, shown
        // as 58%.
        assertTrue(Phone.screen(album), Phone.screen(album).contains("[58% usado (70 min de 2 horas)]"));
        View hour = row(list, 2);
        // Row 2 is expected to be a one-hour clip; name, camera and duration are joined with | so
        // one assertion shows all three on failure.
        assertEquals("Ronda completa|Entrada|60 min", text(hour, R.id.clip_name_label) + "|" + text(hour, R.id.camera_name_label) + "|" + text(hour, R.id.duration_label));
        list.performItemClick(row(list, 0), 0, 0);
        // Tapping the first row must start playback and fetch that clip's mp4 from the server.
        Phone.until(() -> player().isPlaying());
        assertTrue(server.log.contains("GET /clips/1.mp4"));
    }

    @Test
    public void clipsPlayAfterTheSystemClosedTheAlbum() throws Exception {
        openClips();
        // the system closes the album in the background; it comes back from its saved state
        Bundle saved = new Bundle();
        // performSaveInstanceState fills the bundle the way the system does before destroying a
        // background activity; it is called by reflection because it is not public.
        ReflectionHelpers.callInstanceMethod(Activity.class, album, "performSaveInstanceState", ReflectionHelpers.ClassParameter.from(Bundle.class, saved));
        // A brand-new AlbumActivity is built from that bundle, so the fragments it restores have
        // no links to the old instance.
        album = Robolectric.buildActivity(AlbumActivity.class).setup(saved).get();
        Phone.until(() -> Phone.screen(album).contains("horas)"));
        ListView list = album.findViewById(R.id.clip_list);
        list.performItemClick(row(list, 0), 0, 0);
        Phone.until(() -> player().isPlaying());
        Phone.run(200); // the player tells the screen within 100 ms
        View video = album.findViewById(R.id.player_surface_frame);
        // A down and an up 50 ms apart at the same point make a tap on the video; after it the
        // play icon must be visible.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, album.findViewById(R.id.play_video_icon).getVisibility());
    }

    @Test
    public void deleteClip() throws Exception {
        ListView list = openClips();
        // The delete button of row 0 asks for confirmation; accept() confirms it, and the list
        // then drops from three rows to two.
        row(list, 0).findViewById(R.id.btn_delete).performClick();
        accept();
        Phone.until(() -> list.getCount() == 2);
        assertEquals("Clip eliminado exitosamente!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.log.contains("DELETE /client/clip/1"));
    }

    @Test
    public void retryFailedClip() throws Exception {
        ListView list = openClips();
        // Row 1 is expected to be the failed clip: it offers no download, only a retry.
        View failed = row(list, 1);
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.btn_download).getVisibility());
        failed.findViewById(R.id.btn_reload).performClick();
        Phone.until(() -> "Clip actualizado".equals(ShadowToast.getTextOfLatestToast()));
        // After a retry the server must hold the clip with status 0.
        assertEquals(0, server.db.find("clips", "id", 2).get("status").getAsInt());
    }

    @Test
    public void downloadClip() throws Exception {
        ListView list = openClips();
        row(list, 0).findViewById(R.id.btn_download).performClick();
        // the app asks for the storage permission; once the user allows it, the next tap downloads
        Intent asked = shadowOf(album).getNextStartedActivity();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, a second tap on the same row starts the real download
        // after its confirm dialog.
        row(list, 0).findViewById(R.id.btn_download).performClick();
        accept();
        // While downloading, the downloader fragment replaces the clip list, and the list returns
        // when the download ends.
        assertTrue(shown() instanceof AlbumClipDownloaderFragment);
        Phone.until(() -> shown() instanceof AlbumClipsFragment);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Se completó la descarga del clip"));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Llegada del correo.mp4");
        // The downloaded file must carry the server's clip body; duration=600000 is 600,000 ms,
        // that is 10 minutes.
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("duration=600000"));
    }

    @Test
    public void upDuringDownloadAsksBeforeCancelling() throws Exception {
        // Both storage permissions are granted up front, so the first tap goes straight to the
        // confirm dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView list = openClips();
        row(list, 0).findViewById(R.id.btn_download).performClick();
        synchronized (server) { // the server answers nothing meanwhile: the download is still running
            accept();
            assertTrue(shown() instanceof AlbumClipDownloaderFragment);
            // The action bar's up button mid-download must ask before cancelling; accepting that
            // question returns to the clip list.
            shadowOf(album).clickMenuItem(android.R.id.home);
            assertTrue(Phone.screen(album), Phone.screen(album).contains("[Quiere cancelar la descarga?]"));
            accept();
            assertTrue(shown() instanceof AlbumClipsFragment);
        }
    }

    /** The phone's MediaStore, keeping the cursors it hands out. */
    public static class WatchedMediaStore extends MediaStoreStandIn {
        /**
         * Static, because Robolectric creates the provider itself; snapshot() clears it before
         * each registration and snapshotsShowAndOpen checks every cursor was closed.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    /** A snapshot as the detail screen's snapshot stores it (MediaStore, in Snapshots' folder). */
    private void snapshot(long taken) throws Exception {
        WatchedMediaStore.cursors.clear();
        // Registers the watching provider under the "media" authority, so the app's MediaStore
        // queries go through it.
        Robolectric.setupContentProvider(WatchedMediaStore.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ContentValues values = new ContentValues();
        // The timestamp goes into the display name twice, after the camera name and double
        // underscores; the album is expected to show date, time and camera read back from this
        // entry.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "Entrada__" + taken + "__" + taken + ".jpg");
        // Stored under Snapshots.folder() as its relative path, where the album and the detail
        // screen look for snapshots.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Snapshots.folder());
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            // A 16x9 bitmap compressed to JPEG at quality 90 gives the entry real image bytes to
            // open.
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void snapshotsShowAndOpen() throws Exception {
        Calendar taken = Calendar.getInstance();
        // 1 May 2024 at 13:45 (seconds keep their current value), so the album must show
        // 01/05/2024 and 13:45 hs.
        taken.set(2024, Calendar.MAY, 1, 13, 45);
        login();
        snapshot(taken.getTimeInMillis());
        openAlbum(R.id.btn_album_images);
        String screen = Phone.screen(album);
        assertTrue(screen, screen.contains("[01/05/2024] [13:45 hs] [Entrada]"));
        ListView list = album.findViewById(R.id.screenshots_list);
        list.performItemClick(row(list, 0), 0, 0);
        // The image viewer keeps its source in the private field mUri, read by reflection and
        // compared with the first snapshot's uri.
        Uri shown = ReflectionHelpers.getField(album.findViewById(R.id.image_player), "mUri");
        assertEquals(Snapshots.getList(album).get(0).uri, shown);
        assertTrue(WatchedMediaStore.cursors.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void anotherUserLoggingInSeesNoneOfTheFirstOnesSnapshots() throws Exception {
        login();
        snapshot(System.currentTimeMillis());
        // Lets a second pass before logging out, while the session that stored the snapshot is
        // still open.
        Phone.run(1000);
        main.findViewById(R.id.close_session).performClick();
        // Closing the session needs a confirm in the dialog, after which the login screen is the
        // next activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Activity login = Phone.next();
        // The second account is recorded in the SAW_ONBOARDING and SAW_TUTORIAL lists before it
        // logs in.
        WelsalioApplication.getInstance().addUserToList(WelsalioApplication.SAW_ONBOARDING, "bruno@example.com");
        WelsalioApplication.getInstance().addUserToList(WelsalioApplication.SAW_TUTORIAL, "bruno@example.com");
        ((EditText) login.findViewById(R.id.login_email)).setText("bruno@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("clave456");
        login.findViewById(R.id.btn_login).performClick();
        // The second account opens the images entry and must see the empty message, not the first
        // account's snapshot.
        main = nextScreen();
        openAlbum(R.id.btn_album_images);
        assertEquals(View.VISIBLE, album.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void deleteSnapshot() throws Exception {
        login();
        snapshot(System.currentTimeMillis());
        openAlbum(R.id.btn_album_images);
        ListView list = album.findViewById(R.id.screenshots_list);
        row(list, 0).findViewById(R.id.btn_delete).performClick();
        // Deleting a snapshot needs no confirm dialog; 600 ms is allowed for the toast and for the
        // list to become empty.
        Phone.run(600);
        assertEquals(album.getString(R.string.file_correctly_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, album.findViewById(R.id.empty_text).getVisibility());
    }

    /** Ana opens camera 101 (licensed here), plays yesterday's 15:30 recording from the timeline and taps the clip button. */
    private ClipCreatorActivity clipCreator() throws Exception {
        // An empty license object is enough for the detail screen to treat camera 101 as licensed.
        server.db.find("cameras", "cameraid", 101).add("license", new JsonObject());
        login();
        ViewPager pager = main.findViewById(R.id.cameras_pager);
        // The camera pager fills in asynchronously, and the details button is usable only once it
        // has at least one page.
        Phone.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        main.findViewById(R.id.btn_camera_details).performClick();
        CameraDetailActivity detail = (CameraDetailActivity) Phone.next();
        // PlayerSurface.show must run before playback can start on the detail screen.
        PlayerSurface.show(detail);
        detail.findViewById(R.id.header_top_calendar).performClick();
        detail.getFragmentManager().executePendingTransactions();
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar start = yesterdayAt(15, 30);
        day.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        day.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The day is loaded once its videos request, named by midnight in epoch seconds, is logged
        // and the timeline's loading mask is gone.
        Phone.until(() -> server.log.contains("GET /media/video/101/" + yesterdayAt(0, 0).getTimeInMillis() / 1000)
                && detail.findViewById(R.id.time_line_loading_mask).getVisibility() == View.GONE);
        HistoryTimeline bar = detail.findViewById(R.id.camera_detail_history_bar);
        // Draws the timeline onto an off-screen bitmap, since its touch handling needs a drawn
        // bar.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // Maps 15:30:50 onto the bar: 55,850 of 86,400 seconds, about 0.646 of its width, or x
        // near 646 for a 1000 px bar.
        float x = (15 * 3600 + 30 * 60 + 50) * bar.getWidth() / 86400f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 10, 0));
        // The tap must play the recording that starts at 15:30; the division by 1000 drops the
        // milliseconds yesterdayAt leaves unset.
        Phone.until(() -> server.log.contains("GET /media/video/101/" + start.getTimeInMillis() / 1000));
        detail.findViewById(R.id.fab_clips).performClick();
        return (ClipCreatorActivity) Phone.next();
    }

    /**
     * Only hour, minute and second are set, so milliseconds keep the current value; callers divide
     * by 1000 or cut the formatted text to minutes.
     */
    private static Calendar yesterdayAt(int hour, int minute) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -1);
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        start.set(Calendar.SECOND, 0);
        return start;
    }

    @Test
    public void createClipAppearsProcessingThenDone() throws Exception {
        ClipCreatorActivity creator = clipCreator();
        assertEquals("15:30", ((TextView) creator.findViewById(R.id.start_time_text)).getText().toString());
        creator.findViewById(R.id.btn_start_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 16:50 is far more than five minutes after 15:30, so the start time must snap back to
        // 15:30.
        picker.updateTime(16, 50); // outside the five minutes around the start: snaps back to it
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Phone.run(100);
        assertEquals("15:30", ((TextView) creator.findViewById(R.id.start_time_text)).getText().toString());
        creator.findViewById(R.id.btn_start_time).performClick();
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 15:32 falls within the allowed window and must be kept.
        picker.updateTime(15, 32);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Phone.run(100);
        assertEquals("15:32", ((TextView) creator.findViewById(R.id.start_time_text)).getText().toString());
        ((EditText) creator.findViewById(R.id.edit_text_clip_name)).setText("Repartidor");
        creator.findViewById(R.id.btn_create).performClick();
        Phone.until(() -> Phone.screen(creator).contains(creator.getString(R.string.clip_creation_successful)));
        // The create request must carry start_date for yesterday at 15:32: the first 16 characters
        // of its GMT text, with colons percent-encoded as %3A.
        assertTrue(server.log.toString(), server.log.toString().contains("start_date=" + Utils.toGMT(yesterdayAt(15, 32).getTime()).substring(0, 16).replace(":", "%3A")));

        ListView list = openClips();
        // The new clip is row 3, after the three existing ones, and tapping it before it is ready
        // gives the not-generated toast.
        assertEquals("Repartidor", text(row(list, 3), R.id.clip_name_label));
        list.performItemClick(row(list, 3), 3, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("El clip no esta generado"));
        server.db.find("clips", "id", 5).addProperty("ready", 0); // its processing time (12 s) has passed
        album.onBackPressed();
        // Going back and reopening the clips entry reloads the list from the server, which now has
        // the clip ready.
        album.findViewById(R.id.btn_album_clips).performClick();
        Phone.run(300);
        Phone.until(() -> ((ListView) album.findViewById(R.id.clip_list)).getCount() == 4);
        ListView again = album.findViewById(R.id.clip_list);
        // A ready clip shows its download button and plays when tapped.
        assertEquals(View.VISIBLE, row(again, 3).findViewById(R.id.btn_download).getVisibility());
        again.performItemClick(row(again, 3), 3, 0);
        Phone.until(() -> player().isPlaying());
    }

    @Test
    public void clipOverQuotaIsRefused() throws Exception {
        ClipCreatorActivity creator = clipCreator();
        // The option6 choice in the clip creator must be refused by the server with the
        // insufficient-quota toast.
        creator.findViewById(R.id.option6).performClick();
        ((EditText) creator.findViewById(R.id.edit_text_clip_name)).setText("Toda la tarde");
        creator.findViewById(R.id.btn_create).performClick();
        Phone.until(() -> "Cuota insuficiente para crear clips".equals(ShadowToast.getTextOfLatestToast()));
    }
}
