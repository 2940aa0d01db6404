/*
 * Checks that the shop and service screens, opened while is_location_updated is unset, show a
 * prompt with a single OK button. Tapping OK must close the prompt and put UpdateLocationFragment
 * in the fragment container.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import arraypointer.puneadmincontrol.activity.EmergencyServicesActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;
import arraypointer.puneadmincontrol.fragment.UpdateLocationFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LocationPromptTest extends AppTestBase {

    private static final String PROMPT = "Please update your location so that your user will find you.";

    /** With is_location_updated never set, the screen prompts, and the prompt's OK opens Update Location. */
    private static void assertPromptOpensUpdateLocation(AppCompatActivity screen) {
        // Scans every dialog shown so far and keeps the last one whose message view holds the
        // prompt text, so on the second call it finds the second screen's prompt; dialogs without
        // that view are skipped.
        Dialog prompt = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.update_photo_message);
            if (message != null && PROMPT.equals(message.getText().toString())) {
                prompt = dialog;
            }
        }
        assertTrue("no location prompt", prompt != null && prompt.isShowing());
        // The cancel button is hidden, which leaves OK as the only way out.
        assertEquals(View.GONE, prompt.findViewById(R.id.dialog_cancel).getVisibility());
        TextView ok = prompt.findViewById(R.id.dialog_ok);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        // Lets the fragment transaction queued by OK commit before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container)
                instanceof UpdateLocationFragment);
    }

    @Test
    public void promptOkOpensUpdateLocationOnShopAndServiceScreens() {
        assertPromptOpensUpdateLocation(openAs("9000000001", "shop@1234", V2ShopActivity.class));
        assertPromptOpensUpdateLocation(openAs("9000000002", "care@1234", EmergencyServicesActivity.class));
    }
}
