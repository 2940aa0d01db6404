/*
 * Checks drawer navigation for the four provider home activities. Each drawer entry must put the
 * matching fragment into fl_fragment_container and set the toolbar title, and back must return to
 * the home entry without finishing. walk takes the entries as flat triples of menu id, fragment
 * class and title, home first. fromPush repeats the home check for an activity started by a tapped
 * notification. assertShows idles the main looper before each lookup, so that fragment
 * transactions queued by a selection or a back press have been committed.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import arraypointer.puneadmincontrol.activity.DharmicSansthaActivity;
import arraypointer.puneadmincontrol.activity.EmergencyServicesActivity;
import arraypointer.puneadmincontrol.activity.HallBookingActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;
import arraypointer.puneadmincontrol.fragment.CheckAvailablityFragment;
import arraypointer.puneadmincontrol.fragment.EmergencyDetailsFragment;
import arraypointer.puneadmincontrol.fragment.FreeNotificationFragment;
import arraypointer.puneadmincontrol.fragment.GalleryFragment;
import arraypointer.puneadmincontrol.fragment.HallBookingFragment;
import arraypointer.puneadmincontrol.fragment.HelpFragment;
import arraypointer.puneadmincontrol.fragment.MessageFragment;
import arraypointer.puneadmincontrol.fragment.NotificationFragment;
import arraypointer.puneadmincontrol.fragment.OfferFragment;
import arraypointer.puneadmincontrol.fragment.PaidNotificationFragment;
import arraypointer.puneadmincontrol.fragment.ShopDetailsFragment;
import arraypointer.puneadmincontrol.fragment.StatisticsFragment;
import arraypointer.puneadmincontrol.fragment.SubCategoryFragment;
import arraypointer.puneadmincontrol.fragment.UpdateLocationFragment;
import arraypointer.puneadmincontrol.fragment.UpdatePasswordFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DrawerTest extends AppTestBase {

    @Test
    public void eachEntryOpensItsScreenAndBackReturnsHome() {
        // Marks the location as already updated so that no location prompt covers the screens
        // while the drawer is walked.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        walk(openAs("9000000001", "shop@1234", V2ShopActivity.class),
                R.id.menu_shop_details, ShopDetailsFragment.class, "Shop Details",
                R.id.menu_offer, OfferFragment.class, "Offers",
                R.id.menu_message, MessageFragment.class, "Messages",
                R.id.menu_free_notification, FreeNotificationFragment.class, "Free Notification",
                R.id.menu_paid_notification, PaidNotificationFragment.class, "Paid Notification",
                R.id.menu_gallery, GalleryFragment.class, "Gallery",
                R.id.menu_update_password, UpdatePasswordFragment.class, "Update Passwod",
                R.id.menu_update_location, UpdateLocationFragment.class, "Update Location",
                R.id.menu_notifications, NotificationFragment.class, "Notifications",
                R.id.menu_statistics, StatisticsFragment.class, "Statistics",
                R.id.menu_help, HelpFragment.class, "Help");
        // Emergency services has five entries, so walk gets 15 values: the loop visits i = 3, 6, 9
        // and 12, and entries[12], Help, is the entry opened last before home.
        walk(openAs("9000000002", "care@1234", EmergencyServicesActivity.class),
                R.id.menu_update_details, EmergencyDetailsFragment.class, "Service Details",
                R.id.menu_update_password, UpdatePasswordFragment.class, "Update Passwod",
                R.id.menu_update_location, UpdateLocationFragment.class, "Update Location",
                R.id.menu_statistics, StatisticsFragment.class, "Statistics",
                R.id.menu_help, HelpFragment.class, "Help");
        walk(openAs("9000000004", "trust@1234", DharmicSansthaActivity.class),
                R.id.menu_add_details, SubCategoryFragment.class, "Details",
                R.id.menu_message, MessageFragment.class, "Messages",
                R.id.menu_free_notification, FreeNotificationFragment.class, "Free Notification",
                R.id.menu_paid_notification, PaidNotificationFragment.class, "Paid Notification",
                R.id.menu_update_password, UpdatePasswordFragment.class, "Update Passwod",
                R.id.menu_notifications, NotificationFragment.class, "Notifications",
                R.id.menu_statistics, StatisticsFragment.class, "Statistics",
                R.id.menu_help, HelpFragment.class, "Help");
        // The hall screen's home is Bookings, and Check Availability follows as an ordinary entry;
        // the shop details entry is titled Hall Details here.
        walk(openAs("9000000005", "hall@1234", HallBookingActivity.class),
                R.id.menu_booking, HallBookingFragment.class, "Bookings",
                R.id.check_availability, CheckAvailablityFragment.class, "Check Availability",
                R.id.menu_shop_details, ShopDetailsFragment.class, "Hall Details",
                R.id.menu_message, MessageFragment.class, "Messages",
                R.id.menu_free_notification, FreeNotificationFragment.class, "Free Notification",
                R.id.menu_paid_notification, PaidNotificationFragment.class, "Paid Notification",
                R.id.menu_gallery, GalleryFragment.class, "Gallery",
                R.id.menu_update_password, UpdatePasswordFragment.class, "Update Passwod",
                R.id.menu_update_location, UpdateLocationFragment.class, "Update Location",
                R.id.menu_notifications, NotificationFragment.class, "Notifications",
                R.id.menu_statistics, StatisticsFragment.class, "Statistics",
                R.id.menu_help, HelpFragment.class, "Help");
    }

    @Test
    public void aScreenOpenedFromAPushGoesHomeFromTheDrawer() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        fromPush(V2ShopActivity.class, "9000000001", "shop@1234", R.id.menu_shop_details, ShopDetailsFragment.class, "Shop Details");
        // Account 9000000004 is used here, and LoginTest shows that it signs in to
        // DharmicSansthaActivity just as 9000000003 does.
        fromPush(DharmicSansthaActivity.class, "9000000004", "trust@1234", R.id.menu_add_details, SubCategoryFragment.class, "Details");
        fromPush(HallBookingActivity.class, "9000000005", "hall@1234", R.id.menu_booking, HallBookingFragment.class, "Bookings");
    }

    /** Opens the screen as a tapped push does, then picks its home entry in the drawer. */
    private void fromPush(Class<? extends AppCompatActivity> type, String mobile, String password, int home,
                          Object fragment, String title) {
        // The notification extra makes the activity start on Notifications instead of its home, as
        // the next assertion checks.
        Intent tap = signIn(mobile, password).putExtra("notification", "notification");
        AppCompatActivity screen = Robolectric.buildActivity(type, tap).setup().get();
        assertShows(screen, NotificationFragment.class, "Notifications");
        // Picking the home entry from the drawer must replace the Notifications fragment with the
        // home one.
        StatisticsTest.select(screen, home);
        assertShows(screen, fragment, title);
    }

    /**
     * entries: menu id, fragment class, title, for every drawer entry, home first. Opens each
     * entry from the drawer and goes back; then opens home from the drawer; back from home leaves.
     */
    private static void walk(AppCompatActivity screen, Object... entries) {
        // Before any selection the activity must already show its home entry, held at indexes 1
        // and 2.
        assertShows(screen, entries[1], entries[2]);
        // Steps by three because each entry is a menu id, class and title; starting at 3 skips the
        // home triple.
        for (int i = 3; i < entries.length; i += 3) {
            StatisticsTest.select(screen, (Integer) entries[i]);
            assertShows(screen, entries[i + 1], entries[i + 2]);
            // Back from an entry must pop to home and keep the activity alive.
            screen.onBackPressed();
            assertShows(screen, entries[1], entries[2]);
            assertFalse(screen.isFinishing());
        }
        // Opens the last entry first, so that home is then chosen from another screen rather than
        // reselected while already shown.
        StatisticsTest.select(screen, (Integer) entries[entries.length - 3]);
        StatisticsTest.select(screen, (Integer) entries[0]);
        assertShows(screen, entries[1], entries[2]);
        // Back from a home reached through the drawer must finish the activity, so that selection
        // must leave nothing on the back stack for back to pop.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * fragment and title are typed Object because walk passes them straight out of its Object
     * varargs; both the class of the shown fragment and the toolbar title must match.
     */
    private static void assertShows(AppCompatActivity screen, Object fragment, Object title) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        assertEquals(fragment, shown.getClass());
        assertEquals(title, ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
