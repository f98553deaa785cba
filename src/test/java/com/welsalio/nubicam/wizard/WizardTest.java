/*
 * Runs the add-camera wizard against simulated cameras and the stub server. @Before resets the
 * simulation to one camera. open() joins a Wi-Fi of the given frequency, logs in and presses the
 * add button, and wifiStep() passes the power-on step and fills in the Wi-Fi form. step() reports
 * the current fragment, so tests follow the wizard by waiting on fragment types, while tracking()
 * and events() read the installation tracking stored on the server. The tests cover the Wi-Fi
 * checks, the QR code, finding, activating and registering cameras, choosing among several,
 * failure screens, and leaving part way, where a swapped-in handler records any uncaught
 * exception.
 */
package com.welsalio.nubicam.wizard;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hikvision.sadp.VirtualCamera;
import com.welsalio.domain.model.Camera;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.activity.CameraDetailActivity;
import com.welsalio.nubicam.activity.CameraWizzardActivity;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.AppTest;
import com.welsalio.nubicam.fragment.camera_wizard.CameraWizzardActivating;
import com.welsalio.nubicam.fragment.camera_wizard.CameraWizzardFinal;
import com.welsalio.nubicam.fragment.camera_wizard.CameraWizzardIncompatibleWifiFragment;
import com.welsalio.nubicam.fragment.camera_wizard.CameraWizzardLightError;
import com.welsalio.nubicam.fragment.camera_wizard.CameraWizzardList;
import com.welsalio.nubicam.fragment.camera_wizard.CameraWizzardQrTutorial;
import com.welsalio.nubicam.fragment.camera_wizard.CameraWizzardWifi;
import com.welsalio.nubicam.fragment.help.ContactSupportFragment;
import com.welsalio.nubicam.utils.ApiLogger;
import com.welsalio.stub.Phone;

import org.junit.Before;
import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera wizard, from the camera list's add button, with the simulated cameras of stubs/data/device.json (the first one on). */
public class WizardTest extends AppTest {

    /**
     * The list screen the wizard opens from, kept so add() can reopen the wizard after it closes.
     */
    private Activity main;
    /**
     * The current wizard activity, replaced by each add().
     */
    private Activity wizard;

    @Before
    public void phone() {
        // One simulated camera, the first, for every test unless a test resets again.
        VirtualCamera.reset(1);
        // Cleared so each test starts without a logs id left by an earlier one.
        ApiLogger.setLogsId(null);
    }

    private void open(int frequency) throws Exception {
        // Joined before login so the wizard sees this network when it starts: 2412 MHz is a 2.4
        // GHz channel, 5180 MHz a 5 GHz one.
        Phone.joinWifi(frequency);
        main = startLoggedIn("ana@example.com", "clave123");
        Phone.until(() -> main.findViewById(R.id.btn_add_cams) != null);
        add();
    }

    private void add() throws Exception {
        main.findViewById(R.id.btn_add_cams).performClick();
        wizard = Phone.next();
        assertTrue(wizard instanceof CameraWizzardActivity);
    }

