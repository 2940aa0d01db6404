/*
 * Exercises the provider message list opened from a screen's drawer against the test backend: each
 * row shows the sender and message, then either the stored reply or a reply button. Each test goes
 * through openMessages, which signs in, selects the Messages entry and waits for n rows. It then
 * scrolls to the end so the app fetches the next page, and waits until that second, empty request
 * has been made. A reply goes from a form dialog to a confirmation dialog and only then to the
 * request, and the tests check both the backend row and the list afterwards.
 */
package arraypointer.puneadmincontrol;

import static arraypointer.puneadmincontrol.Screens.count;
import static arraypointer.puneadmincontrol.Screens.root;
import static arraypointer.puneadmincontrol.Screens.text;
import static arraypointer.puneadmincontrol.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import arraypointer.puneadmincontrol.activity.DharmicSansthaActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends AppTestBase {

    /**
     * Request path counted with count to tell how many pages the list has asked for.
     */
    private static final String LIST = "v2/provider/messages";
    private static final String REPLY = "v2/provider/message/reply";

    @Test
    public void listShowsTheProvidersMessagesWithSenderAndReplyOrLink() {
        // The shop account has three messages: row 0 already answered, rows 1 and 2 not.
        RecyclerView rv = openMessages("9000000001", "shop@1234", V2ShopActivity.class, 3);
        assertEquals("Anita Kulkarni : Do you deliver to Kothrud?", text(rv, 0, R.id.tv_message));
        assertEquals("me : Yes, for orders above Rs 500.", text(rv, 0, R.id.tv_reply));
        assertEquals(View.GONE, view(rv, 0, R.id.btn_reply).getVisibility());
        assertEquals("Rahul Deshmukh : Is the shop open on Sunday?", text(rv, 1, R.id.tv_message));
        assertEquals(View.VISIBLE, view(rv, 1, R.id.btn_reply).getVisibility());
        assertEquals("Unknown user : Please call me back about a bulk order.", text(rv, 2, R.id.tv_message));
        assertEquals(View.VISIBLE, view(rv, 2, R.id.btn_reply).getVisibility());

        // The seed fits one page: the next page came back empty and ended the loading.
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
        settle();
        assertEquals(2, count(LIST));
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void replyIsStoredOnThatMessageAndShownInPlaceOfTheLink() {
        RecyclerView rv = openMessages("9000000001", "shop@1234", V2ShopActivity.class, 3);
        Dialog form = openReplyForm(rv, 2);
        type(root(form), R.id.et_reply, "We will call you today.");
        click(root(form), R.id.btn_shop_offer_submit);
        // Submitting opens a separate confirmation dialog instead of sending at once.
        assertTrue(latestDialog() != form);
        assertEquals("Are you sure send Reply ?",
                ((TextView) root(latestDialog()).findViewById(R.id.update_photo_message)).getText().toString().trim());
        confirm();

        // The reply shows only after a network round trip, so the test waits for row 2 to display
        // it.
        waitFor(() -> "me : We will call you today.".equals(text(rv, 2, R.id.tv_reply)));
        assertEquals(View.GONE, view(rv, 2, R.id.btn_reply).getVisibility());
        assertEquals("Unknown user : Please call me back about a bulk order.", text(rv, 2, R.id.tv_message));
        assertEquals(View.VISIBLE, view(rv, 1, R.id.btn_reply).getVisibility());
        // Row 2 is message 503; its neighbour 502 must stay without a reply.
        assertEquals("We will call you today.", message(503).get("reply").getAsString());
        assertNull(message(502).get("reply"));
        assertEquals("Reply sent successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isShowing());
    }

    @Test
    public void emptyReplyIsRefusedAndSendsNothing() {
        // The category screen's drawer: its provider has one unanswered message.
        RecyclerView rv = openMessages("9000000004", "trust@1234", DharmicSansthaActivity.class, 1);
        assertEquals("Meera Joshi : What are the aarti timings?", text(rv, 0, R.id.tv_message));
        Dialog form = openReplyForm(rv, 0);
        click(root(form), R.id.btn_shop_offer_submit);
        assertEquals("Add reply text", ((EditText) root(form).findViewById(R.id.et_reply)).getError());
        // No confirmation dialog replaced the form.
        assertTrue(latestDialog() == form);
        // Pending work is run first so that a late request would still show up in the log.
        settle();
        assertFalse(backend.requests().contains(REPLY));
        assertNull(message(504).get("reply"));
    }

    // ---- helpers ----

    /** Signs in, opens Messages from the screen's drawer, waits for n messages and the empty next page. */
    private RecyclerView openMessages(String mobile, String password, Class<? extends Activity> screen, int n) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        Activity activity = openAs(mobile, password, screen);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) activity)
                .onNavigationItemSelected(nav.getMenu().findItem(R.id.menu_message));
        // Both the list and its adapter appear only after the entry is handled, so the later
        // lookups wait for them.
        waitFor(() -> activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter() != null);
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == n);
        rv.scrollBy(0, 100000);
        // Two requests: the first page with n rows and the empty page that ends the loading.
        waitFor(() -> count(LIST) == 2 && rv.getAdapter().getItemCount() == n);
        return rv;
    }

    private static Dialog openReplyForm(RecyclerView rv, int position) {
        view(rv, position, R.id.btn_reply).performClick();
        waitFor(() -> latestDialog().isShowing());
        return latestDialog();
    }

    /**
     * Finds the backend row by id; an unknown id fails the test with that id.
     */
    private JsonObject message(int id) {
        for (JsonElement e : backend.rows("messages")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no message " + id);
    }
}
