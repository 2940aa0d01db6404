/*
 * Tests the shop details screens against the backend's "details" rows: V2ShopActivity for account
 * 9000000001 (provider "1"), and the drawer's shop-details entry in HallBookingActivity for
 * 9000000005 (provider "5"). VIEWS, LABELS and KEYS line up by index, so the shown text of
 * VIEWS[i] must be LABELS[i] followed by the row's KEYS[i] value. The tests cover showing the
 * details and the image, and editing six fields through a dialog. They also cover replacing the
 * photo through the picker, the photo button when the shop failed to load, and a pick that returns
 * no image. Each edit waits for the success toast before reading the backend row again.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import arraypointer.puneadmincontrol.activity.HallBookingActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopDetailsTest extends AppTestBase {

    private static final int[] VIEWS = {R.id.tv_shop_opening_time, R.id.tv_shop_full_address,
            R.id.tv_shop_mobile_no, R.id.tv_shop_description, R.id.tv_shop_website, R.id.tv_shop_email};
    private static final String[] LABELS = {"Timing : ", "Full Address : ", "Enquiry Number : ",
            "Description : ", "Website : ", "Email : "};
    private static final String[] KEYS = {"time", "full_address", "alternate_mobile", "description", "website", "email"};

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private JsonObject details(String providerId) {
        // Reads the backend rows afresh on each call, so values from before and after an edit
        // differ only by what the app sent; a provider with no row fails the test.
        for (JsonElement e : backend.rows("details")) {
            if (providerId.equals(e.getAsJsonObject().get("provider_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no details for provider " + providerId);
    }

    private <T extends Activity> T open(String mobile, String password, Class<T> screen) {
        // The preference is written before openAs, so the opened screen already finds
        // is_location_updated set to "1".
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        return openAs(mobile, password, screen);
    }

    private V2ShopActivity openShop() {
        V2ShopActivity shop = open("9000000001", "shop@1234", V2ShopActivity.class);
        // A non-empty shop name marks that the shop details arrived from the backend.
        waitFor(() -> text(shop.getWindow().getDecorView(), R.id.tv_shop_name).length() > 0);
        return shop;
    }

    /** The screen shows each field of the row with its label, and hides the empty ones. */
    private static void assertShows(Activity screen, JsonObject row) {
        assertEquals(row.get("shop_name").getAsString(), text(screen.getWindow().getDecorView(), R.id.tv_shop_name));
        for (int i = 0; i < VIEWS.length; i++) {
            String value = row.get(KEYS[i]).getAsString();
            // Visibility must match non-emptiness; for example, an empty website hides
            // tv_shop_website, and no label text is checked for it.
            assertEquals(KEYS[i], !value.isEmpty(), screen.findViewById(VIEWS[i]).isShown());
            if (!value.isEmpty()) {
                assertEquals(LABELS[i] + value, text(screen.getWindow().getDecorView(), VIEWS[i]));
            }
        }
    }

    /** The shop image holds the picture Glide loaded from url (Glide keeps the url in its request). */
    private static void assertShowsImage(Activity screen, String url) {
        ImageView image = screen.findViewById(R.id.img_shop_image);
        // Waits for both a drawable and a model equal to url, so an image left from a load of a
        // different URL keeps the wait going.
        waitFor(() -> image.getDrawable() != null && url.equals(String.valueOf(glideModel(image))));
        assertTrue(image.isShown());
    }

    private static Object glideModel(ImageView image) {
        try {
            // Reads the private field "model" of the tag's object by reflection; if its class has
            // no such field, the reflection error is rethrown wrapped in an AssertionError that
            // fails the test.
            Field model = image.getTag().getClass().getDeclaredField("model");
            model.setAccessible(true);
            return model.get(image.getTag());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String confirmationText() {
        return text(latestDialog().getWindow().getDecorView(), R.id.update_photo_message);
    }

    @Test
    public void shopScreenShowsTheProvidersDetails() {
        V2ShopActivity shop = openShop();
        JsonObject row = details("1");
        assertShows(shop, row);
        assertShowsImage(shop, row.get("image").getAsString());
        // Loading the shop also saves "101" as shop_id in the default preferences.
        assertEquals("101", PreferenceManager.getDefaultSharedPreferences(app()).getString("shop_id", ""));
    }

    @Test
    public void hallDetailsShowTheHallAndHideEmptyFields() {
        HallBookingActivity hall = open("9000000005", "hall@1234", HallBookingActivity.class);
        NavigationView nav = hall.findViewById(R.id.nav_view);
        // Hall details are reached through the drawer entry, so the wait below first needs
        // tv_shop_name to exist before reading its text.
        hall.onNavigationItemSelected(nav.getMenu().findItem(R.id.menu_shop_details));
        waitFor(() -> hall.findViewById(R.id.tv_shop_name) != null
                && text(hall.getWindow().getDecorView(), R.id.tv_shop_name).length() > 0);
        assertShows(hall, details("5"));
        // The shop image view must stay hidden on the hall's details.
        assertFalse(hall.findViewById(R.id.img_shop_image).isShown());
    }

    @Test
    public void editShopDetailsStoresAndShowsTheNewValues() {
        V2ShopActivity shop = openShop();
        JsonObject before = details("1");
        click(shop.getWindow().getDecorView(), R.id.fab_edit_shop);
        Dialog form = latestDialog();
        View root = form.getWindow().getDecorView();
        EditText name = root.findViewById(R.id.et_shop_name);
        assertEquals(before.get("shop_name").getAsString(), name.getText().toString());
        // The name is shown but disabled, so this dialog cannot change it.
        assertFalse(name.isEnabled());
        // fields lines up with KEYS by index; for example, et_shop_mobile edits alternate_mobile.
        int[] fields = {R.id.et_time, R.id.et_shop_long_address, R.id.et_shop_mobile, R.id.et_shop_description,
                R.id.et_shop_website, R.id.et_shop_email};
        String[] typed = {"9 am to 9 pm", "3 Tilak Road, Pune 411002", "9222222222", "now open on sundays",
                "https://new.example", "orders@new.example"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(KEYS[i], before.get(KEYS[i]).getAsString(), text(root, fields[i]));
            type(root, fields[i], typed[i]);
        }
        click(root, R.id.btn_shop_update);
        // The expected question includes its trailing newline and space, so the comparison is
        // exact.
        assertEquals("Are you sure to add ?\n ", confirmationText());
        confirm();
        waitFor(() -> "Details updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject after = details("1");
        typed[3] = "Now open on sundays";   // the app capitalises the description
        for (int i = 0; i < fields.length; i++) {
            assertEquals(KEYS[i], typed[i], after.get(KEYS[i]).getAsString());
        }
        // The shop name must stay unchanged, since its input was disabled.
        assertEquals(before.get("shop_name"), after.get("shop_name"));
        assertShows(shop, after);
        assertFalse(form.isShowing());
    }

    @Test
    public void changeShopPhotoUploadsThePickedImage() throws Exception {
        // The permission is granted before opening, so the photo button does not stop to ask for
        // it.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        V2ShopActivity shop = openShop();
        String seedImage = details("1").get("image").getAsString();
        click(shop.getWindow().getDecorView(), R.id.fab_edit_shop_image);
        // Passing true answers the picker with an image, after which the Update Photo dialog must
        // be showing.
        pickImage(shop, true);
        Dialog photo = latestDialog();
        assertTrue(photo.isShowing());
        assertEquals("Update Photo", text(photo.getWindow().getDecorView(), R.id.updateAdvice));
        click(photo.getWindow().getDecorView(), R.id.btn_submit);
        assertEquals("Are you sure to update ?\n ", confirmationText());
        confirm();
        waitFor(() -> "Details updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        String image = details("1").get("image").getAsString();
        // The upload must store an image URL different from the seeded one, and the screen must
        // then load that new URL.
        assertNotEquals(seedImage, image);
        assertShowsImage(shop, image);
        assertFalse(photo.isShowing());
    }

    @Test
    public void photoButtonOpensThePickerWhenTheShopDidNotLoad() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The intent returned by signIn is used below to build the shop screen directly.
        Intent intent = signIn("9000000001", "shop@1234");
        // The backend no longer knows the saved token, so the shop fetch is refused.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1")
                .putString("auth_token", "expired").commit();
        V2ShopActivity shop = Robolectric.buildActivity(V2ShopActivity.class, intent).setup().get();
        settle();
        // After settle, an empty shop name shows that nothing was loaded.
        assertEquals("", text(shop.getWindow().getDecorView(), R.id.tv_shop_name));
        click(shop.getWindow().getDecorView(), R.id.fab_edit_shop_image);
        // Even without loaded details, the photo button must start an activity for a result.
        assertNotNull(shadowOf(shop).getNextStartedActivityForResult());
    }

    @Test
    public void pickThatYieldsNothingShowsImageNotSelectedAndSendsNothing() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        V2ShopActivity shop = openShop();
        click(shop.getWindow().getDecorView(), R.id.fab_edit_shop_image);
        // Passing false makes the pick return no image.
        pickImage(shop, false);
        assertEquals("Image not selected", ShadowToast.getTextOfLatestToast());
        // Any dialog with a submit button must not be showing, so no upload dialog is left open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog.findViewById(R.id.btn_submit) == null || !dialog.isShowing());
        }
        settle();
        // settle lets pending work finish first, so a late update request would still be caught
        // here.
        assertFalse(backend.requests().contains("v2/details/update"));
    }
}