    private Fragment step() {
        // The current wizard step, found by its container id; null before any step is added.
        return wizard.getFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private void click(int id) {
        wizard.findViewById(id).performClick();
        // Runs 200 ms after every click so that the step change it starts is done before the next
        // read.
        Phone.run(200);
    }

    /** What a camera reads from the QR code on the screen. */
    private String qrCode() throws Exception {
        Bitmap qr = ((BitmapDrawable) ((ImageView) wizard.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        // Copies the shown bitmap's pixels into a row-major array, the layout RGBLuminanceSource
        // takes, then decodes it with ZXing's QR reader, which throws on an unreadable image.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private String text(int id) {
        return ((TextView) wizard.findViewById(id)).getText().toString();
    }

    /** Whether the installation step shows this title. */
    private boolean shows(int title) {
        TextView shown = wizard.findViewById(R.id.wizzard_activating_title);
        // False while the activating title is not in the layout, so it can be polled across step
        // changes.
        return shown != null && shown.getText().toString().equals(wizard.getString(title));
    }

    /** Power-on step, then the Wi-Fi step filled in; Next starts the installation. */
    private void wifiStep(String name, String password, boolean skipQr) {
        click(R.id.btn_next);
        ((TextView) wizard.findViewById(R.id.wifi_camera_name)).setText(name);
        ((TextView) wizard.findViewById(R.id.wifi_password)).setText(password);
        ((CheckBox) wizard.findViewById(R.id.qr_checkbox)).setChecked(skipQr);
        click(R.id.btn_next);
    }

    private JsonObject tracking() {
        // The tracking row of user 1; null until the app has started one.
        return server.db.find("trackings", "userid", "1");
    }

    private String events() {
        StringBuilder codes = new StringBuilder();
        synchronized (server) { // the server adds events while the wizard goes on
            // Log codes in arrival order, each followed by a space, e.g. "INFO_3001 INFO_3001 "
            // for two events with the same code.
            tracking().getAsJsonArray("events").forEach(e -> codes.append(e.getAsJsonObject().get("logcode").getAsString()).append(' '));
        }
        return codes.toString();
    }

    @Test
    public void addButtonOpensThePowerOnStepThenTheWifiStep() throws Exception {
        open(2412);
        assertTrue(Phone.screen(wizard).contains("Encienda la cámara"));
        click(R.id.btn_next);
        assertTrue(step() instanceof CameraWizzardWifi);
        // The Wi-Fi step shows the network joined in open().
        assertEquals("MiCasa", text(R.id.spinner_wifi));
    }

    @Test
    public void fiveGhzNetworkShowsTheIncompatibleScreen() throws Exception {
        open(5180);
        assertTrue(step() instanceof CameraWizzardIncompatibleWifiFragment);
        click(R.id.btn_support);
        // The incompatible screen leads to support instead of continuing.
        assertTrue(step() instanceof ContactSupportFragment);
    }

    @Test
    public void emptyPasswordIsMarkedAndNothingIsSent() throws Exception {
        open(2412);
        wifiStep("Living", "", false);
        // The password title turns into the error text, the step stays, and no model list is
        // requested.
        assertEquals("Ingrese la contraseña del WiFi", text(R.id.wifi_password_title));
        assertTrue(step() instanceof CameraWizzardWifi);
        assertFalse(server.log.toString().contains("homologatedDevice"));
    }

    @Test
    public void wifiStepFetchesModelsStartsTrackingAndShowsTheQrCode() throws Exception {
        open(2412);
        wifiStep("Living", "secreto;1", false);
        Phone.until(() -> step() instanceof CameraWizzardQrTutorial);
        // The password's semicolon appears escaped as \; in the decoded Wi-Fi string, and the SSID
        // is the joined network.
        assertEquals("WIFI:T:WPA;S:MiCasa;P:secreto\\;1;;", qrCode());
        // Two tracking events with the same code are expected by now.
        Phone.until(() -> events().equals("INFO_3001 INFO_3001 "));
        assertTrue(server.log.toString().contains("GET /client/homologatedDevice"));
        click(R.id.btn_next);
        assertTrue(step() instanceof CameraWizzardActivating);
        assertEquals("Buscando cámaras", text(R.id.wizzard_activating_title));
    }

    @Test
    public void findsActivatesRegistersAndConfiguresANewCamera() throws Exception {
        open(2412);
        wifiStep("Living", "secreto1", true);
        // The final step counts as reached only once its Next button is enabled.
        Phone.until(() -> step() instanceof CameraWizzardFinal && wizard.findViewById(R.id.btn_next).isEnabled());
        assertEquals("¡La cámara se instaló correctamente!", text(R.id.camera_installed));
        JsonObject camera = server.db.find("cameras", "friendlyname", "Living");
        // The camera is registered to user 1 with the first simulated camera's MAC, and that
        // camera has received an activation password.
        assertEquals("1", camera.get("owner").getAsString());
        assertEquals("A4:14:37:5C:2E:91", camera.get("mac").getAsString());
        assertTrue(VirtualCamera.getActivationPassword("NUBI-C1W-20240312AAWR123456789").length() > 0);
        // The tracking ends only after the final step shows, so it is waited for before its camera
        // id is compared.
        Phone.until(() -> tracking().has("ended"));
        assertEquals(camera.get("cameraid").getAsString(), tracking().get("cameraid").getAsString());
        assertTrue(events().startsWith("INFO_3001 ") && events().contains(" INFO_3005 ") && events().contains(" INFO_3004 "));

        click(R.id.btn_next);
        // The next started activity is the detail screen, with the new camera in its CAMERA extra.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CameraDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Living", ((Camera) Parcels.unwrap(detail.getParcelableExtra("CAMERA"))).getName());
        // back on the list, the new camera's alert mode changes as the others' do
        Activity list = Phone.launch(MainActivity.class);
        ViewPager pager = list.findViewById(R.id.cameras_pager);
        // The new camera adds a fourth page, at index 3.
        Phone.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        pager.setCurrentItem(3);
        list.findViewById(R.id.btn_notifications).performClick();
        list.findViewById(R.id.btn_silent).performClick();
        // Done once the notifications button shows the silent drawable; the server row then holds
        // the silent status too.
        Phone.until(() -> shadowOf(((ImageButton) list.findViewById(R.id.btn_notifications)).getDrawable()).getCreatedFromResId() == R.drawable.silencio_on);
        assertEquals("silencio", camera.getAsJsonObject("alert_status").get("status").getAsString());
    }

    /** Ana's camera, the one switched on, as registered before. */
    private JsonObject mine() {
        // A seeded camera with the first simulated camera's MAC and serial, owned by user 1. It is
        // returned as the object added to the stub table, so later server changes to the row show
        // in it.
        JsonObject mine = new JsonObject();
        mine.addProperty("cameraid", 150);
        mine.addProperty("owner", "1");
        mine.addProperty("friendlyname", "Vieja");
        mine.addProperty("status", 0);
        mine.addProperty("mac", "A4:14:37:5C:2E:91");
        mine.addProperty("serial", "NUBI-C1W-20240312AAWR123456789");
        server.db.table("cameras").add(mine);
        return mine;
    }

    @Test
    public void reinstallsACameraAlreadyMine() throws Exception {
        JsonObject mine = mine();
        open(2412);
        wifiStep("Cocina", "secreto1", true);
        Phone.until(() -> step() instanceof CameraWizzardFinal && wizard.findViewById(R.id.btn_next).isEnabled());
        // The seeded row takes the new name, and in the log the registration POST comes before the
        // last camera/ready request.
        assertEquals("Cocina", mine.get("friendlyname").getAsString());
        String log = server.log.toString();
        assertTrue(log.indexOf("POST /client/camera") < log.lastIndexOf("camera/ready"));
    }

    @Test
    public void twoCamerasFoundLetTheUserChooseWhichToInstall() throws Exception {
        // Overrides @Before so two simulated cameras answer the search and the list step appears.
        VirtualCamera.reset(2);
        open(2412);
        wifiStep("Terraza", "secreto1", true);
        Phone.until(() -> step() instanceof CameraWizzardList);
        RadioButton second = (RadioButton) ((RadioGroup) wizard.findViewById(R.id.available_camera_list)).getChildAt(1);
        // Rows show the serial; the second camera's row is at index 1.
        assertEquals("- SERIAL:  987654321", second.getText().toString());
        second.performClick();
        click(R.id.available_camera_next);
        Phone.until(() -> step() instanceof CameraWizzardFinal && wizard.findViewById(R.id.btn_next).isEnabled());
        assertEquals("A4:14:37:5C:2E:92", server.db.find("cameras", "friendlyname", "Terraza").get("mac").getAsString());
        // Only the chosen camera is registered; the first camera is neither registered nor given
        // an activation password.
        assertNull(server.db.find("cameras", "mac", "A4:14:37:5C:2E:91"));
        assertNull(VirtualCamera.getActivationPassword("NUBI-C1W-20240312AAWR123456789"));
    }

    @Test
    public void cameraOfAnotherUserIsListedAsNotInstallable() throws Exception {
        JsonObject bruno = new JsonObject();
        bruno.addProperty("cameraid", 250);
        bruno.addProperty("owner", "2");
        bruno.addProperty("mac", "A4:14:37:5C:2E:91");
        bruno.addProperty("serial", "NUBI-C1W-20240312AAWR123456789");
        // Same MAC and serial as the first simulated camera but owned by user 2, so the wizard
        // lists it as another user's.
        server.db.table("cameras").add(bruno);
        open(2412);
        wifiStep("Living", "secreto1", true);
        Phone.until(() -> step() instanceof CameraWizzardList);
        assertTrue(Phone.screen(wizard).contains("- SERIAL:  123456789   - En otro usuario"));
        // Choosing not found from that list leads to support.
        click(R.id.available_camera_not_found);
        assertTrue(step() instanceof ContactSupportFragment);
    }

    @Test
    public void cameraNotFoundShowsTheErrorScreen() throws Exception {
        // With the first homologated entry removed, the search ends on the not-found screen.
        server.db.table("homologated").remove(0);
        open(2412);
        wifiStep("Living", "secreto1", true);
        Phone.until(() -> step() instanceof CameraWizzardLightError);
        assertEquals("No se encontró la cámara", text(R.id.labelTitle));
        click(R.id.btnBlinkingLight);
        // The blinking-light button goes back to the Wi-Fi step.
        assertTrue(step() instanceof CameraWizzardWifi);
    }

    @Test
    public void thirdFailedAttemptLeadsToSupport() throws Exception {
        open(2412);
        // Attempts 1 and 2 close the wizard and reopen it from the list; on the third attempt the
        // btnBlinkingLight press ends on support instead of another try.
        for (int attempt = 1; attempt <= 3; attempt++) {
            // btn_light_error opens the not-connected screen straight from the power-on step.
            click(R.id.btn_light_error);
            assertEquals("La cámara no se conectó al WiFi", text(R.id.labelTitle));
            click(R.id.btnBlinkingLight);
            if (attempt < 3) {
                click(R.id.btn_close);
                add();
            }
        }
        assertTrue(step() instanceof ContactSupportFragment);
    }

    @Test
    public void backFromTheSearchReturnsToWifiAndBackAgainCancels() throws Exception {
        open(2412);
        wifiStep("Living", "secreto1", true);
        Phone.until(() -> step() instanceof CameraWizzardActivating);
        // From the search, back returns to the Wi-Fi step.
        wizard.onBackPressed();
        Phone.run(200);
        assertTrue(step() instanceof CameraWizzardWifi);
        Phone.run(40000); // the search's first 30 s have passed: it ended with the step
        // Request lines in the server log are URL-encoded, so the space appears as %20; the
        // failure message prints the whole log.
        assertFalse(server.log.toString(), server.log.toString().contains("Search%20extended"));
        wizard.onBackPressed();
        // A second back closes the wizard; the tracking then ends with a cancellation message and
        // no camera id.
        Phone.until(() -> tracking().has("ended"));
        JsonArray events = tracking().getAsJsonArray("events");
        assertEquals("Installation cancelled", events.get(events.size() - 1).getAsJsonObject().get("message").getAsString());
        assertTrue(tracking().get("cameraid").isJsonNull());
    }

    @Test
    public void searchWithoutInternetEndsOnTheErrorScreen() throws Exception {
        open(2412);
        wifiStep("Living", "secreto1", true);
        Phone.until(() -> step() instanceof CameraWizzardActivating);
        server.stop(); // the Wi-Fi loses its Internet access: the camera is found, its check fails
        // With the server down, the search must have given up on the not-found screen within
        // 240000 ms.
        Phone.run(240000);
        assertTrue(step() instanceof CameraWizzardLightError);
        assertEquals("No se encontró la cámara", text(R.id.labelTitle));
    }

    @Test
    public void leavingDuringTheConfigurationDropsItsLastAnswer() throws Exception {
        open(2412);
        wifiStep("Living", "secreto1", true);
        Phone.until(() -> shows(R.string.wizzard_activating_configuring_title));
        synchronized (server) { // the next poll is answered once the user has left
            // The 10000 ms run and the back press both happen while this thread holds the server's
            // monitor.
            Phone.run(10000);
            wizard.onBackPressed();
            Phone.run(200);
        }
        // The remaining 30000 ms let the late answer arrive, and the wizard must still be on the
        // Wi-Fi step.
        Phone.run(30000);
        assertTrue(step() instanceof CameraWizzardWifi);
    }

    /**
     * Reinstall of Ana's camera, which leaves the Wi-Fi once found, so its activation is retried until
     * the user goes back to the Wi-Fi step; the camera may come back then. Returns what crashed the
     * app meanwhile, if anything.
     */
    private Throwable leaveWhileTheActivationRetries(boolean cameraComesBack) throws Exception {
        mine();
        open(2412);
        // A single-element array lets the handler lambda store the exception; only the last crash
        // is kept.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler phone = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on threads without their own handler are recorded here instead of
        // reaching the previous default handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            wifiStep("Cocina", "secreto1", true);
            Phone.until(() -> step() instanceof CameraWizzardActivating);
            Phone.run(5000);
            VirtualCamera.reset(1);
            // Waits for the activating title, the point where the activation keeps being retried.
            Phone.until(() -> shows(R.string.wizzard_activating_activating_title));
            wizard.onBackPressed();
            Phone.run(200);
            if (cameraComesBack) {
                // Sending the credentials again brings the camera back; the wait ends once it
                // holds an activation password.
                VirtualCamera.receiveWifiCredentials("MiCasa", "secreto1");
                Phone.until(() -> VirtualCamera.getActivationPassword("NUBI-C1W-20240312AAWR123456789") != null);
            }
            Phone.run(60000); // the activation's next try, 2 s later
            return crash[0];
        } finally {
            // Restored whatever happens, so later tests keep the previous default handler.
            Thread.setDefaultUncaughtExceptionHandler(phone);
        }
    }

    @Test
    public void leavingWhileTheActivationRetries() throws Exception {
        // Null means nothing crashed during or after the back press.
        assertNull(leaveWhileTheActivationRetries(false));
    }

    @Test
    public void leavingWhileTheActivationRetriesThenTheCameraAnswers() throws Exception {
        assertNull(leaveWhileTheActivationRetries(true));
    }
}
