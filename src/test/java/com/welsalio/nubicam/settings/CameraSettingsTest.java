/*
 * Exercises the camera settings screen against the stub server. open() logs in, moves the camera
 * pager to a page and presses its settings button. It then waits until four rows loaded from the
 * server show text, and keeps the screen in the settings field. Helpers read rows, press the
 * latest AlertDialog's positive button and wait for a toast, while stored() reads the parameters
 * table. Page 0 is camera 101, owned by the user, and page 2 is camera 201, shared with the user,
 * so tests on page 2 expect refusals. Each test checks both the screen and the stub database.
 */
package com.welsalio.nubicam.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.welsalio.nubicam.AppTest;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.stub.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The camera settings, opened from the camera list's settings button. */
public class CameraSettingsTest extends AppTest {

    /**
     * Credentials of the account every test logs in with.
     */
    private static final String ANA = "ana@example.com", ANA_PASSWORD = "clave123";
    /**
     * Set by open(); every helper that reads or clicks a view uses it, so open() must run first.
     */
    private Activity settings;

    /** Logs in, shows camera {@code page} of the list, opens its settings and waits for them to load. */
    private void open(int page) throws Exception {
        Activity main = startLoggedIn(ANA, ANA_PASSWORD);
        list(main, 3).setCurrentItem(page);
        main.findViewById(R.id.btn_settings).performClick();
        settings = Phone.next();
        // The wait covers only these four rows; other rows are not checked before open() returns.
        Phone.until(() -> !text(R.id.setting_sound_status_value).isEmpty() && !text(R.id.setting_sensibility_value).isEmpty()
                && !text(R.id.setting_recording_type_value).isEmpty() && !text(R.id.setting_video_mirroring_value).isEmpty());
    }

