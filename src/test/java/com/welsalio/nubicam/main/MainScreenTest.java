/*
 * Exercises the main screen, a pager with one page per camera plus buttons that act on the
 * selected page's camera. Tests change the stub server's tables before or after loading to cover
 * an empty list, a share that is added or removed, stored alert modes and licences. The results
 * are read from the toolbar title, from which drawable resource each image button was built from,
 * from toasts, and from the intents started with their extras. Drawer entries 1 to 4 map to album,
 * promotions, help and legal, and the header shows the user and a version line that responds to
 * taps.
 */
package com.welsalio.nubicam.main;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.welsalio.domain.model.Camera;
import com.welsalio.nubicam.AppTest;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.AlbumActivity;
import com.welsalio.nubicam.activity.CameraAlertsActivity;
import com.welsalio.nubicam.activity.CameraDetailActivity;
import com.welsalio.nubicam.activity.CameraSettingsActivity;
import com.welsalio.nubicam.activity.CameraWizzardActivity;
import com.welsalio.nubicam.activity.HelpActivity;
import com.welsalio.nubicam.activity.LegalActivity;
import com.welsalio.nubicam.activity.LoginActivity;
import com.welsalio.nubicam.activity.PromotionsActivity;
import com.welsalio.nubishop.NubiShopActivity;
import com.welsalio.stub.Phone;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /** Logs in and waits for the camera list; returns the main screen. */
    private Activity main(String email, String password) throws Exception {
        // The camera list is ready either when the pager has an adapter or when the details button
        // shows the no-cameras text; waiting for just one of them would hang on the other case.
        Activity main = startLoggedIn(email, password);
        ViewPager pager = main.findViewById(R.id.cameras_pager);
        TextView details = main.findViewById(R.id.btn_camera_details);
        Phone.until(() -> pager.getAdapter() != null || main.getString(R.string.you_have_no_cameras).contentEquals(details.getText()));
        return main;
    }

    private String title(Activity main) {
        // The toolbar title follows the selected page, so it shows which camera is current.
        return String.valueOf(((Toolbar) main.findViewById(R.id.cameras_toolbar)).getTitle());
    }

    private Intent started(Class<?> activity) {
        // The intent is taken off the queue and its target checked, so successive calls check
        // successive launches.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private int icon(Activity main, int id) {
        // The drawable is identified by the resource it was created from, which is how the icon
        // tests tell the alert modes and licence states apart.
        return shadowOf(((ImageButton) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsMyCamerasOnePageEachAndSwipes() throws Exception {
        Activity main = main("ana@example.com", "clave123");
        ViewPager pager = main.findViewById(R.id.cameras_pager);
        // The first account has three cameras, giving three pages and three dots; moving to page 1
        // changes the title and makes camera 102 the application's last selected camera.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((TabLayout) main.findViewById(R.id.pagerDots)).getTabCount());
        assertEquals("ENTRADA", title(main));
        pager.setCurrentItem(1);
        assertEquals("PATIO", title(main));
        assertEquals(102, WelsalioApplication.getInstance().getLastCameraSelected().getId());
    }

    @Test
    public void noCamerasSaysSo() throws Exception {
        Activity main = main("carla@example.com", "clave789");
        assertTrue(Phone.screen(main), Phone.screen(main).contains("[No tiene cámaras]"));
        // With no cameras the details button is not clickable and the licence button is hidden.
        assertFalse(main.findViewById(R.id.btn_camera_details).isClickable());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_license).getVisibility());
        // a camera shared with her meanwhile shows when she comes back, and opens
        server.db.table("shares").add(JsonParser.parseString("{\"cameraid\": 201, \"guest_email\": \"carla@example.com\", \"profile\": 2}"));
        // The screen only picks up the new share after leaving and returning, which reloads the
        // list.
        Phone.leaveAndReturn(main);
        Phone.until(() -> Phone.screen(main).contains("[Ver cámara]"));
        assertTrue(main.findViewById(R.id.btn_camera_details).isClickable());
    }

    @Test
    public void refusedCredentialLogsOut() throws Exception {
        Activity main = main("ana@example.com", "clave123");
        // The password is changed after loading, so the next request, here a change of alert mode,
        // is refused and the session ends.
        server.db.find("users", "email", "ana@example.com").addProperty("password", "cambiada");
        main.findViewById(R.id.btn_notifications).performClick();
        main.findViewById(R.id.btn_silent).performClick();
        Phone.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.err_cred_expired), ShadowToast.getTextOfLatestToast());
        started(LoginActivity.class);
        assertFalse(WelsalioApplication.getInstance().isUserLogged());
    }

    @Test
    public void cameraNoLongerSharedShowsTryLater() throws Exception {
        Activity main = main("ana@example.com", "clave123");
        // Page 2 shows camera 201; its share row is deleted, so the change of mode fails with the
        // try-later toast.
        server.db.table("shares").remove(server.db.find("shares", "cameraid", 201));
        ((ViewPager) main.findViewById(R.id.cameras_pager)).setCurrentItem(2);
        main.findViewById(R.id.btn_notifications).performClick();
        main.findViewById(R.id.btn_silent).performClick();
        Phone.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.err_try_later), ShadowToast.getTextOfLatestToast());
        // After the failure the button still shows the alert icon rather than silence.
        assertEquals(R.drawable.activar_alertas_on, icon(main, R.id.btn_notifications));
    }

    @Test
    public void alertModeFollowsWhatTheServerStored() throws Exception {
        server.db.find("cameras", "cameraid", 101).remove("alert_status"); // none set yet: shown as alerta
        Activity main = main("ana@example.com", "clave123");
        assertEquals(R.drawable.activar_alertas_on, icon(main, R.id.btn_notifications));
        // Tapping the alert button opens the bubble with the mode choices.
        main.findViewById(R.id.btn_notifications).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.notifications_bubble).getVisibility());
        main.findViewById(R.id.btn_silent).performClick();
        Phone.until(() -> icon(main, R.id.btn_notifications) == R.drawable.silencio_on);
        // Choosing private asks for confirmation, and only the positive button sends it.
        main.findViewById(R.id.btn_private).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.until(() -> icon(main, R.id.btn_notifications) == R.drawable.privado_on);
        assertEquals("privado", server.db.find("cameras", "cameraid", 101).getAsJsonObject("alert_status").get("status").getAsString());
        // The log entry shows that silence was sent as a status query parameter on a PUT request
        // for the camera.
        assertTrue(server.log.contains("PUT /client/camera/101/alertstatus?status=silencio"));
    }

    @Test
    public void licenceButtonShowsLicenceOrPlanOrOpensShop() throws Exception {
        server.db.find("cameras", "cameraid", 201).add("license", JsonParser.parseString("{\"license_code\": \"LIC-201\","
                + " \"product_id\": 11, \"product_name\": \"Plan Anual\", \"expiration_date\": \"2030-12-31T12:00:00Z\"}"));
        Activity main = main("ana@example.com", "clave123");
        ViewPager pager = main.findViewById(R.id.cameras_pager);
        // Page 0 is camera 101, which has no licence, so its button opens the shop with the user's
        // email, current authorization and camera id as extras.
        assertEquals(R.drawable.ic_no_license, icon(main, R.id.btn_license));
        main.findViewById(R.id.btn_license).performClick();
        Intent shop = started(NubiShopActivity.class);
        assertEquals("ana@example.com", shop.getStringExtra("USER_EMAIL"));
        assertEquals(WelsalioApplication.getInstance().getAuthorization(), shop.getStringExtra("USER_AUTHORIZATION"));
        assertEquals(101, shop.getIntExtra("USER_CAMERA_ID", 0));
        pager.setCurrentItem(1);
        main.findViewById(R.id.btn_license).performClick();
        // Camera 102 on page 1 shows a plan label instead of opening the shop.
        assertTrue(Phone.screen(main).contains("[Plan light]"));
        pager.setCurrentItem(2);
        assertEquals(R.drawable.ic_license_ok, icon(main, R.id.btn_license));
        main.findViewById(R.id.btn_license).performClick();
        // The licence added to camera 201 shows its product name, code and expiration date, given
        // in ISO form in the seed and displayed as day/month/year.
        assertTrue(Phone.screen(main), Phone.screen(main).contains("[Plan Anual] [LIC-201] [31/12/2030]"));
    }

    @Test
    public void opensTheChosenCameraAndTheDrawerScreens() throws Exception {
        Activity main = main("ana@example.com", "clave123");
        ((ViewPager) main.findViewById(R.id.cameras_pager)).setCurrentItem(1);
        // The two arrays are read in parallel: each button must start its own screen carrying the
        // selected camera, 102, in the CAMERA extra.
        int[] buttons = {R.id.btn_camera_details, R.id.btn_alerts, R.id.btn_settings};
        Class<?>[] screens = {CameraDetailActivity.class, CameraAlertsActivity.class, CameraSettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Camera camera = Parcels.unwrap(started(screens[i]).getParcelableExtra("CAMERA"));
            assertEquals(102, camera.getId());
        }
        main.findViewById(R.id.btn_add_cams).performClick();
        started(CameraWizzardActivity.class);
        ListView menu = main.findViewById(R.id.lst_menu_items);
        Class<?>[] drawer = {AlbumActivity.class, PromotionsActivity.class, HelpActivity.class, LegalActivity.class};
        for (int i = 1; i <= drawer.length; i++) {
            // A real row view from the adapter is passed so the click handler gets the view it
            // expects; positions start at 1, and entry 0 is not clicked.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, 0);
            started(drawer[i - 1]);
        }
    }

    @Test
    public void drawerShowsUserAndVersionInfoCopiedOnDoubleTap() throws Exception {
        Activity main = main("ana@example.com", "clave123");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The wait lets the drawer and its header settle before they are read.
        Phone.run(1000);
        assertEquals("ana@example.com", ((TextView) main.findViewById(R.id.nav_header_user_name)).getText().toString());
        TextView version = main.findViewById(R.id.application_version);
        assertEquals("Versión 2.7.21", version.getText().toString());
        version.performClick();
        // The wait keeps this single tap, which shows the info in a toast, apart from the pair
        // that follows, which copies it to the clipboard.
        Phone.run(500);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("On: "));
        version.performClick();
        version.performClick();
        Phone.run(500);
        assertEquals("Info copiada al portapapeles", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text starts the same way as the toast, so the clipboard holds the same info.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("On: "));
    }
}
