/*
 * Tests the shop's offer list reached from the drawer: paging, adding, required fields, editing
 * and deleting, each checked against the test backend's offers rows and against the list.
 * openOffers signs in and opens the entry, setting the shop field that later lookups of the add
 * button use. openOffersLoaded also waits for the two seeded offers and the empty page that ends
 * the paging. Forms open from a button through openForm, and submitAndConfirm presses submit,
 * checks that a confirmation dialog with the given question replaced the form, and confirms.
 */
package arraypointer.puneadmincontrol;

import static arraypointer.puneadmincontrol.Screens.count;
import static arraypointer.puneadmincontrol.Screens.root;
import static arraypointer.puneadmincontrol.Screens.scrollToEnd;
import static arraypointer.puneadmincontrol.Screens.text;
import static arraypointer.puneadmincontrol.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OfferTest extends AppTestBase {

    /**
     * Request path of the list; count on it tells how many pages were fetched.
     */
    private static final String LIST = "v2/provider/offers";
    /**
     * Set by openOffers; tests use it to find the add button.
     */
    private V2ShopActivity shop;

    @Test
    public void listShowsOffersPageByPageWithTheCodeLineOnlyWhereSet() throws Exception {
        for (int i = 1; i <= 10; i++) {         // ten newer offers fill page 0; the seeded two come on page 1
            // Offers are created straight on the backend over HTTP with the shop account's
            // Authorization header, before the app opens the list.
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "v2/provider/offer/create").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "token-shop-1");
            // Form-encoded body; "Deal%20" decodes to a space, so the titles run from Deal 1 to
            // Deal 10.
            c.getOutputStream().write(("provider_id=1&description=d&title=Deal%20" + i).getBytes("UTF-8"));
            assertEquals(200, c.getResponseCode());
        }
        RecyclerView rv = openOffers();
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        settle();
        // Before any scrolling, only page 0 with its ten rows has been requested.
        assertEquals(1, count(LIST));
        // Newest first: the last offer created heads the list and was sent without a code, so its
        // code line is hidden.
        assertEquals("Deal 10", text(rv, 0, R.id.tv_offer_title));
        assertEquals(View.GONE, view(rv, 0, R.id.tv_offer_code).getVisibility());

        scrollToEnd(rv);
        // Page 1 adds the two seeded offers behind the ten new ones.
        waitFor(() -> count(LIST) == 2 && rv.getAdapter().getItemCount() == 12);
        assertEquals("Diwali sale", text(rv, 10, R.id.tv_offer_title));
        assertEquals("10% off on all dry fruits.", text(rv, 10, R.id.tv_offer_description));
        assertEquals(View.VISIBLE, view(rv, 10, R.id.tv_offer_code).getVisibility());
        // A set code is shown with this label in front.
        assertEquals("Offer code : DIWALI10", text(rv, 10, R.id.tv_offer_code));
        assertEquals("Free delivery", text(rv, 11, R.id.tv_offer_title));
        assertEquals(View.GONE, view(rv, 11, R.id.tv_offer_code).getVisibility());

        // Page 2 is empty: its footer goes and no further page is asked for.
        scrollToEnd(rv);
        // The third request fetches the empty page 2; the row count stays 12.
        waitFor(() -> count(LIST) == 3 && rv.getAdapter().getItemCount() == 12);
        scrollToEnd(rv);
        settle();
        // After the empty page, scrolling to the end once more asks for nothing.
        assertEquals(3, count(LIST));
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    @Test
    public void addOfferIsStoredAndShownFirst() {
        RecyclerView rv = openOffersLoaded();
        Dialog form = openForm(shop.findViewById(R.id.fab_add_item));
        type(root(form), R.id.et_offer_title, "weekend deal");
        type(root(form), R.id.et_offer_description, "buy two, get one free");
        submitAndConfirm(form, "Are you sure to Add Offer ?");

        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // The new offer is the first stored row.
        JsonObject stored = backend.rows("offers").get(0).getAsJsonObject();
        // Typed lowercase text is stored with a capital first letter.
        assertEquals("Weekend deal", stored.get("title").getAsString());
        assertEquals("Buy two, get one free", stored.get("description").getAsString());
        // Provider and category ids are stored as the string "1" for the shop account.
        assertEquals("1", stored.get("provider_id").getAsString());
        assertEquals("1", stored.get("category_id").getAsString());
        assertEquals("Offer added successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isShowing());
        assertEquals("Weekend deal", text(rv, 0, R.id.tv_offer_title));
        assertEquals("Diwali sale", text(rv, 1, R.id.tv_offer_title));
    }

    @Test
    public void offerFormsNeedTitleAndDescriptionAndSendNothingWithout() {
        RecyclerView rv = openOffersLoaded();
        Dialog add = openForm(shop.findViewById(R.id.fab_add_item));
        // With both fields empty the title error is reported; the description error is checked
        // after a title is typed.
        click(root(add), R.id.btn_shop_offer_submit);
        assertEquals("Offer title is compulsory", field(add, R.id.et_offer_title).getError());
        type(root(add), R.id.et_offer_title, "Weekend deal");
        click(root(add), R.id.btn_shop_offer_submit);
        assertEquals("Offer description is compulsory", field(add, R.id.et_offer_description).getError());
        // Still the form, so no confirmation dialog was opened.
        assertSame(add, latestDialog());
        add.cancel();

        // The edit form opens filled with row 0's offer, so each field is cleared in turn.
        Dialog edit = openForm(view(rv, 0, R.id.btn_edit));
        type(root(edit), R.id.et_offer_title, "");
        click(root(edit), R.id.btn_shop_offer_submit);
        assertEquals("Offer title is compulsory", field(edit, R.id.et_offer_title).getError());
        type(root(edit), R.id.et_offer_title, "Diwali sale");
        type(root(edit), R.id.et_offer_description, "");
        click(root(edit), R.id.btn_shop_offer_submit);
        assertEquals("Offer description is compulsory", field(edit, R.id.et_offer_description).getError());
        assertSame(edit, latestDialog());

        settle();
        // Neither the add nor the edit request reached the backend.
        assertFalse(backend.requests().contains("v2/provider/offer/create"));
        assertFalse(backend.requests().contains("v2/provider/offer/update"));
    }

    @Test
    public void editOfferStoresAndShowsTheNewText() {
        RecyclerView rv = openOffersLoaded();
        // Row 1 is the seeded "Free delivery" offer, id 202.
        Dialog form = openForm(view(rv, 1, R.id.btn_edit));
        // When opened for editing, the form shows an update heading and the offer's current title.
        assertEquals("Update Offer", ((TextView) root(form).findViewById(R.id.tv_heading_dialog_get_offer)).getText().toString());
        assertEquals("Free delivery", field(form, R.id.et_offer_title).getText().toString());
        type(root(form), R.id.et_offer_title, "Free delivery all week");
        type(root(form), R.id.et_offer_description, "no minimum order");
        submitAndConfirm(form, "Are you sure to update Offer ?");

        // The list row changes only after the update request returns, so the test waits for it.
        waitFor(() -> "Free delivery all week".equals(text(rv, 1, R.id.tv_offer_title)));
        assertEquals("No minimum order", text(rv, 1, R.id.tv_offer_description));
        assertEquals("Diwali sale", text(rv, 0, R.id.tv_offer_title));
        // The edited offer keeps its place as the second stored row.
        JsonObject stored = backend.rows("offers").get(1).getAsJsonObject();
        assertEquals("202", stored.get("id").getAsString());
        assertEquals("Free delivery all week", stored.get("title").getAsString());
        assertEquals("No minimum order", stored.get("description").getAsString());
        assertEquals("Offer updated successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isShowing());
    }

    @Test
    public void deleteOfferRemovesItFromStubAndList() {
        RecyclerView rv = openOffersLoaded();
        // Deleting row 1, offer 202, leaves only offer 201.
        view(rv, 1, R.id.btn_delete).performClick();
        assertEquals("Are you sure to delete offer ?", message(latestDialog()));
        confirm();

        // The row disappears only after the delete request returns.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(1, backend.rows("offers").size());
        assertEquals("201", backend.rows("offers").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("Diwali sale", text(rv, 0, R.id.tv_offer_title));
        assertEquals("Offer deleted successfully", ShadowToast.getTextOfLatestToast());
    }

    /** Opens Offers and waits until the seeded two are shown and the empty next page has ended the loading. */
    private RecyclerView openOffersLoaded() {
        // Two seeded offers, then scrolling fetches the empty page that ends the paging.
        RecyclerView rv = openOffers();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        scrollToEnd(rv);
        waitFor(() -> count(LIST) == 2 && rv.getAdapter().getItemCount() == 2);
        return rv;
    }

    /** Opens Offers from the shop's drawer. */
    private RecyclerView openOffers() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        shop = openAs("9000000001", "shop@1234", V2ShopActivity.class);
        NavigationView nav = shop.findViewById(R.id.nav_view);
        // The activity's own listener is called with the menu item, as a drawer tap would.
        shop.onNavigationItemSelected(nav.getMenu().findItem(R.id.menu_offer));
        // The list view appears only after the entry is handled.
        waitFor(() -> shop.findViewById(R.id.recycler_view) != null);
        return shop.findViewById(R.id.recycler_view);
    }

    private static Dialog openForm(View button) {
        button.performClick();
        waitFor(() -> latestDialog().isShowing());
        return latestDialog();
    }

    private static void submitAndConfirm(Dialog form, String question) {
        click(root(form), R.id.btn_shop_offer_submit);
        assertNotSame(form, latestDialog());
        assertEquals(question, message(latestDialog()));
        confirm();
    }

    private static String message(Dialog dialog) {
        return ((TextView) root(dialog).findViewById(R.id.update_photo_message)).getText().toString().trim();
    }

    private static EditText field(Dialog dialog, int id) {
        return root(dialog).findViewById(id);
    }
}
