/*
 * Exercises the Gallery screen of the shop and hall accounts against the stub backend: paged
 * listing, adding a photo with a picture, editing texts with and without a new picture, and
 * deleting. gallery signs in and marks the location as updated, so no prompt blocks the drawer,
 * then opens the Gallery entry. It keeps the activity in a field, because submit takes the
 * activity along with the form. Each test checks both the backend's stored rows and the rows that
 * the RecyclerView shows.
 */
package arraypointer.puneadmincontrol;

import static arraypointer.puneadmincontrol.Screens.list;
import static arraypointer.puneadmincontrol.Screens.open;
import static arraypointer.puneadmincontrol.Screens.row;
import static arraypointer.puneadmincontrol.Screens.stubRow;
import static arraypointer.puneadmincontrol.Screens.submit;
import static arraypointer.puneadmincontrol.Screens.text;
import static arraypointer.puneadmincontrol.Screens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import arraypointer.puneadmincontrol.activity.HallBookingActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import com.google.gson.JsonObject;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Gallery, a drawer entry of V2ShopActivity and HallBookingActivity. */
public class GalleryTest extends AppTestBase {

    private AppCompatActivity activity;

    private View gallery(String mobile, String password, Class<? extends AppCompatActivity> host) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        activity = openAs(mobile, password, host);
        return open(activity, R.id.menu_gallery);
    }

    private View shop() {
        return gallery("9000000001", "shop@1234", V2ShopActivity.class);
    }

    @Test
    public void listsTheProvidersPhotosPageByPage() throws Exception {
        // Adds 11 photos on top of the shop's 2 seeded ones, so the list must reach 13 rows.
        for (int i = 1; i <= 11; i++) {
            Screens.post("v2/details/addphotos", "token-shop-1", "provider_id=1&category_id=1&title=Extra+" + i);
        }
        RecyclerView rv = list(shop(), 13);
        // Newest first: the last photo added, Extra 11, heads the list, and the two seeded photos
        // end it at rows 11 and 12.
        assertEquals("Extra 11", text(row(rv, 0), R.id.tv_title));
        View front = row(rv, 11);
        assertEquals("Shop front", text(front, R.id.tv_title));
        assertEquals("Laxmi Road", text(front, R.id.tv_subtitle));
        assertEquals("Our shop on Laxmi Road.", text(front, R.id.tv_description));
        // The seeded Shop front row shows its picture area while the one for New stock is hidden.
        assertEquals(View.VISIBLE, front.findViewById(R.id.rl_img).getVisibility());
        assertEquals("New stock", text(row(rv, 12), R.id.tv_title));
        assertEquals(View.GONE, row(rv, 12).findViewById(R.id.rl_img).getVisibility());
        settle();
        // The 13 rows took three getphotos requests, so the list is fetched in pages rather than
        // in one call.
        assertEquals(3, Collections.frequency(backend.requests(), "v2/details/getphotos"));
    }

    @Test
    public void addsPhotoWithPictureOnTop() throws Exception {
        // The hall account starts with one seeded photo, Main hall.
        View screen = gallery("9000000005", "hall@1234", HallBookingActivity.class);
        RecyclerView rv = list(screen, 1);
        click(screen, R.id.fab_add_item);
        Dialog form = latestDialog();
        // The true argument sends the form with a picture, while the second edit below passes
        // false to send texts only.
        submit(activity, form, "Are you sure to add ?", true, "Stage", "Flowers", "Stage decorated with flowers.");
        waitFor(() -> !form.isShowing());
        assertEquals("Photo added successfully", ShadowToast.getTextOfLatestToast());
        // The new photo is the first row of the backend's photos table.
        JsonObject added = backend.rows("photos").get(0).getAsJsonObject();
        assertEquals("5", added.get("provider_id").getAsString());
        assertEquals("Stage", added.get("title").getAsString());
        assertEquals("Flowers", added.get("subtitle").getAsString());
        assertEquals("Stage decorated with flowers.", added.get("description").getAsString());
        assertTrue(added.get("image").getAsString().startsWith(backend.baseUrl() + "uploads/"));
        // The added photo is shown as row 0, above Main hall.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Stage", text(row(rv, 0), R.id.tv_title));
        assertEquals("Stage decorated with flowers.", text(row(rv, 0), R.id.tv_description));
        assertEquals("Main hall", text(row(rv, 1), R.id.tv_title));
    }

    @Test
    public void editsTextsAndPictureOfARow() throws Exception {
        RecyclerView rv = list(shop(), 2);
        click(row(rv, 0), R.id.btn_edit_gallery);
        Dialog form = latestDialog();
        assertEquals("Shop front", text(form.getWindow().getDecorView(), R.id.et_title));
        submit(activity, form, "Are you sure to update ?", true, "Shop at night", "Lights on", "Open till 10 pm.");
        waitFor(() -> !form.isShowing());
        // Row 0 of the shop's list is backend photo 301 and row 1 is photo 302.
        JsonObject edited = stubRow("photos", "301");
        assertEquals("Shop at night", edited.get("title").getAsString());
        assertEquals("Lights on", edited.get("subtitle").getAsString());
        assertEquals("Open till 10 pm.", edited.get("description").getAsString());
        // The picture was replaced, so the stored image no longer points at the seed file.
        assertFalse(edited.get("image").getAsString().endsWith("seed-photo.png"));
        assertEquals("Shop at night", text(row(rv, 0), R.id.tv_title));
        assertEquals("Lights on", text(row(rv, 0), R.id.tv_subtitle));

        // The next edit, of texts only, leaves the picture of its row alone.
        click(row(rv, 1), R.id.btn_edit_gallery);
        Dialog second = latestDialog();
        submit(activity, second, "Are you sure to update ?", false, "Fresh stock", "Fresh arrivals", "Basmati rice has arrived.");
        waitFor(() -> !second.isShowing());
        assertEquals("Fresh stock", stubRow("photos", "302").get("title").getAsString());
        // A texts-only edit sends no image field, so the stored row has none.
        assertFalse(stubRow("photos", "302").has("image"));
        assertEquals("Fresh stock", text(row(rv, 1), R.id.tv_title));
    }

    @Test
    public void deletesAPhoto() {
        RecyclerView rv = list(shop(), 2);
        click(row(rv, 0), R.id.btn_delete);
        yes("Are you sure to delete offer ?");
        // Waits for both the backend row and the list row to go, because the delete completes
        // later.
        waitFor(() -> stubRow("photos", "301") == null && rv.getAdapter().getItemCount() == 1);
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("New stock", text(row(rv, 0), R.id.tv_title));
        // Of the three seeded photos, two remain: the shop's New stock and the hall's Main hall.
        assertEquals(2, backend.rows("photos").size());
    }
}
