/*
 * Tests the Update Password drawer entry. openUpdatePassword sets the location flag, opens the
 * screen and triggers the menu item. submit fills both password fields and taps update. One test
 * feeds three bad pairs and expects field errors with no confirmation and no request. The other
 * stores a new password and checks the account row, the cleared field and the move to
 * LoginActivity, then shows the old password is refused and the new one signs in.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import arraypointer.puneadmincontrol.activity.DharmicSansthaActivity;
import arraypointer.puneadmincontrol.activity.LoginActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdatePasswordTest extends AppTestBase {

    /** Signs in and opens the screen's Update Password drawer entry. */
    private <T extends Activity> T openUpdatePassword(String mobile, String password, Class<T> screen) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        T activity = openAs(mobile, password, screen);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.menu_update_password, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void submit(View root, String password, String confirmation) {
        type(root, R.id.et_password, password);
        type(root, R.id.et_cnf_password, confirmation);
        click(root, R.id.btn_update);
    }

    private static String error(View root, int id) {
        CharSequence error = ((EditText) root.findViewById(id)).getError();
        // getError() gives null when no error is set; converting only a non-null value keeps the
        // assertEquals comparisons against null working.
        return error == null ? null : error.toString();
    }

    @Test
    public void badPasswordsGetFieldErrorsAndSendNothing() {
        View root = openUpdatePassword("9000000004", "trust@1234", DharmicSansthaActivity.class)
                .getWindow().getDecorView();
        // Each case is {password, confirmation, expected password error, expected confirmation
        // error}, with null meaning no error on that field. "short12" has 7 characters, one short
        // of the 8 the message asks for.
        String[][] cases = {
                {"", "", "Please Enter password", null},
                {"short12", "short12", "Minimun 8 digits are required", null},
                {"longenough1", "longenough2", null, "Password and confirm password didnt match"}};
        // All cases reuse one screen, and case three expects no password error, so the screen must
        // clear an error left by an earlier submit.
        for (String[] c : cases) {
            submit(root, c[0], c[1]);
            assertEquals(c[2], error(root, R.id.et_password));
            assertEquals(c[3], error(root, R.id.et_cnf_password));
        }
        // Any dialog holding a dialog_ok view counts as the confirmation; none may have been shown
        // for these inputs.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull("a confirmation was shown", dialog.findViewById(R.id.dialog_ok));
        }
        settle();
        assertFalse(backend.requests().contains("v2/provider/password/update"));
    }

    @Test
    public void newPasswordIsStoredAndReplacesTheOldOne() {
        V2ShopActivity shop = openUpdatePassword("9000000001", "shop@1234", V2ShopActivity.class);
        View root = shop.getWindow().getDecorView();
        submit(root, "fresh@5678", "fresh@5678");
        // The message ends with a newline and a space, and the exact text is asserted.
        assertEquals("Are you sure to update Password ?\n ",
                ((TextView) latestDialog().findViewById(R.id.update_photo_message)).getText().toString());
        confirm();
        waitFor(() -> "Password updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        String stored = null;
        // Keeps the password of the last account row whose id is "1"; stored stays null if none
        // matches, which fails the next check.
        for (JsonElement e : backend.rows("accounts")) {
            if ("1".equals(e.getAsJsonObject().get("id").getAsString())) {
                stored = e.getAsJsonObject().get("password").getAsString();
            }
        }
        assertEquals("fresh@5678", stored);
        // The password field must be emptied after a successful update.
        assertEquals("", ((EditText) root.findViewById(R.id.et_password)).getText().toString());
        assertEquals("no", PreferenceManager.getDefaultSharedPreferences(app()).getString("isPreviousLogin", ""));
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK | CLEAR_TASK; any extra flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());

        // A fresh LoginActivity signs in with the old password, which must now be refused with the
        // tv_error message shown.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View form = login.getWindow().getDecorView();
        type(form, R.id.mobile, "9000000001");
        type(form, R.id.password, "shop@1234");
        click(form, R.id.email_sign_in_button);
        TextView message = login.findViewById(R.id.tv_error);
        waitFor(() -> message.isShown() && "Invalid mobile or password".equals(message.getText().toString()));
        shadowOf(app()).clearNextStartedActivities();   // leaves only what the next sign-in opens
        // With earlier starts cleared, the intent from signing in with the new password must name
        // V2ShopActivity.
        assertEquals(V2ShopActivity.class.getName(), signIn("9000000001", "fresh@5678").getComponent().getClassName());
    }
}
