/*
 * Covers the session flows: a saved login checked at splash, typed login, registration, password
 * recovery, logout, and a credential the server later refuses. Each test seeds or alters the stub
 * server's data and watches three outputs: the fragment in the login activity's main container,
 * the dialog or toast on top, and the next activity started. The static helpers flush pending
 * fragment transactions after every click, so a test reads the fragment the click produced.
 */
package com.welsalio.nubicam.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welsalio.nubicam.AppTest;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.LoginActivity;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.activity.SplashActivity;
import com.welsalio.nubicam.fragment.login.LoginFragment;
import com.welsalio.nubicam.fragment.login.OnboardingFragment;
import com.welsalio.nubicam.fragment.login.TutorialFragment;
import com.welsalio.stub.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTest {

    /**
     * Flushes pending transactions before looking up the container, so a fragment replaced by the
     * last click is never returned.
     */
    static Fragment shown(Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.main_fragment);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Ends with shown() so that any fragment change the click committed is already applied when
     * the caller checks it.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shown(activity);
    }

    static String dialogOnTop(Activity activity) {
        // The null check comes first because no dialog may have been created yet; waiting until it
        // is showing also covers dialogs opened after a network reply.
        Phone.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return Phone.screen(activity);
    }

    private LoginActivity logIn(String email, String password) throws Exception {
        LoginActivity login = (LoginActivity) startApp();
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void savedLoginOpensMain() throws Exception {
        assertTrue(startLoggedIn("ana@example.com", "clave123") instanceof MainActivity);
        // The first seeded account gets id 1, which the application keeps as the logged-in id.
        assertEquals("1", WelsalioApplication.getInstance().getLoggedId());
    }

    @Test
    public void refusedSavedPasswordOffersRetryAndCancel() throws Exception {
        // The stored password does not match the server's, so the splash's automatic login is
        // refused.
        saveLogin("ana@example.com", "vieja");
        SplashActivity splash = Phone.launch(SplashActivity.class);
        assertTrue(dialogOnTop(splash).contains("Usuario o contraseña incorrectos."));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button retries: a second request reaches the server and the refusal dialog
        // shows again. The positive button then gives up and opens the login screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.until(() -> server.log.size() == 2 && dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.run(100);
        assertTrue(Phone.next() instanceof LoginActivity);
    }

    @Test
    public void firstLoginShowsOnboardingThenTutorial() throws Exception {
        // This account has not yet been marked as having seen onboarding, so a successful login
        // leads into it rather than into the main screen.
        LoginActivity login = logIn("carla@example.com", "clave789");
        Phone.until(() -> shown(login) instanceof OnboardingFragment);
        assertEquals("3", WelsalioApplication.getInstance().getUserData().getId());
        // Three taps on next walk through the onboarding pages to the tutorial.
        for (int i = 0; i < 3; i++) {
            click(login, R.id.btn_onboarding_next);
        }
        assertTrue(shown(login) instanceof TutorialFragment);
        // The tutorial shows three hints in turn; each is waited for before tapping the overlay,
        // which moves on to the next hint and after the last one to the main screen.
        for (String step : new String[]{"Toque aquí para guardar", "Deslice la línea de tiempo", "Toque aquí para ver las alertas"}) {
            Phone.until(() -> Phone.screen(login).contains(step));
            click(login, R.id.shadow_view);
        }
        assertTrue(nextScreen() instanceof MainActivity);
    }

    @Test
    public void laterLoginGoesToMain() throws Exception {
        // Marking the email in both lists skips onboarding and tutorial, so login goes straight to
        // the main screen.
        WelsalioApplication.getInstance().addUserToList(WelsalioApplication.SAW_ONBOARDING, "carla@example.com");
        WelsalioApplication.getInstance().addUserToList(WelsalioApplication.SAW_TUTORIAL, "carla@example.com");
        logIn("carla@example.com", "clave789");
        assertTrue(nextScreen() instanceof MainActivity);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = logIn("ana@example.com", "mala");
        assertTrue(dialogOnTop(login).contains("Usuario o contraseña incorrectos."));
        assertFalse(WelsalioApplication.getInstance().isUserLogged());
    }

    @Test
    public void errorPageFromTheServerShowsError() throws Exception {
        // With the server down, only the start of the dialog text is checked, leaving its message
        // free to vary.
        server.down = true;
        LoginActivity login = logIn("ana@example.com", "clave123");
        assertTrue(dialogOnTop(login).contains("dialog: [Advertencia] [Error] ["));
    }

    @Test
    public void emptyFieldIsMarkedAndNothingSent() throws Exception {
        // Empty password: the field gets an error and, even after half a second, the server log
        // stays empty, so no request was sent.
        LoginActivity login = logIn("ana@example.com", "");
        assertEquals("Complete este campo", ((EditText) login.findViewById(R.id.login_password)).getError().toString());
        Phone.run(500);
        assertTrue(server.log.isEmpty());
    }

    private LoginActivity register(String email) throws Exception {
        LoginActivity login = (LoginActivity) startApp();
        click(login, R.id.btn_register);
        type(login, R.id.register_name, "Diego Ruiz");
        type(login, R.id.register_email, email);
        type(login, R.id.register_password, "clave000");
        type(login, R.id.register_confirm_password, "clave000");
        ((CheckBox) login.findViewById(R.id.register_terms)).setChecked(true);
        // The terms box is checked just before, so the form can be sent.
        click(login, R.id.btn_create_account);
        return login;
    }

    @Test
    public void registeredAccountCanLogIn() throws Exception {
        LoginActivity login = register("diego@example.com");
        Phone.until(() -> shown(login) instanceof LoginFragment);
        assertEquals("Cuenta creada. Ingrese con su e-mail y contraseña.", ShadowToast.getTextOfLatestToast());
        // the password goes in the request's body, not in its URL
        assertFalse(server.log.stream().anyMatch(r -> r.contains("clave000")));
        // After registering, the new account logs in, and because it is new it is taken into
        // onboarding.
        type(login, R.id.login_email, "diego@example.com");
        type(login, R.id.login_password, "clave000");
        click(login, R.id.btn_login);
        Phone.until(() -> shown(login) instanceof OnboardingFragment);
    }

    @Test
    public void takenEmailIsRefusedWithServerMessage() throws Exception {
        // Registering with an email the seed data already uses gets the server's message in an
        // error dialog.
        LoginActivity login = register("ana@example.com");
        assertTrue(dialogOnTop(login).contains("Error: Ya existe una cuenta con ese e-mail"));
    }

    @Test
    public void recoverPasswordTellsMinutesOrServerError() throws Exception {
        LoginActivity login = (LoginActivity) startApp();
        type(login, R.id.login_email, "ana@example.com");
        click(login, R.id.btn_recover_password);
        assertTrue(dialogOnTop(login).contains("El enlace vale 30 minutos."));
        // The first dialog is dismissed so that dialogOnTop waits for the second reply's dialog
        // instead of finding the old one still showing.
        ShadowDialog.getLatestDialog().dismiss();
        type(login, R.id.login_email, "nadie@example.com");
        click(login, R.id.btn_recover_password);
        assertTrue(dialogOnTop(login).contains("Error: No existe una cuenta con ese e-mail"));
    }

    @Test
    public void logOutFromDrawerAndNextStartAsksLogin() throws Exception {
        MainActivity main = (MainActivity) startLoggedIn("ana@example.com", "clave123");
        // The wait lets the main screen finish loading before the drawer's close-session control
        // is used.
        Phone.run(1000);
        main.findViewById(R.id.close_session).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Logout asks for confirmation in a dialog before it goes ahead.
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(Phone.next() instanceof LoginActivity);
        // A fresh start landing on login shows the saved login was cleared, not just the screen
        // changed.
        assertTrue(startApp() instanceof LoginActivity);
    }

    @Test
    public void expiredCredentialOnCameraListLogsOut() throws Exception {
        saveLogin("ana@example.com", "clave123");
        Phone.launch(SplashActivity.class);
        // peek leaves the intent queued; the wait only makes sure the splash login succeeded
        // before the password changes on the server, so the main screen's first camera request is
        // refused.
        Phone.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        server.db.find("users", "email", "ana@example.com").addProperty("password", "cambiada");
        assertTrue(Phone.next() instanceof MainActivity);
        Phone.until(() -> "Su sesión expiró. Ingrese nuevamente.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Phone.next() instanceof LoginActivity);
        // The refusal toast, the return to login and the cleared logged-in state together show the
        // session was ended.
        assertFalse(WelsalioApplication.getInstance().isUserLogged());
    }
}
