/*
 * Drives the account screen against the stub server. Each test starts with a saved login, opens
 * the account screen from the drawer header, and waits until the notifications switch is enabled,
 * which marks the phone's status as loaded. The tests then check the user shown, a password change
 * (stored on the server, kept out of request URLs, used by later calls and by the next start),
 * refused changes that leave everything as it was, the notifications switch persisting on the
 * server, and the about screen's name and version.
 */
package com.welsalio.nubicam.account;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Switch;

import com.welsalio.nubicam.AppTest;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.AboutActivity;
import com.welsalio.nubicam.activity.AccountActivity;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.stub.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {

    /** Logs in, taps the drawer header and waits for the account screen to load the phone's notification status. */
    private Activity account(String email, String password) throws Exception {
        // The click on the next line needs the reached screen to hold the drawer header.
        Activity main = startLoggedIn(email, password);
        main.findViewById(R.id.nav_header_container).performClick();
        Activity account = Phone.next();
        assertTrue(account instanceof AccountActivity);
        Phone.until(() -> account.findViewById(R.id.switch_notifications).isEnabled());
        return account;
    }

    private void changePassword(Activity account, String oldPass, String newPass, String confirm) {
        account.findViewById(R.id.option_change_password).performClick();
        // Runs the pending fragment transaction at once, so the password form's fields exist
        // before they are looked up.
        account.getFragmentManager().executePendingTransactions();
        ((EditText) account.findViewById(R.id.old_password)).setText(oldPass);
        ((EditText) account.findViewById(R.id.new_password)).setText(newPass);
        ((EditText) account.findViewById(R.id.confirm_password)).setText(confirm);
        account.findViewById(R.id.btn_change_password).performClick();
    }

    @Test
    public void showsTheLoggedUser() throws Exception {
        Activity account = account("ana@example.com", "clave123");
        assertTrue(Phone.screen(account), Phone.screen(account).contains("[ana@example.com]"));
        assertTrue(((Switch) account.findViewById(R.id.switch_notifications)).isChecked());
    }

    @Test
    public void changedPasswordKeepsTheSessionAndTheNextStart() throws Exception {
        Activity account = account("bruno@example.com", "clave456");
        changePassword(account, "clave456", "nueva456", "nueva456");
        Phone.until(() -> account.findViewById(R.id.btn_change_password) == null);
        assertEquals("La contraseña fue cambiada.", ShadowToast.getTextOfLatestToast());
        // The account used in this test is row id 2 in the stub server's users table, and the new
        // password must be stored there.
        assertEquals("nueva456", server.db.find("users", "id", 2).get("password").getAsString());
        // the passwords go in the request's body, not in its URL
        assertFalse(server.log.stream().anyMatch(r -> r.contains("clave456") || r.contains("nueva456")));
        // the next call goes with the new credential
        Phone.until(() -> account.findViewById(R.id.switch_notifications).isEnabled());
        ((Switch) account.findViewById(R.id.switch_notifications)).setChecked(false);
        // Waits for user 2's notifications update to reach the server; the switch then staying off
        // shows that the call made with the new credential succeeded.
        Phone.until(() -> server.log.stream().anyMatch(r -> r.startsWith("PUT /client/user/2/notifications")));
        Phone.until(() -> account.findViewById(R.id.switch_notifications).isEnabled());
        assertFalse(((Switch) account.findViewById(R.id.switch_notifications)).isChecked());
        // and so does the next start, which the server accepts only with the new password
        assertTrue(startApp() instanceof MainActivity);
    }

    @Test
    public void refusedPasswordChangesChangeNothing() throws Exception {
        Activity account = account("ana@example.com", "clave123");
        changePassword(account, "clave123", "", "");
        // Blank new and confirmation passwords are caught on the phone, and each field gets the
        // required-field message.
        assertEquals("Complete este campo", String.valueOf(((EditText) account.findViewById(R.id.new_password)).getError()));
        assertEquals("Complete este campo", String.valueOf(((EditText) account.findViewById(R.id.confirm_password)).getError()));
        ((EditText) account.findViewById(R.id.new_password)).setText("nueva123");
        ((EditText) account.findViewById(R.id.confirm_password)).setText("otra123");
        account.findViewById(R.id.btn_change_password).performClick();
        // Mismatched new passwords are refused by the app itself; the next line checks that no
        // changePassword request reached the server.
        assertTrue(Phone.screen(account).contains("[Las contraseñas nuevas no coinciden.]"));
        assertFalse(server.log.stream().anyMatch(r -> r.contains("changePassword")));
        // The dialog is closed so the next error dialog can be found.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) account.findViewById(R.id.old_password)).setText("mala");
        ((EditText) account.findViewById(R.id.confirm_password)).setText("nueva123");
        account.findViewById(R.id.btn_change_password).performClick();
        // A wrong current password does reach the server, and its refusal is shown as an error
        // dialog.
        Phone.until(() -> Phone.screen(account).contains("[Error: La contraseña actual no es correcta]"));
        // After the refusal, both the server's row and the password the app keeps still hold the
        // old value.
        assertEquals("clave123", server.db.find("users", "id", 1).get("password").getAsString());
        assertEquals("clave123", WelsalioApplication.getInstance().getLoggedPassword());
    }

    @Test
    public void notificationsSwitchShowsWhatTheServerStored() throws Exception {
        Activity account = account("ana@example.com", "clave123");
        ((Switch) account.findViewById(R.id.switch_notifications)).setChecked(false);
        Phone.until(() -> account.findViewById(R.id.switch_notifications).isEnabled());
        // Turning the switch off is stored as "off" for user 1.
        assertEquals("off", server.db.find("notifications", "userid", 1).get("status").getAsString());
        // A newly launched account screen must show the stored off status once it has loaded.
        Activity again = Phone.launch(AccountActivity.class);
        Phone.until(() -> again.findViewById(R.id.switch_notifications).isEnabled());
        assertFalse(((Switch) again.findViewById(R.id.switch_notifications)).isChecked());
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        Activity account = account("ana@example.com", "clave123");
        account.findViewById(R.id.option_about).performClick();
        Activity about = Phone.next();
        assertTrue(about instanceof AboutActivity);
        // The about screen must show the app name and version as separate texts.
        assertTrue(Phone.screen(about), Phone.screen(about).contains("[Nubicam] [Versión 2.7.21]"));
    }
}
