/*
 * Checks that the statistics drawer entry of four provider screens shows text whose counts match
 * the rows the backend holds for that provider. showsCounts opens the entry and waits for text. It
 * rebuilds the expected start and end from count() over backend.rows and requires exactly one
 * StyleSpan. It then switches to the help entry, so the next call builds the screen again. The
 * shop case also adds an offer through the Offers screen and expects the offer count to follow.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import arraypointer.puneadmincontrol.activity.DharmicSansthaActivity;
import arraypointer.puneadmincontrol.activity.EmergencyServicesActivity;
import arraypointer.puneadmincontrol.activity.HallBookingActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StatisticsTest extends AppTestBase {

    @Test
    public void statisticsShowTheProvidersCurrentCounts() {
        // Writes is_location_updated = "1" with commit(), which stores it synchronously, so the
        // value is in place before the screen opens.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        V2ShopActivity shop = openAs("9000000001", "shop@1234", V2ShopActivity.class);
        showsCounts(shop, "Sai Kirana Stores", "1");

        // A new offer from the shop's Offers screen is counted the next time statistics open.
        select(shop, R.id.menu_offer);
        click(shop.getWindow().getDecorView(), R.id.fab_add_item);
        View form = latestDialog().getWindow().getDecorView();
        type(form, R.id.et_offer_title, "Diwali sale");
        type(form, R.id.et_offer_description, "Ten percent off");
        click(form, R.id.btn_shop_offer_submit);
        confirm();
        waitFor(() -> "Offer added successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The backend now holds three offer rows for provider 1, the new one included.
        assertEquals(3, count("offers", "1"));
        // The expected counts are recomputed from the rows, so the new offer must now appear in
        // the shown text.
        showsCounts(shop, "Sai Kirana Stores", "1");

        // Each other provider screen is checked against its own provider_id.
        showsCounts(openAs("9000000002", "care@1234", EmergencyServicesActivity.class), "City Care Ambulance", "2");
        showsCounts(openAs("9000000004", "trust@1234", DharmicSansthaActivity.class), "Shree Ganesh Mandir Trust", "4");
        showsCounts(openAs("9000000005", "hall@1234", HallBookingActivity.class), "Shubham Mangal Karyalay", "5");
    }

    private void showsCounts(AppCompatActivity screen, String name, String providerId) {
        select(screen, R.id.menu_statistics);
        TextView statistics = screen.findViewById(R.id.tv_statistics);
        waitFor(() -> statistics.getText().length() > 0);
        String text = statistics.getText().toString();
        // Only the start, up to the "(" after the message count, and the hall bookings line at the
        // end are compared; the reply breakdown and notification lines between them are not
        // checked. Line breaks show as \n in the displayed text.
        String head = "Statistics for " + name + "\nOffers: " + count("offers", providerId)
                + "\nGallery photos: " + count("photos", providerId)
                + "\nCategory entries: " + count("entries", providerId)
                + "\nMessages: " + count("messages", providerId) + " (";
        assertTrue(text, text.startsWith(head));
        assertTrue(text, text.endsWith("\nHall bookings: " + count("bookings", providerId)));
        Spanned html = (Spanned) statistics.getText();
        // Exactly one StyleSpan, so the text must be shown as styled markup and not as plain
        // characters.
        assertEquals(1, html.getSpans(0, html.length(), StyleSpan.class).length);
        select(screen, R.id.menu_help);   // leaves, so that the next visit builds the screen anew
    }

    private int count(String table, String providerId) {
        int n = 0;
        // Counts rows whose provider_id, read as a string, equals providerId; a row without
        // provider_id would make getAsString fail with a NullPointerException.
        for (JsonElement row : backend.rows(table))
            if (providerId.equals(row.getAsJsonObject().get("provider_id").getAsString())) n++;
        return n;
    }

    /** Taps a drawer entry of a drawer screen (shared with HelpTest and DrawerTest). */
    static void select(AppCompatActivity screen, int entry) {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) screen).onNavigationItemSelected(nav.getMenu().findItem(entry));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
