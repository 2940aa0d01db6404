/*
 * Tests the share menu item on four provider screens. When a category_id was saved at sign-in, the
 * item starts a plain-text ACTION_SEND intent whose link ends in that id. When none is saved, it
 * starts nothing and shows a toast. Each share call removes category_id, so the next openAs must
 * store it again.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import arraypointer.puneadmincontrol.activity.DharmicSansthaActivity;
import arraypointer.puneadmincontrol.activity.EmergencyServicesActivity;
import arraypointer.puneadmincontrol.activity.HallBookingActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {

    @Test
    public void shareSendsTheCategoryLinkOrAsksForTheAdmin() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        share(openAs("9000000001", "shop@1234", V2ShopActivity.class), "1");
        share(openAs("9000000002", "care@1234", EmergencyServicesActivity.class), "2");
        share(openAs("9000000004", "trust@1234", DharmicSansthaActivity.class), "4");
        share(openAs("9000000005", "hall@1234", HallBookingActivity.class), "5");
    }

    /** Shares with the category_id saved at sign-in, then with none saved. */
    private static void share(Activity screen, String categoryId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // The id comes from sign-in; for example, the trust account saves "4".
        assertEquals(categoryId, prefs.getString("category_id", null));
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // forget what the screen itself started (its permission requests)
        }
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Get our latest updates !www."));
        // The text must start with a fixed prefix and end with the category link, for example
        // ".../connect/go?id=5" for the hall account.
        assertTrue(text, text.endsWith("/connect/go?id=" + categoryId));

        prefs.edit().remove("category_id").commit();
        // Resetting toasts ensures the toast read below comes only from the second click.
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(R.id.action_share);
        // With no saved id, no intent is started at all.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Contact Admin for this functionality", ShadowToast.getTextOfLatestToast());
    }
}
