/*
 * Tests the category details screen end to end. Each test signs in through the login screen as a
 * seeded account, builds DharmicSansthaActivity from the intent the sign-in started, and drives
 * the fragment it shows against the stub backend, whose seed is reset before every test. The
 * checks look at both the rows the backend stored and the rows the list shows. Adding and editing
 * go through a form dialog and a confirmation, while deleting needs only the confirmation.
 */
package arraypointer.puneadmincontrol;

import static arraypointer.puneadmincontrol.Screens.list;
import static arraypointer.puneadmincontrol.Screens.row;
import static arraypointer.puneadmincontrol.Screens.shown;
import static arraypointer.puneadmincontrol.Screens.stubRow;
import static arraypointer.puneadmincontrol.Screens.submit;
import static arraypointer.puneadmincontrol.Screens.text;
import static arraypointer.puneadmincontrol.Screens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import arraypointer.puneadmincontrol.activity.DharmicSansthaActivity;

import com.google.gson.JsonObject;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Category details: the home of DharmicSansthaActivity, which selection_types 2 and 3 open. */
public class CategoryDetailsTest extends AppTestBase {

    private DharmicSansthaActivity activity;

    private View details(String mobile, String password) {
        activity = openAs(mobile, password, DharmicSansthaActivity.class);
        return shown(activity);
    }

    /**
     * This seeded account's category holds the two entries Maths batch and Science batch.
     */
    private View tutor() {
        return details("9000000003", "tutor@1234");
    }

    @Test
    public void listsTheEntriesOfTheSavedCategoryPageByPage() throws Exception {
        for (int i = 1; i <= 11; i++) {
            // These are added straight to the backend with a form-encoded body, where + stands for
            // a space, so the screen finds them on its first load.
            Screens.post("v2/details/createfromandroid", "token-subcategory-3", "provider_id=3&category_id=3&title=Batch+" + i);
        }
        // 13 is the two seeded rows plus the eleven added ones. The newest comes first, so Batch
        // 11 is row 0 and the seeded rows end the list at positions 11 and 12.
        RecyclerView rv = list(tutor(), 13);
        assertEquals("Batch 11", text(row(rv, 0), R.id.tv_title));
        View maths = row(rv, 11);
        assertEquals("Maths batch", text(maths, R.id.tv_title));
        assertEquals("Std 10", text(maths, R.id.tv_subtitle));
        assertEquals("New batch from June, evenings 6 to 8.", text(maths, R.id.tv_description));
        assertEquals(View.VISIBLE, maths.findViewById(R.id.rl_img).getVisibility());
        assertEquals("Science batch", text(row(rv, 12), R.id.tv_title));
        // The seeded Science row has no picture, so its image area is hidden, while the Maths row
        // shows its image area.
        assertEquals(View.GONE, row(rv, 12).findViewById(R.id.rl_img).getVisibility());
        // settle lets any late page request arrive before the count. Three requests cover the 13
        // rows, and an extra reload would raise the count.
        settle();
        assertEquals(3, Collections.frequency(backend.requests(), "v2/android/details/getforcategory"));
    }

    @Test
    public void addsEntryWithPictureOnTop() throws Exception {
        // The trust account has category and provider 4 and starts with two entries.
        View screen = details("9000000004", "trust@1234");
        RecyclerView rv = list(screen, 2);
        click(screen, R.id.fab_add_item);
        Dialog form = latestDialog();
        submit(activity, form, "Are you sure to add ?", true, "Navratri", "Nine nights", "Garba every evening.");
        waitFor(() -> !form.isShowing());
        assertEquals("Details added successfully", ShadowToast.getTextOfLatestToast());
        // The new row comes first in the backend's list, and both ids being 4 shows it went to the
        // signed-in account's category.
        JsonObject added = backend.rows("entries").get(0).getAsJsonObject();
        assertEquals("4", added.get("category_id").getAsString());
        assertEquals("4", added.get("provider_id").getAsString());
        assertEquals("Navratri", added.get("title").getAsString());
        assertEquals("Nine nights", added.get("subtitle").getAsString());
        assertEquals("Garba every evening.", added.get("description").getAsString());
        // An image URL under the backend's uploads path shows that the picked picture was uploaded
        // with the form.
        assertTrue(added.get("image").getAsString().startsWith(backend.baseUrl() + "uploads/"));
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Navratri", text(row(rv, 0), R.id.tv_title));
        assertEquals("Ganesh Utsav", text(row(rv, 1), R.id.tv_title));
    }

    @Test
    public void addWithAllFieldsEmptySendsNothing() throws Exception {
        View screen = tutor();
        list(screen, 2);
        click(screen, R.id.fab_add_item);
        Dialog form = latestDialog();
        // With all three fields empty, the form is refused before any request is sent.
        submit(activity, form, "Are you sure to add ?", false, "", "", "");
        assertEquals("Please Enter Something", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(backend.requests().contains("v2/details/createfromandroid"));
        // The backend still holds the seed's four rows across all categories.
        assertEquals(4, backend.rows("entries").size());
        // The form stays open so the input can be corrected.
        assertTrue(form.isShowing());
    }

    @Test
    public void editsTextsAndPictureOfARow() throws Exception {
        RecyclerView rv = list(tutor(), 2);
        click(row(rv, 0), R.id.btn_edit_gallery);
        Dialog form = latestDialog();
        assertEquals("Maths batch", text(form.getWindow().getDecorView(), R.id.et_title));
        submit(activity, form, "Are you sure to update ?", true, "Maths crash course", "Std 10 boards", "Two weeks before the exam.");
        waitFor(() -> !form.isShowing());
        JsonObject edited = stubRow("entries", "401");
        assertEquals("Maths crash course", edited.get("title").getAsString());
        assertEquals("Std 10 boards", edited.get("subtitle").getAsString());
        assertEquals("Two weeks before the exam.", edited.get("description").getAsString());
        // The seeded picture was replaced by the newly uploaded one.
        assertFalse(edited.get("image").getAsString().endsWith("seed-photo.png"));
        assertEquals("Maths crash course", text(row(rv, 0), R.id.tv_title));
        assertEquals("Two weeks before the exam.", text(row(rv, 0), R.id.tv_description));

        // The next edit, of texts only, leaves the picture of its row alone.
        click(row(rv, 1), R.id.btn_edit_gallery);
        Dialog second = latestDialog();
        submit(activity, second, "Are you sure to update ?", false, "Science batch", "Std 11 and 12", "Physics and chemistry, weekends.");
        waitFor(() -> !second.isShowing());
        assertEquals("Std 11 and 12", stubRow("entries", "402").get("subtitle").getAsString());
        // An edit of texts only sends no image, and this seed row never had one, so the key stays
        // absent.
        assertFalse(stubRow("entries", "402").has("image"));
        assertEquals("Std 11 and 12", text(row(rv, 1), R.id.tv_subtitle));
    }

    @Test
    public void deletesAnEntry() {
        RecyclerView rv = list(tutor(), 2);
        click(row(rv, 0), R.id.btn_delete);
        yes("Are you sure to delete offer ?");
        // The backend delete and the list update both happen after the request returns, so the
        // test waits for both.
        waitFor(() -> stubRow("entries", "401") == null && rv.getAdapter().getItemCount() == 1);
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Science batch", text(row(rv, 0), R.id.tv_title));
        // Four seeded rows minus the deleted one leaves three.
        assertEquals(3, backend.rows("entries").size());
    }
}
