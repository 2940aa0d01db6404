/*
 * Tests the Update Location drawer entry. The first test grants fine-location permission,
 * simulates a GPS fix and opens the shop screen. It reads the map's marker and camera through
 * private fields, confirms the update, and expects the details row, the preferences and a move to
 * LoginActivity to follow. The second test turns off both GPS and network providers and expects a
 * settings alert instead of any request. Both tests go through updateLocation, which checks the
 * confirmation text before answering it.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import arraypointer.puneadmincontrol.activity.HallBookingActivity;
import arraypointer.puneadmincontrol.activity.LoginActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateLocationTest extends AppTestBase {

    /**
     * The exact confirmation text, including the space before "?" and the trailing space; any
     * change to the dialog's wording fails both tests.
     */
    private static final String CONFIRM =
            "Are you sure to update your location ?\n After updating location please sign in again ";

    private static LocationManager locations() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Opens the screen's Update Location drawer entry. */
    private static void openUpdateLocation(Activity screen) {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        // performIdentifierAction dispatches the item through the menu itself, unlike
        // StatisticsTest.select, which calls the activity's listener directly.
        nav.getMenu().performIdentifierAction(R.id.menu_update_location, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the Update Location button and answers Yes. */
    private static void updateLocation(Activity screen) {
        click(screen.getWindow().getDecorView(), R.id.btn_update_location);
        assertEquals(CONFIRM, ((TextView) latestDialog().findViewById(R.id.update_photo_message)).getText().toString());
        confirm();
    }

    /**
     * getDeclaredField looks only at the owner's own class, not its superclasses, and throws
     * NoSuchFieldException for a missing name; setAccessible lets private fields be read.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void updateLocationStoresThePositionAndEndsTheSession() throws Exception {
        // The permission and the fix are set up before the screen opens, so they already exist
        // when the screen starts.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5204);
        here.setLongitude(73.8567);
        shadowOf(locations()).simulateLocation(here);
        // The flag starts as "0"; the test later expects "1" after the update.
        prefs().edit().putString("is_location_updated", "0").commit();
        V2ShopActivity shop = openAs("9000000001", "shop@1234", V2ShopActivity.class);
        // Waits until shop_id holds 101, the details row id that the update is checked against
        // below.
        waitFor(() -> "101".equals(prefs().getString("shop_id", "")));
        openUpdateLocation(shop);

        // Walks map_view -> map -> markers[0] -> position by reflection; the first marker must sit
        // at the simulated fix and carry the shop name.
        Object map = field(shop.findViewById(R.id.map_view), "map");
        Object marker = ((List<?>) field(map, "markers")).get(0);
        Object position = field(marker, "position");
        // A delta of 0 demands exactly the doubles the fix was given.
        assertEquals(18.5204, (double) field(position, "latitude"), 0);
        assertEquals(73.8567, (double) field(position, "longitude"), 0);
        assertEquals("Sai Kirana Stores", field(marker, "title"));
        // The camera target must be the same point, so the map was moved to the fix.
        Object target = field(field(map, "camera"), "target");
        assertEquals(18.5204, (double) field(target, "latitude"), 0);
        assertEquals(73.8567, (double) field(target, "longitude"), 0);

        updateLocation(shop);
        assertTrue(ShadowToast.showedToast("Your Location is - \nLat: 18.5204\nLong: 73.8567"));
        waitFor(() -> ShadowToast.showedToast("Location updated successfully"));
        JsonObject row = null;
        // Scans every details row and keeps the last one whose id is "101"; if none matches, row
        // stays null and the next line throws.
        for (JsonElement e : backend.rows("details")) {
            if ("101".equals(e.getAsJsonObject().get("id").getAsString())) {
                row = e.getAsJsonObject();
            }
        }
        assertEquals("18.5204", row.get("lat").getAsString());
        assertEquals("73.8567", row.get("lng").getAsString());
        // After the update, the flag becomes "1" and isPreviousLogin "no", LoginActivity is
        // started and the shop screen is finishing.
        assertEquals("1", prefs().getString("is_location_updated", ""));
        assertEquals("no", prefs().getString("isPreviousLogin", ""));
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shop.isFinishing());
    }

    @Test
    public void withoutALocationProviderTheSettingsAlertShowsAndNothingIsSent() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Both providers are disabled, so the screen must treat location as off even though the
        // permission is granted.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HallBookingActivity hall = openAs("9000000005", "hall@1234", HallBookingActivity.class);
        openUpdateLocation(hall);
        updateLocation(hall);

        // The latest dialog must be a support AlertDialog, or the cast fails.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Location is not enabled. Do you want to go to the settings?",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes on the alert must start the system location settings action.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(hall).getNextStartedActivity().getAction());

        // The absence checks below follow settle(); without it, pending work could still be
        // running when they pass.
        settle();
        assertFalse(backend.requests().contains("v2/details/update"));
        assertFalse(ShadowToast.showedToast("Location updated successfully"));
        // The flag may hold anything but "1", so the seeded or default value passes.
        assertFalse("1".equals(prefs().getString("is_location_updated", "")));
    }
}
