/*
 * Checks the legal pages and promotions by opening them from the drawer and reading the last URL
 * their WebView was asked to load. The legal screen lists its options, each of which opens a
 * detail activity with its own title and page. Promotions opens directly from drawer position 2.
 */
package com.welsalio.nubicam.help;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.welsalio.nubicam.AppTest;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.activity.LegalActivity;
import com.welsalio.nubicam.activity.LegalActivityDetail;
import com.welsalio.nubicam.activity.PromotionsActivity;
import com.welsalio.stub.Phone;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Legal pages and promotions: fixed outside pages in a WebView (not fetched here; the URL asked for is checked). */
public class LegalTest extends AppTest {

    /**
     * The same number is passed as both position and id of the drawer click.
     */
    private Activity fromDrawer(int item) throws Exception {
        Activity main = startLoggedIn("ana@example.com", "clave123");
        ((ListView) main.findViewById(R.id.lst_menu_items)).performItemClick(null, item, item);
        return Phone.next();
    }

    private Activity openLegal(int option) throws Exception {
        // Drawer position 4 opens the legal list, and the option id picks which page its detail
        // screen shows.
        Activity legal = fromDrawer(4);
        assertTrue(legal instanceof LegalActivity);
        legal.findViewById(option).performClick();
        Activity detail = Phone.next();
        assertTrue(detail instanceof LegalActivityDetail);
        return detail;
    }

    private String loaded(Activity activity, int webView) {
        // The shadow WebView only records the requested URL and fetches nothing, so this reads the
        // request rather than any loaded content.
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void termsAndConditions() throws Exception {
        Activity detail = openLegal(R.id.option_terms_and_conditions);
        // The cast is needed because the support action bar belongs to the detail activity's type,
        // not to plain Activity.
        assertEquals("Términos y condiciones", String.valueOf(((LegalActivityDetail) detail).getSupportActionBar().getTitle()));
        assertEquals("https://api.vendor.example:3003/app_content/terminosycondiciones", loaded(detail, R.id.legal_web_view));
    }

    @Test
    public void privacyPolicy() throws Exception {
        Activity detail = openLegal(R.id.option_privacy);
        assertEquals("Política de privacidad", String.valueOf(((LegalActivityDetail) detail).getSupportActionBar().getTitle()));
        assertEquals("https://api.vendor.example:3003/app_content/privacypolicy", loaded(detail, R.id.legal_web_view));
    }

    @Test
    public void promotions() throws Exception {
        Activity promotions = fromDrawer(2);
        assertTrue(promotions instanceof PromotionsActivity);
        assertEquals("https://api.promo-host.example:3003/app_content/promociones.jpg", loaded(promotions, R.id.webContent));
    }
}
