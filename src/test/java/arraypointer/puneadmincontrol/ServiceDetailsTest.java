/*
 * Tests the details screen of EmergencyServicesActivity for account 9000000002 against the
 * backend's "details" row whose provider_id is "2". The four arrays line up by index: VIEWS are
 * the shown TextViews, FIELDS the edit dialog's inputs, LABELS the prefixes shown before each
 * value, and KEYS the row's columns. One test checks the loaded screen and the saved shop_id
 * preference. The other edits every field through the dialog and confirms, then checks that the
 * backend row and the screen both carry the new values while the title stays the same.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import arraypointer.puneadmincontrol.activity.EmergencyServicesActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ServiceDetailsTest extends AppTestBase {

    private static final int[] VIEWS = {R.id.tv_subtitle, R.id.tv_description, R.id.tv_alternate_mobile,
            R.id.tv_website, R.id.tv_email};
    private static final int[] FIELDS = {R.id.et_subtitle, R.id.et_description, R.id.et_alternate_mobile,
            R.id.et_website, R.id.et_email};
    private static final String[] LABELS = {"Subtitle : ", "Description : ", "Enquiry Number : ", "Website : ", "Email : "};
    private static final String[] KEYS = {"subtitle", "description", "alternate_mobile", "website", "email"};

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the backend's rows afresh on each call, so calling it before and after an edit gives
     * the row's old and new state; a missing row fails the test.
     */
    private JsonObject details() {
        for (JsonElement e : backend.rows("details")) {
            if ("2".equals(e.getAsJsonObject().get("provider_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no details for the service");
    }

    private EmergencyServicesActivity openService() {
        // The preference is stored before openAs, so the activity already finds it set when it
        // starts.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        EmergencyServicesActivity service = openAs("9000000002", "care@1234", EmergencyServicesActivity.class);
        // The title is filled once the details arrive, so a non-empty title marks the end of
        // loading.
        waitFor(() -> text(service.getWindow().getDecorView(), R.id.tv_title).length() > 0);
        return service;
    }

    /** The screen shows the row's title and each non-empty field with its label, and hides the rest. */
    private static void assertShows(EmergencyServicesActivity service, JsonObject row) {
        View root = service.getWindow().getDecorView();
        assertEquals(row.get("title").getAsString(), text(root, R.id.tv_title));
        assertEquals("Mobile : " + row.get("mobile").getAsString(), text(root, R.id.tv_mobile));
        // Each view must be shown exactly when the row's value is non-empty; for example, a
        // website value of "x" must read "Website : x", while an empty website hides tv_website.
        for (int i = 0; i < VIEWS.length; i++) {
            String value = row.get(KEYS[i]).getAsString();
            assertEquals(KEYS[i], !value.isEmpty(), root.findViewById(VIEWS[i]).isShown());
            if (!value.isEmpty()) {
                assertEquals(LABELS[i] + value, text(root, VIEWS[i]));
            }
        }
    }

    @Test
    public void serviceScreenShowsTheProvidersDetails() {
        EmergencyServicesActivity service = openService();
        assertShows(service, details());
        // Loading the screen also saves the provider's shop_id in the default preferences.
        assertEquals("102", PreferenceManager.getDefaultSharedPreferences(app()).getString("shop_id", ""));
    }

    @Test
    public void editServiceDetailsStoresAndShowsTheNewValues() {
        EmergencyServicesActivity service = openService();
        JsonObject before = details();
        click(service.getWindow().getDecorView(), R.id.fab_edit_details);
        Dialog form = latestDialog();
        View root = form.getWindow().getDecorView();
        EditText title = root.findViewById(R.id.et_title);
        assertEquals(before.get("title").getAsString(), title.getText().toString());
        // The title is shown but disabled and the mobile input is hidden, so only the five FIELDS
        // can be edited.
        assertFalse(title.isEnabled());
        assertFalse(root.findViewById(R.id.et_mobile).isShown());
        String[] typed = {"oxygen ambulances all day", "Cardiac ambulance on call.", "9333333333",
                "https://citycare.example", "help@citycare.example"};
        // Each input must first hold the row's current value before the new text replaces it.
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(KEYS[i], before.get(KEYS[i]).getAsString(), text(root, FIELDS[i]));
            type(root, FIELDS[i], typed[i]);
        }
        click(root, R.id.btn_shop_update);
        // The expected question includes a trailing newline and space, so the comparison is exact.
        assertEquals("Are you sure to update ?\n ",
                text(latestDialog().getWindow().getDecorView(), R.id.update_photo_message));
        confirm();
        // The toast marks that the update request returned; only after it is the backend row read
        // again.
        waitFor(() -> "Details updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject after = details();
        typed[0] = "Oxygen ambulances all day";   // the app capitalises the subtitle
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(KEYS[i], typed[i], after.get(KEYS[i]).getAsString());
        }
        // The title column must stay unchanged, matching the disabled title input.
        assertEquals(before.get("title"), after.get("title"));
        assertShows(service, after);
        // The edit dialog must be closed after a successful update.
        assertFalse(form.isShowing());
    }
}
