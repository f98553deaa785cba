/*
 * Drives the help screens end to end: each test logs in, opens help from the drawer and checks
 * which fragment fills the help container after a tap, Up or Back. The FAQ is an expandable list
 * whose questions open a question fragment, and the support button swaps in a contact fragment
 * whose mail, phone and web entries each start an outside activity. The last test reaches the same
 * contact fragment from the camera wizard, where its close button goes back to the main screen
 * instead.
 */
package com.welsalio.nubicam.help;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.welsalio.nubicam.AppTest;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.activity.CameraWizzardActivity;
import com.welsalio.nubicam.activity.HelpActivity;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.fragment.help.ContactSupportFragment;
import com.welsalio.nubicam.fragment.help.FaqFragment;
import com.welsalio.nubicam.fragment.help.QuestionFragment;
import com.welsalio.stub.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpTest extends AppTest {

    /** Logs in, picks "Ayuda" in the drawer and waits for the FAQ. */
    private Activity help() throws Exception {
        // Drawer position 3 is the help entry, the same index the drawer test in MainScreenTest
        // maps to HelpActivity.
        Activity main = startLoggedIn("ana@example.com", "clave123");
        ((ListView) main.findViewById(R.id.lst_menu_items)).performItemClick(null, 3, 3);
        Activity help = Phone.next();
        assertTrue(help instanceof HelpActivity);
        // The FAQ counts as loaded once its list has an adapter; checking for entries before that
        // would find an empty list.
        Phone.until(() -> ((ExpandableListView) help.findViewById(R.id.faq_list)).getExpandableListAdapter() != null);
        return help;
    }

    private Object current(Activity help) {
        // Clicks only commit fragment transactions, so they are applied here first; without this
        // the lookup could still return the fragment that was about to be replaced.
        help.getFragmentManager().executePendingTransactions();
        return help.getFragmentManager().findFragmentById(R.id.help_container);
    }

    private void openFirstQuestion(Activity help) {
        ExpandableListView faq = help.findViewById(R.id.faq_list);
        faq.expandGroup(0);
        // With group 0 expanded, flat position 0 is that group's header and position 1 is its
        // first question.
        faq.performItemClick(null, 1, 0);
        assertTrue(current(help) instanceof QuestionFragment);
        assertTrue(Phone.screen(help).contains("[¿Cómo agrego una cámara?] [Desde la lista de cámaras toque"));
    }

    @Test
    public void faqListsCategoriesAndTheirQuestions() throws Exception {
        Activity help = help();
        ((ExpandableListView) help.findViewById(R.id.faq_list)).expandGroup(1);
        Phone.run(100);
        // The screen text is passed as the failure message so a mismatch shows what was actually
        // drawn.
        assertTrue(Phone.screen(help), Phone.screen(help).contains("[Cámaras] [Cuenta] [¿Cómo cambio mi contraseña?]"));
    }

    @Test
    public void questionShowsItsAnswerAndUpOrBackReturns() throws Exception {
        Activity help = help();
        openFirstQuestion(help);
        // Up is sent as a click on the home menu item, and Back as a real back press, so both ways
        // out of a question are covered.
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(current(help) instanceof FaqFragment);
        openFirstQuestion(help);
        help.onBackPressed();
        assertTrue(current(help) instanceof FaqFragment);
    }

    @Test
    public void supportOffersMailPhoneAndWebAndBackBringsTheButtonBack() throws Exception {
        Activity help = help();
        View button = help.findViewById(R.id.btn_support);
        button.performClick();
        assertTrue(current(help) instanceof ContactSupportFragment);
        // The support button is hidden with INVISIBLE rather than GONE, and Back must make it
        // visible again.
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.btn_close).getVisibility());
        help.findViewById(R.id.support_mail).performClick();
        // Each call takes the next started intent off the queue, so the three checks see the mail,
        // dial and web intents in click order.
        assertEquals("mailto:soporte@vendor.example", started().getDataString());
        help.findViewById(R.id.support_phone).performClick();
        assertEquals(Intent.ACTION_DIAL, started().getAction());
        help.findViewById(R.id.support_web).performClick();
        assertEquals("https://www.vendor.example/soporte", started().getDataString());
        help.onBackPressed();
        assertTrue(current(help) instanceof FaqFragment);
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void supportInTheWizardClosesTheWizard() throws Exception {
        startLoggedIn("ana@example.com", "clave123");
        Activity wizard = Phone.launch(CameraWizzardActivity.class);
        // The light-error path in the wizard leads to a page with a contact-support button.
        wizard.findViewById(R.id.btn_light_error).performClick();
        wizard.getFragmentManager().executePendingTransactions();
        wizard.findViewById(R.id.btnContactSupport).performClick();
        wizard.getFragmentManager().executePendingTransactions();
        assertTrue(wizard.getFragmentManager().findFragmentById(R.id.main_fragment) instanceof ContactSupportFragment);
        wizard.findViewById(R.id.btn_close).performClick();
        Intent intent = started();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is checked as a bit in the flags, so any other flags set on the
        // intent do not matter.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(wizard.isFinishing());
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, unlike peek, so repeated calls
        // walk through the started activities.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
