/*
 * Tests ShopRegistrationActivity as the admin account 9000000006 uses it. The category field's
 * suggestions come from the backend's "categories" rows, and submitting registers a shop under the
 * picked category. One test walks through cases where exactly one field is marked with the
 * required-field error, and checks that only the sign-in and category requests reached the
 * backend. Another checks that a refused registration keeps every typed value.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import arraypointer.puneadmincontrol.activity.ShopRegistrationActivity;
import arraypointer.puneadmincontrol.data_models.CategoryDbModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopRegistrationTest extends AppTestBase {

    @Test
    public void categorySuggestionsAreTheBackendsFilteredByTheText() {
        AutoCompleteTextView category = open().findViewById(R.id.et_category);
        List<String> all = new ArrayList<>();
        for (JsonElement row : backend.rows("categories")) all.add(row.getAsJsonObject().get("name").getAsString());
        // Before anything is typed, the adapter lists every category in the backend's row order.
        assertEquals(all, names(category));
        // Matching ignores case; for example, "HOS" finds Hospitals, and "h" finds Marriage Halls
        // and Hospitals, in that order.
        suggests(category, "HOS", "Hospitals");
        suggests(category, "tem", "Temples");
        suggests(category, "h", "Marriage Halls", "Hospitals");
        suggests(category, "xyz", all.toArray(new String[0]));   // no match: every category
        suggests(category, "tu", "Tuition Classes");
        suggests(category, "", all.toArray(new String[0]));
    }

    @Test
    public void addShopStoresItUnderThePickedCategory() {
        View form = open().findViewById(R.id.fl_fragment_container);
        type(form, R.id.et_shop_mobile, "9123456789");
        type(form, R.id.et_shop_name, "Ravi Medicals");
        pick(form.findViewById(R.id.et_category), "Hospitals");
        click(form, R.id.btn_submit);
        waitFor(() -> "Shop Ravi Medicals registered successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The new shop is read as row 0 of the backend's accounts table.
        JsonObject shop = backend.rows("accounts").get(0).getAsJsonObject();
        assertEquals("9123456789", shop.get("mobile").getAsString());
        assertEquals("Ravi Medicals", shop.get("name").getAsString());
        assertEquals("6", shop.get("category_id").getAsString());
        JsonObject details = backend.rows("details").get(0).getAsJsonObject();
        // The details row links back to the account through provider_id and repeats its
        // category_id.
        assertEquals(shop.get("id"), details.get("provider_id"));
        assertEquals("6", details.get("category_id").getAsString());
        // A successful registration clears all three inputs.
        for (int field : new int[]{R.id.et_shop_mobile, R.id.et_shop_name, R.id.et_category})
            assertEquals("", ((EditText) form.findViewById(field)).getText().toString());
    }

    @Test
    public void aMissingOrBadFieldIsMarkedAndNothingIsSent() {
        View form = open().findViewById(R.id.fl_fragment_container);
        // cases[i] holds a mobile and a name, and marked[i] is the one field that must show the
        // error. The first four mobiles are empty, nine digits, eleven digits, or contain a space,
        // and the fifth case has an empty name. The last case is fully valid, so only the unpicked
        // category is marked.
        String[][] cases = {{"", "Ravi Medicals"}, {"912345678", "Ravi Medicals"}, {"91234567890", "Ravi Medicals"},
                {"91234 6789", "Ravi Medicals"}, {"9123456789", ""}, {"9123456789", "Ravi Medicals"}};
        int[] marked = {R.id.et_shop_mobile, R.id.et_shop_mobile, R.id.et_shop_mobile, R.id.et_shop_mobile,
                R.id.et_shop_name, R.id.et_category};
        type(form, R.id.et_category, "Hospitals");   // typed, but not picked from the suggestions
        for (int i = 0; i < cases.length; i++) {
            type(form, R.id.et_shop_mobile, cases[i][0]);
            type(form, R.id.et_shop_name, cases[i][1]);
            click(form, R.id.btn_submit);
            for (int field : new int[]{R.id.et_shop_mobile, R.id.et_shop_name, R.id.et_category}) {
                CharSequence error = ((EditText) form.findViewById(field)).getError();
                // Every other field must have no error, so an error from an earlier case must be
                // cleared by the next submit.
                if (field == marked[i]) assertEquals(app().getString(R.string.required_field), error.toString());
                else assertNull(error);
            }
        }
        pick(form.findViewById(R.id.et_category), "Hospitals");
        type(form, R.id.et_category, "Temples");   // picked, then typed over
        click(form, R.id.btn_submit);
        // A category that was picked and then changed by typing counts as not picked.
        assertEquals(app().getString(R.string.required_field),
                ((EditText) form.findViewById(R.id.et_category)).getError().toString());
        settle();
        // Only the sign-in and category load reached the backend, so none of the failed submits
        // sent a registration.
        assertEquals(Arrays.asList("v2/login", "v2/categories"), backend.requests());
    }

    @Test
    public void aRefusedShopKeepsTheFormAndShowsWhy() {
        View form = open().findViewById(R.id.fl_fragment_container);
        type(form, R.id.et_shop_mobile, "9000000001");
        type(form, R.id.et_shop_name, "Ravi Medicals");
        pick(form.findViewById(R.id.et_category), "Hospitals");
        click(form, R.id.btn_submit);
        // 9000000001 is an existing account's mobile, so the backend refuses it and the app shows
        // the reason as a toast.
        waitFor(() -> "Mobile 9000000001 is already registered".equals(ShadowToast.getTextOfLatestToast()));
        String[] typed = {"9000000001", "Ravi Medicals", "Hospitals"};
        int[] fields = {R.id.et_shop_mobile, R.id.et_shop_name, R.id.et_category};
        for (int i = 0; i < fields.length; i++)
            assertEquals(typed[i], ((EditText) form.findViewById(fields[i])).getText().toString());
    }

    private ShopRegistrationActivity open() {
        ShopRegistrationActivity admin = openAs("9000000006", "admin@1234", ShopRegistrationActivity.class);
        AutoCompleteTextView category = admin.findViewById(R.id.et_category);
        // Returns only once the category adapter is set, which is when the categories have loaded.
        waitFor(() -> category.getAdapter() != null);
        return admin;
    }

    private static void suggests(AutoCompleteTextView field, String typed, String... expected) {
        field.setText(typed);
        // Waits until the adapter lists exactly the expected names, in order, because filtering
        // need not finish within setText.
        waitFor(() -> names(field).equals(Arrays.asList(expected)));
    }

    /** Types the name and picks its suggestion from the drop-down. */
    private static void pick(AutoCompleteTextView field, String name) {
        // The name is typed first so the drop-down holds only it; selecting row 0 and completing
        // then picks it as a user would.
        suggests(field, name, name);
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        field.setListSelection(0);
        // Each idle lets the popup list update before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        field.performCompletion();
        assertEquals(name, field.getText().toString());
    }

    private static List<String> names(AutoCompleteTextView field) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = field.getAdapter();
        // Adapter items are CategoryDbModel, so each name comes from getName.
        for (int i = 0; i < adapter.getCount(); i++) out.add(((CategoryDbModel) adapter.getItem(i)).getName());
        return out;
    }
}