    private static ViewPager list(Activity main, int cameras) {
        ViewPager pager = main.findViewById(R.id.cameras_pager);
        // Waits until the adapter exists and holds exactly the expected count, so a list still
        // loading is waited out.
        Phone.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == cameras);
        return pager;
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
    }

    private static AlertDialog dialog() {
        // The latest dialog shown anywhere, cast to the AndroidX AlertDialog; a dialog of another
        // type throws ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void waitToast(String text) {
        // Compares with the latest toast only, so an earlier toast with the same text also passes
        // unless ShadowToast.reset() ran first.
        Phone.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String stored(int camera, String name) {
        // Reads the first parameters row for that camera id; with no such row, get(name) is called
        // on null and throws.
        return server.db.find("parameters", "cameraid", camera).get(name).getAsString();
    }

    @Test
    public void showsWhatTheServerHolds() throws Exception {
        open(0);
        // The screen dump is passed as the failure message, so a mismatch prints what was shown.
        assertTrue(Phone.screen(settings), Phone.screen(settings).contains("[Entrada] [Tipo de grabación] [Por movimiento] [Consumo de red] [Alto]"
                + " [Sensibilidad] [2] [Sonido] [ENCENDIDO] [Imagen espejada] [APAGADO] [Eliminar cámara]"));
    }

    @Test
    public void renameShowsOnTheListAndTheDetail() throws Exception {
        open(0);
        click(R.id.setting_camera_name_value);
        ((EditText) dialog().findViewById(R.id.new_camera_name)).setText("Puerta");
        ok();
        // Waits for the success toast before reading the row, since the name changes only after
        // the server answers.
        waitToast("El nombre de la cámara se actualizó correctamente");
        assertEquals("Puerta", text(R.id.setting_camera_name_value));
        settings.onBackPressed();
        Activity main = Phone.launch(MainActivity.class); // the list reloads each time it is shown
        list(main, 3);
        // The list shows the new name in capitals.
        assertTrue(Phone.screen(main).contains("[PUERTA]"));
        main.findViewById(R.id.btn_camera_details).performClick();
        assertEquals("Puerta", Phone.next().getTitle().toString());
    }

    @Test
    public void recordContinuously() throws Exception {
        open(0);
        click(R.id.setting_recording_type_value);
        dialog().findViewById(R.id.recording_option_1).performClick();
        ok();
        Phone.until(() -> text(R.id.setting_recording_type_value).equals("Continua"));
        // Choosing the first recording option stores profile 21 on camera 101's alert_status; the
        // row text changes only after the server call.
        assertEquals("21", server.db.find("cameras", "cameraid", 101).getAsJsonObject("alert_status").get("profileid").getAsString());
    }

    private void openSchedule() {
        click(R.id.setting_recording_type_value);
        dialog().findViewById(R.id.recording_option_3).performClick();
        ok();
        // The schedule view replaces the settings rows, and btn_save appearing shows it is on
        // screen.
        Phone.until(() -> settings.findViewById(R.id.btn_save) != null);
    }

    private Spinner spinner(int id) {
        return settings.findViewById(id);
    }

    @Test
    public void weeklyScheduleIsStoredAndShownAgain() throws Exception {
        open(0);
        openSchedule();
        ((CompoundButton) settings.findViewById(R.id.programmed_switch)).setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.switch_mon)).setChecked(true);
        // Spinner positions are hours of the day: Monday from 8 until 17 covers hours 8 through
        // 17.
        spinner(R.id.mon_from).setSelection(8);
        spinner(R.id.mon_until).setSelection(17);
        click(R.id.btn_save);
        waitToast("La programación se actualizó correctamente.");
        JsonObject profile = server.db.find("profiles", "idcliente", "1");
        // weekly_schedule holds one character per hour of the week, 7 × 24 = 168, Monday first: 8
        // zeros, then 10 ones for hours 8 to 17 inclusive, then 150 zeros.
        assertEquals(Strings.repeat("0", 8) + Strings.repeat("1", 10) + Strings.repeat("0", 150), profile.get("weekly_schedule").getAsString());
        // After saving, the settings rows return and the type reads as scheduled; the null check
        // covers the moment the row is not yet in the layout.
        Phone.until(() -> settings.findViewById(R.id.setting_recording_type_value) != null && text(R.id.setting_recording_type_value).equals("Programada"));

        openSchedule();
        // Reopening loads the stored schedule back into the spinners, and Tuesday stays off.
        assertEquals(8, spinner(R.id.mon_from).getSelectedItemPosition());
        assertEquals(17, spinner(R.id.mon_until).getSelectedItemPosition());
        assertFalse(((CompoundButton) settings.findViewById(R.id.switch_tue)).isChecked());
        spinner(R.id.mon_until).setSelection(19);
        // Cleared so that waitToast cannot pass on the first save's toast.
        ShadowToast.reset();
        click(R.id.btn_save);
        waitToast("La programación se actualizó correctamente.");
        // The second save updates the same profile row instead of adding one.
        assertEquals(1, server.db.all("profiles", "idcliente", "1").size());
        // profile is the object held in the stub table, so it already shows the update: hour 19 is
        // now included, giving 12 ones and 148 zeros.
        assertEquals(Strings.repeat("0", 8) + Strings.repeat("1", 12) + Strings.repeat("0", 148), profile.get("weekly_schedule").getAsString());
        // The camera's alert_status points at that profile's id.
        assertEquals(profile.get("id").getAsString(),
                server.db.find("cameras", "cameraid", 101).getAsJsonObject("alert_status").get("profileid").getAsString());
    }

    @Test
    public void lowNetworkConsumptionLocksTheAudio() throws Exception {
        open(0);
        click(R.id.setting_network_consumption_value);
        dialog().findViewById(R.id.network_consumption_item_3).performClick();
        // Picking the low option shows its warning inside the dialog before it is confirmed.
        assertEquals(settings.getString(R.string.warning_change_to_low), ((TextView) dialog().findViewById(R.id.network_consumption_warning_text)).getText());
        ok();
        Phone.until(() -> text(R.id.setting_network_consumption_value).equals("Bajo"));
        assertEquals("LOW", stored(101, "networkconsumption"));
        // With LOW stored, audio reads as off and the first option in its dialog is disabled.
        assertEquals("APAGADO", text(R.id.setting_sound_status_value));
        click(R.id.setting_sound_status_value);
        assertFalse(dialog().findViewById(R.id.general_dialog_option_1).isEnabled());
    }

    @Test
    public void motionSensitivity() throws Exception {
        open(0);
        click(R.id.setting_sensibility_value);
        // Each press raises the shown value by one: 2 is loaded, two presses show 4, and the
        // server stores 8, twice that.
        dialog().findViewById(R.id.dialog_sensibility_up).performClick();
        dialog().findViewById(R.id.dialog_sensibility_up).performClick();
        ok();
        waitToast("La sensibilidad de la camara se actualizo correctamente");
        assertEquals("4", text(R.id.setting_sensibility_value));
        assertEquals("8", stored(101, "MOTION_SENSITIVITY"));
    }

    @Test
    public void mirrorOnAndAudioOff() throws Exception {
        open(0);
        click(R.id.setting_video_mirroring_value);
        dialog().findViewById(R.id.general_dialog_option_1).performClick();
        ok();
        Phone.until(() -> text(R.id.setting_video_mirroring_value).equals("Encendido"));
        assertEquals("1", stored(101, "MIRROR"));
        click(R.id.setting_video_mirroring_value);
        // Reopening the mirror dialog shows the stored state checked, and cancel closes it without
        // a change.
        assertTrue(((CompoundButton) dialog().findViewById(R.id.general_dialog_option_1)).isChecked());
        dialog().cancel();

        click(R.id.setting_sound_status_value);
        dialog().findViewById(R.id.general_dialog_option_2).performClick();
        ok();
        Phone.until(() -> text(R.id.setting_sound_status_value).equals("Apagado"));
        assertEquals("0", stored(101, "AUDIO"));
    }

    @Test
    public void deleteMyCamera() throws Exception {
        open(0);
        click(R.id.btn_remove_camera);
        ok();
        // Deleting returns to the list, which then holds 2 of the 3 cameras, and the camera's row
        // is gone from the stub.
        Activity main = nextScreen();
        list(main, 2);
        assertNull(server.db.find("cameras", "cameraid", 101));
    }

    @Test
    public void leaveACameraSharedWithMe() throws Exception {
        open(2);
        // For a camera shared with the user, the remove button carries the leave-sharing label,
        // and pressing it empties camera 201's share rows.
        assertEquals("Dejar de compartir", text(R.id.btn_remove_camera));
        click(R.id.btn_remove_camera);
        ok();
        Activity main = nextScreen();
        list(main, 2);
        assertTrue(server.db.all("shares", "cameraid", 201).isEmpty());
    }

    @Test
    public void refusedChangesShowTheirRowsAgain() throws Exception {
        open(2); // shared with me: only the owner changes it
        int[] rows = {R.id.setting_sensibility_value, R.id.setting_video_mirroring_value,
                R.id.setting_network_consumption_value, R.id.setting_recording_type_value};
        // Each row's dialog is confirmed unchanged and the server refuses it; the error toast must
        // show and the row must stay visible, with the toast reset so each turn waits for its own.
        for (int row : rows) {
            ShadowToast.reset();
            click(row);
            ok();
            waitToast(settings.getString(R.string.err_try_later));
            assertEquals(View.VISIBLE, settings.findViewById(row).getVisibility());
        }
    }

    @Test
    public void refusedRenameRestoresTheName() throws Exception {
        open(2); // shared with me: only the owner renames it
        click(R.id.setting_camera_name_value);
        ((EditText) dialog().findViewById(R.id.new_camera_name)).setText("Mío");
        ok();
        waitToast(settings.getString(R.string.err_try_later));
        // Both the screen and the server keep the old name after the refusal.
        assertEquals("Garage", text(R.id.setting_camera_name_value));
        assertEquals("Garage", server.db.find("cameras", "cameraid", 201).get("friendlyname").getAsString());
    }
}
