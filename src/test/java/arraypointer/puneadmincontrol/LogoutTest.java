/*
 * Signs in as four seeded accounts in turn, each landing on a different drawer screen, and logs
 * out of each through the same menu item. logOut checks that the previous-login flag becomes "no",
 * that the login screen is started and the current screen finishes, and that a login screen built
 * from that intent starts nothing of its own.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import arraypointer.puneadmincontrol.activity.DharmicSansthaActivity;
import arraypointer.puneadmincontrol.activity.EmergencyServicesActivity;
import arraypointer.puneadmincontrol.activity.HallBookingActivity;
import arraypointer.puneadmincontrol.activity.LoginActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogoutTest extends AppTestBase {

    @Test
    public void logOutInEachDrawerScreenOpensLoginForGood() {
        // The preference is written before the first sign-in and stays set for all four screens.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        logOut(openAs("9000000001", "shop@1234", V2ShopActivity.class));
        logOut(openAs("9000000002", "care@1234", EmergencyServicesActivity.class));
        logOut(openAs("9000000003", "tutor@1234", DharmicSansthaActivity.class));
        logOut(openAs("9000000005", "hall@1234", HallBookingActivity.class));
    }

    private static void logOut(Activity screen) {
        // The shadow hands out started intents in order, so anything left over here would be read
        // at the later check instead of the logout's intent.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // forget what the screen itself started (its permission requests)
        }
        shadowOf(screen).clickMenuItem(R.id.action_settings);
        // The empty default makes a missing key fail this check as well.
        assertEquals("no", PreferenceManager.getDefaultSharedPreferences(app()).getString("isPreviousLogin", ""));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The login screen it opens no longer skips to the account's screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
