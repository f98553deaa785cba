/*
 * Robolectric tests for the subscription shop, each reached from a logged-in main screen through
 * the licence button. The helper methods open the shop, wait for plan cards to be bound, and read
 * the URL the checkout WebView last loaded. Tests change the fake server's tables and log, which
 * come from AppTest, before or while the app runs. Plan 11 is card 0 and has two prices; plan 12
 * is card 1.
 */
package com.welsalio.nubishop;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.welsalio.nubicam.AppTest;
import com.welsalio.stub.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTest {

    /** Ana's licence button on Entrada (no licence, no plan) opens the shop. */
    private Activity shop() throws Exception {
        // Waits until the cameras pager has an adapter so that the licence button is clicked only
        // after the main screen has filled its pager.
        Activity main = startLoggedIn("ana@example.com", "clave123");
        ViewPager pager = main.findViewById(com.welsalio.nubicam.R.id.cameras_pager);
        Phone.until(() -> pager.getAdapter() != null);
        main.findViewById(com.welsalio.nubicam.R.id.btn_license).performClick();
        return Phone.next();
    }

    /** The shop with its plan cards shown; returns the card at {@code position}. */
    private View card(Activity shop, int position) {
        RecyclerView recycler = shop.findViewById(R.id.recycler);
        // The holder is null until the card at that position is bound and laid out, so
        // dereferencing it without this wait would throw.
        Phone.until(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private String checkout(Activity shop) {
        // Robolectric's shadow reports null until the WebView has loaded a URL, which is why
        // callers may wait for a non-null value.
        return shadowOf((WebView) shop.findViewById(R.id.web_checkout)).getLastLoadedUrl();
    }

    @Test
    public void listsTheSubscriptionPlansWithTheirPrices() throws Exception {
        Activity shop = shop();
        // Waiting for card 1 ensures both plan cards are bound before the item count and screen
        // text are read.
        card(shop, 1);
        assertEquals(2, ((RecyclerView) shop.findViewById(R.id.recycler)).getAdapter().getItemCount());
        String screen = Phone.screen(shop);
        assertTrue(screen, screen.contains("[Plan Anual] [Grabación continua 7 días, alertas y clips] [Precio : 12000.00 ARS]"
                + " [Comprar] [Tarjeta: $12000.00] [Efectivo: $12500.00]"));
        assertTrue(screen, screen.contains("[Plan Mensual]"));
    }

    @Test
    public void aCardReusedForAPlanWithMorePricesShowsThemAll() throws Exception {
        // Six deep copies of plan 11, with ids 16 to 21, come after Plan Mensual, so a holder
        // bound for one price must later show two.
        for (int id = 16; id <= 21; id++) { // two-price plans after Plan Mensual's one price: scrolling reuses its card
            JsonObject plan = server.db.find("products", "id", 11).deepCopy();
            plan.addProperty("id", String.valueOf(id));
            server.db.table("products").add(plan);
        }
        Activity shop = shop();
        RecyclerView recycler = shop.findViewById(R.id.recycler);
        card(shop, 0);
        // Fifty steps of 40 pixels each scroll 2000 pixels sideways, which moves to the end of the
        // list.
        for (int step = 0; step < 50; step++) {
            recycler.scrollBy(40, 0);
        }
        String screen = Phone.screen(shop); // the last two cards
        // The number of pieces minus one gives how many times the cash price appears, here one per
        // visible copied card.
        assertEquals(screen, 2, screen.split("\\[Efectivo: \\$12500.00\\]").length - 1);
    }

    @Test
    public void refusedAppCredentialSaysSo() throws Exception {
        // An app hash the fake server refuses, so the product request fails: a toast appears, the
        // list stays empty and the spinner is hidden.
        System.setProperty("welsalio.app.hash", "otra");
        Activity shop = shop();
        Phone.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No podemos cargar los productos en este momento.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) shop.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals(View.GONE, shop.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aPriceShowsAndOpensItsPaymentLink() throws Exception {
        Activity shop = shop();
        card(shop, 0).findViewById(R.id.price2).performClick();
        // Runs the fragment transaction queued by the click, so the price view is on screen before
        // it is read.
        shop.getFragmentManager().executePendingTransactions();
        assertTrue(Phone.screen(shop).contains("[Plan Anual] [Efectivo: $12500.00]"));
        assertEquals(server.url() + "pay/11/efectivo", checkout(shop));
    }

    @Test
    public void subscribingOpensACheckoutThatOnlyAPaymentTurnsIntoALicence() throws Exception {
        Activity shop = shop();
        card(shop, 1).findViewById(R.id.btn_buy).performClick();
        shop.getFragmentManager().executePendingTransactions();
        // The checkout URL is loaded only after the licenseBuy request, so the test waits for it.
        Phone.until(() -> checkout(shop) != null);
        assertEquals(server.url() + "checkout/1", checkout(shop));
        assertTrue(server.log.contains("POST /client/licenseBuy?camera_id=101&product_id=12&gateway_code=MERCADOPAGO"));
        assertEquals("pending", server.db.find("checkouts", "id", 1).get("status").getAsString());
        assertTrue(server.db.find("cameras", "cameraid", 101).get("license").isJsonNull());
        // billing never pays; a test does, and then the camera list shows the licence
        server.db.find("checkouts", "id", 1).addProperty("status", "paid");
        Activity main = startApp();
        Phone.until(() -> ((ViewPager) main.findViewById(com.welsalio.nubicam.R.id.cameras_pager)).getAdapter() != null);
        main.findViewById(com.welsalio.nubicam.R.id.btn_license).performClick();
        assertTrue(Phone.screen(main), Phone.screen(main).contains("[Plan Mensual] [LIC-1] [Perpetua]"));
    }

    @Test
    public void closesWithItsButtonAndWithBack() throws Exception {
        Activity shop = shop();
        card(shop, 0);
        shop.findViewById(R.id.btn_close).performClick();
        assertTrue(shop.isFinishing());
        // Relaunches the shop with the same intent to show that back still finishes it while a
        // price view is open.
        Activity again = Phone.launch(NubiShopActivity.class, shop.getIntent());
        card(again, 0).findViewById(R.id.price1).performClick();
        again.getFragmentManager().executePendingTransactions();
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
