/*
 * Tests the share screen reached from a camera's detail. open() logs in, opens the first camera's
 * detail and then its share button, and waitList() waits for the share list to finish loading
 * after each action. Shares are seeded straight into the stub server's shares table. carlaSees()
 * checks the outcome through the server's own HTTP API as the guest account, apart from the app.
 * The tests cover listing, adding at a share level, address checks before any request, and
 * removal.
 */
package com.welsalio.nubicam.share;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.welsalio.nubicam.AppTest;
import com.welsalio.nubicam.R;
import com.welsalio.stub.Phone;
import com.welsalio.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sharing a camera, from its detail screen's share button (owner only). */
public class ShareTest extends AppTest {

    /**
     * The share screen, set by open() and read by every helper.
     */
    private Activity share;

    /** Logs in as Ana, opens her first camera's detail, then its share screen, and waits for the list. */
    private void open() throws Exception {
        Activity main = startLoggedIn("ana@example.com", "clave123");
        ViewPager pager = main.findViewById(R.id.cameras_pager);
        Phone.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        main.findViewById(R.id.btn_camera_details).performClick();
        Phone.next().findViewById(R.id.camera_detail_btn_share).performClick();
        share = Phone.next();
        waitList();
    }

    private void waitList() {
        // Done once the progress view is hidden, whatever the load's outcome.
        Phone.until(() -> share.findViewById(R.id.progress_view).getVisibility() != View.VISIBLE);
        Phone.run(300); // the list lays out its rows
    }

    /**
     * option is the id of the share-level button; both clicks happen before the list is waited
     * for.
     */
    private void shareWith(String email, int option) {
        ((EditText) share.findViewById(R.id.input_email)).setText(email);
        share.findViewById(option).performClick();
        share.findViewById(R.id.btn_share).performClick();
        waitList();
    }

    private boolean visible(int id) {
        return share.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Whether Carla's camera list, as the server gives it to her, holds the camera. */
    private boolean carlaSees(int camera) throws Exception {
        // Requests the guest's camera list with hand-built Basic credentials, without going
        // through the app.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "client/user/3/cameras").openConnection();
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString("carla@example.com:clave789".getBytes(StandardCharsets.UTF_8)));
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter reads the whole body as one token; the trailing comma stops camera
            // 101 from matching an id such as 1010.
            return in.useDelimiter("\\A").next().contains("\"cameraid\":" + camera + ",");
        }
    }

    /** Ana's camera 101 shared with Carla as basic. */
    private void sharedWithCarla() {
        // Profile 1 is listed as Basic; share_option_2 stores profile 2, listed as Advanced.
        server.db.table("shares").add(StubServer.GSON.fromJson("{\"cameraid\": 101, \"guest_email\": \"carla@example.com\", \"profile\": 1}", JsonObject.class));
    }

    @Test
    public void listsWhoTheCameraIsSharedWith() throws Exception {
        sharedWithCarla();
        open();
        assertTrue(Phone.screen(share).contains("[carla@example.com] [Basic]"));
    }

    @Test
    public void shareAsAdvanced() throws Exception {
        open();
        // With no shares the empty message shows; it hides once a share is listed.
        assertTrue(visible(R.id.empty_list_message));
        shareWith("carla@example.com", R.id.share_option_2);
        assertTrue(Phone.screen(share).contains("[carla@example.com] [Advanced]"));
        assertFalse(visible(R.id.empty_list_message));
        assertTrue(carlaSees(101));
        assertEquals(2, server.db.find("shares", "guest_email", "carla@example.com").get("profile").getAsInt());
    }

    @Test
    public void malformedEmailIsRefusedBeforeAnyCall() throws Exception {
        open();
        shareWith("carla.example.com", R.id.share_option_1);
        assertEquals("Email inválido", ((EditText) share.findViewById(R.id.input_email)).getError().toString());
        // The address is rejected by the check alone, so no POST to the camera path appears in the
        // log.
        assertFalse(server.log.toString().contains("POST /client/camera"));
    }

    @Test
    public void emailWithoutAccountGetsTheInviteWarning() throws Exception {
        open();
        shareWith("nadie@example.com", R.id.share_option_1);
        // An address with no account opens a dialog instead of creating a share, and nothing is
        // stored for camera 101.
        assertTrue(Phone.screen(share).contains("| dialog: [El usuario no está registrado."));
        assertTrue(server.db.all("shares", "cameraid", 101).isEmpty());
    }

    @Test
    public void sharingWithMyselfIsRefused() throws Exception {
        open();
        shareWith("ana@example.com", R.id.share_option_1);
        assertTrue(Phone.screen(share), Phone.screen(share).contains("[" + share.getString(R.string.share_warning_text2) + "]"));
        // The refusal shows as text on the screen, and no toast is raised.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAShare() throws Exception {
        sharedWithCarla();
        open();
        ((ListView) share.findViewById(R.id.shared_list)).getChildAt(0).findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Phone.until(() -> visible(R.id.empty_list_message));
        // Once the removal is confirmed, the guest's own camera list no longer has camera 101.
        assertFalse(carlaSees(101));
    }
}
