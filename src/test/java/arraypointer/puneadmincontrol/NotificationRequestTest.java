/*
 * Tests the free and paid notification request lists reached from a provider's drawer, and the
 * form that adds a request, against the test backend. The screen field holds the signed-in
 * activity: openShopList or a test sets it, and openList, openForm and the image picking all read
 * it, so it must be set first. openList waits for a fresh list, for its n rows and for the page
 * request that ends the paging. submitAndConfirm presses submit, checks the confirmation question
 * and confirms. Free requests show no status or picture area, while paid ones show Sent or Pending
 * and a picture when one is stored.
 */
package arraypointer.puneadmincontrol;

import static arraypointer.puneadmincontrol.Screens.count;
import static arraypointer.puneadmincontrol.Screens.root;
import static arraypointer.puneadmincontrol.Screens.scrollToEnd;
import static arraypointer.puneadmincontrol.Screens.text;
import static arraypointer.puneadmincontrol.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import arraypointer.puneadmincontrol.activity.HallBookingActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NotificationRequestTest extends AppTestBase {

    /**
     * List paths are counted per kind, so a request to one list never counts toward the other.
     */
    private static final String FREE = "v2/provider/notifications/free";
    private static final String PAID = "v2/provider/notifications/paid";
    /**
     * Path of the add request; the refusal test checks it never appears.
     */
    private static final String REQUEST = "v2/provider/notification/request";

    /**
     * Current activity; reassigned on each sign-in.
     */
    private Activity screen;

    @Test
    public void listFreeRequests() {
        RecyclerView rv = openShopList(R.id.menu_free_notification, FREE, 1);
        assertEquals("Diwali sale starts tomorrow!", text(rv, 0, R.id.tv_notification_text));
        // A free row hides both the status and the picture area.
        assertEquals(View.GONE, view(rv, 0, R.id.tv_notification_status).getVisibility());
        assertEquals(View.GONE, view(rv, 0, R.id.rl_img).getVisibility());
        assertPagingEnded(rv, FREE, 1);
    }

    @Test
    public void listPaidRequestsWithSentOrPending() {
        RecyclerView rv = openShopList(R.id.menu_paid_notification, PAID, 2);
        assertEquals("Fresh mangoes have arrived.", text(rv, 0, R.id.tv_notification_text));
        // Row 0 is a sent paid request with a picture, row 1 a pending one without.
        assertEquals("Sent", text(rv, 0, R.id.tv_notification_status));
        assertEquals(View.VISIBLE, view(rv, 0, R.id.rl_img).getVisibility());
        assertEquals("Weekend offer: 5% off on oil.", text(rv, 1, R.id.tv_notification_text));
        assertEquals("Pending", text(rv, 1, R.id.tv_notification_status));
        assertEquals(View.GONE, view(rv, 1, R.id.rl_img).getVisibility());
        assertPagingEnded(rv, PAID, 2);
    }

    @Test
    public void requestFreeNotificationIsStoredAndShownFirstInTheFreeListOnly() {
        RecyclerView rv = openShopList(R.id.menu_free_notification, FREE, 1);
        Dialog form = openForm();
        type(root(form), R.id.et_notification_text, "new stock of basmati rice");
        submitAndConfirm(form, "Are you sure to Add Free Notification ?");

        // One seeded request plus the new one.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // The new request is the first stored row and also the first list row.
        JsonObject stored = backend.rows("notification_requests").get(0).getAsJsonObject();
        // The typed "new stock of basmati rice" is stored as "New stock of basmati rice".
        assertEquals("New stock of basmati rice", stored.get("message").getAsString());
        assertEquals(0, stored.get("is_paid").getAsInt());
        // Provider 1 is the shop account signed in above.
        assertEquals(1, stored.get("provider_id").getAsInt());
        assertEquals("", stored.get("image").getAsString());
        assertEquals("Free notification request sent", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isShowing());
        assertEquals("New stock of basmati rice", text(rv, 0, R.id.tv_notification_text));
        assertEquals(View.GONE, view(rv, 0, R.id.tv_notification_status).getVisibility());
        assertEquals("Diwali sale starts tomorrow!", text(rv, 1, R.id.tv_notification_text));

        // Reopening the paid list still finds its two rows, so the free request did not reach it.
        RecyclerView paid = openList(R.id.menu_paid_notification, PAID, 2);
        assertEquals("Fresh mangoes have arrived.", text(paid, 0, R.id.tv_notification_text));
    }

    @Test
    public void requestPaidNotificationWithPictureIsStoredAndShownFirstInThePaidListOnly() throws Exception {
        RecyclerView rv = openShopList(R.id.menu_paid_notification, PAID, 2);
        Dialog form = openForm();
        type(root(form), R.id.et_notification_text, "mango festival this weekend");
        click(root(form), R.id.img_notification);
        // The picture is picked after tapping the form's picture field.
        pickImage(screen, true);
        submitAndConfirm(form, "Are you sure to Add Paid Notification ?");

        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        JsonObject stored = backend.rows("notification_requests").get(0).getAsJsonObject();
        assertEquals("Mango festival this weekend", stored.get("message").getAsString());
        assertEquals(1, stored.get("is_paid").getAsInt());
        assertEquals(0, stored.get("is_sent").getAsInt());
        // The uploaded picture is stored as a URL under the backend's uploads path.
        assertTrue(stored.get("image").getAsString().startsWith(backend.baseUrl() + "uploads/"));
        assertEquals("Paid notification request sent", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isShowing());
        assertEquals("Mango festival this weekend", text(rv, 0, R.id.tv_notification_text));
        assertEquals("Pending", text(rv, 0, R.id.tv_notification_status));
        assertEquals(View.VISIBLE, view(rv, 0, R.id.rl_img).getVisibility());
        assertEquals("Fresh mangoes have arrived.", text(rv, 1, R.id.tv_notification_text));

        RecyclerView free = openList(R.id.menu_free_notification, FREE, 1);
        assertEquals("Diwali sale starts tomorrow!", text(free, 0, R.id.tv_notification_text));
    }

    @Test
    public void emptyTextIsRefusedAndSendsNothing() {
        // The hall screen's drawer; its provider has no requests yet.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        screen = openAs("9000000005", "hall@1234", HallBookingActivity.class);
        for (int entry : new int[]{R.id.menu_free_notification, R.id.menu_paid_notification}) {
            // This provider has no requests of either kind, so each list is opened expecting 0
            // rows.
            openList(entry, entry == R.id.menu_free_notification ? FREE : PAID, 0);
            Dialog form = openForm();
            click(root(form), R.id.btn_submit);
            assertEquals("Notification Text compulsory",
                    ((EditText) root(form).findViewById(R.id.et_notification_text)).getError());
            // The form stays open and no confirmation dialog follows.
            assertTrue(latestDialog() == form);
            // Cancelling lets the next openForm find a new dialog as the latest one.
            form.cancel();
        }
        settle();
        assertFalse(backend.requests().contains(REQUEST));
        // The table still holds 4 rows, so nothing was inserted.
        assertEquals(4, backend.rows("notification_requests").size());
    }

    @Test
    public void aPictureFromACancelledFormIsNotSent() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        screen = openAs("9000000005", "hall@1234", HallBookingActivity.class);
        for (int entry : new int[]{R.id.menu_free_notification, R.id.menu_paid_notification}) {
            RecyclerView rv = openList(entry, entry == R.id.menu_free_notification ? FREE : PAID, 0);
            Dialog form = openForm();
            click(root(form), R.id.img_notification);
            pickImage(screen, true);
            // The picked picture belongs to the cancelled form; the next form starts without one.
            form.cancel();
            form = openForm();
            type(root(form), R.id.et_notification_text, "hall open for bookings");
            submitAndConfirm(form, entry == R.id.menu_free_notification
                    ? "Are you sure to Add Free Notification ?" : "Are you sure to Add Paid Notification ?");
            waitFor(() -> rv.getAdapter().getItemCount() == 1);
            // An empty image field shows that the cancelled form's picture was not sent with the
            // new request.
            assertEquals("", backend.rows("notification_requests").get(0).getAsJsonObject().get("image").getAsString());
        }
    }

    // ---- helpers ----

    private RecyclerView openShopList(int entry, String path, int n) {
        // Written before sign-in, as in every test here.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        screen = openAs("9000000001", "shop@1234", V2ShopActivity.class);
        return openList(entry, path, n);
    }

    /** Opens a drawer entry of the current screen; waits for its n requests and the empty page that ends them. */
    private RecyclerView openList(int entry, String path, int n) {
        // The list shown before the switch, kept so that the wait does not accept the old one.
        View before = screen.findViewById(R.id.recycler_view);
        NavigationView nav = screen.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) screen).onNavigationItemSelected(nav.getMenu().findItem(entry));
        waitFor(() -> {
            RecyclerView rv = screen.findViewById(R.id.recycler_view);
            return rv != null && rv != before && rv.getAdapter() != null;
        });
        RecyclerView rv = screen.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == n);
        scrollToEnd(rv);
        // For 0 rows the first page is already empty, so one request ends the paging; for 1 or 2
        // rows a second, empty page makes two.
        waitFor(() -> count(path) == (n == 0 ? 1 : 2) && rv.getAdapter().getItemCount() == n);
        return rv;
    }

    private Dialog openForm() {
        // The add button is found within the fragment container view.
        click(screen.findViewById(R.id.fl_fragment_container), R.id.fab_add_item);
        waitFor(() -> latestDialog().isShowing());
        return latestDialog();
    }

    private static void submitAndConfirm(Dialog form, String question) {
        click(root(form), R.id.btn_submit);
        // The confirmation dialog has replaced the form as the latest dialog.
        assertNotEquals(form, latestDialog());
        assertEquals(question,
                ((TextView) root(latestDialog()).findViewById(R.id.update_photo_message)).getText().toString().trim());
        confirm();
    }

    /** After the empty page, scrolling to the end asks for no more. */
    private void assertPagingEnded(RecyclerView rv, String path, int n) {
        // Scrolling to the end again after the empty page must not raise the count above 2.
        scrollToEnd(rv);
        settle();
        assertEquals(2, count(path));
        assertEquals(n, rv.getAdapter().getItemCount());
    }
}
