/*
 * Tests LoginActivity against the stub backend. Each of the six accounts must lead to its own
 * screen and save its login. Invalid fields must show an error and send nothing, a wrong password
 * must show the server's message, and a missing network must show a dialog. The private submit
 * builds a fresh LoginActivity, types both fields and taps sign-in, and it leaves any waiting to
 * the caller.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import arraypointer.puneadmincontrol.activity.DharmicSansthaActivity;
import arraypointer.puneadmincontrol.activity.EmergencyServicesActivity;
import arraypointer.puneadmincontrol.activity.HallBookingActivity;
import arraypointer.puneadmincontrol.activity.LoginActivity;
import arraypointer.puneadmincontrol.activity.ShopRegistrationActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

    @Test
    public void eachAccountOpensItsScreenAndIsSaved() {
        // The row index is the account type, saved as selection_type: 0 for the shop account
        // through 5 for the admin account.
        String[][] accounts = {
                {"9000000001", "shop@1234", V2ShopActivity.class.getName()},
                {"9000000002", "care@1234", EmergencyServicesActivity.class.getName()},
                {"9000000003", "tutor@1234", DharmicSansthaActivity.class.getName()},
                {"9000000004", "trust@1234", DharmicSansthaActivity.class.getName()},
                {"9000000005", "hall@1234", HallBookingActivity.class.getName()},
                {"9000000006", "admin@1234", ShopRegistrationActivity.class.getName()}};
        for (int type = 0; type < accounts.length; type++) {
            // signIn returns the intent that login starts, and its component names the screen for
            // that account.
            Intent next = signIn(accounts[type][0], accounts[type][1]);
            assertEquals(accounts[type][2], next.getComponent().getClassName());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
            assertEquals("yes", prefs.getString("isPreviousLogin", ""));
            // selection_type is stored as a string, so the index is converted to one.
            assertEquals("" + type, prefs.getString("selection_type", ""));
            assertEquals(accounts[type][0], prefs.getString("mobile", ""));
        }
        assertTrue(backend.requests().contains("v2/login"));
    }

    @Test
    public void fieldChecksShowTheirErrorAndSendNothing() {
        // Columns are mobile, password, the field expected to fail and its error; the mobile must
        // be exactly ten digits, and the password must have at least five characters.
        String[][] cases = {
                {"", "shop@1234", "mobile", "Mobile number is required"},
                {"900000001", "shop@1234", "mobile", "Mobile number must be 10 digits"},
                {"90000000011", "shop@1234", "mobile", "Mobile number must be 10 digits"},
                {"900000000a", "shop@1234", "mobile", "Mobile number must be 10 digits"},
                {"9000000001", "", "password", "Password is required"},
                {"9000000001", "abcd", "password", "Password must be at least 5 characters"}};
        for (String[] c : cases) {
            LoginActivity login = submit(c[0], c[1]);
            EditText mobile = login.findViewById(R.id.mobile), password = login.findViewById(R.id.password);
            EditText wrong = c[2].equals("mobile") ? mobile : password;
            // Only the failing field carries an error, and it takes the focus.
            assertEquals(c[3], wrong.getError().toString());
            assertNull((wrong == mobile ? password : mobile).getError());
            assertTrue(wrong.hasFocus());
        }
        settle();
        // settle lets any late work run, so a count of zero requests shows that the checks stopped
        // every case before the network.
        assertEquals(0, backend.requests().size());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageUntilAnEdit() {
        // The password has one extra trailing character compared with the right one.
        LoginActivity login = submit("9000000001", "shop@12345");
        TextView error = login.findViewById(R.id.tv_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Invalid mobile or password", error.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login must not save isPreviousLogin.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app()).getString("isPreviousLogin", ""));
        // Editing the password hides the server's message again.
        type(login.getWindow().getDecorView(), R.id.password, "shop@1234");
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void withoutNetworkShowsUnableToConnectAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = submit("9000000001", "shop@1234");
        TextView message = latestDialog().findViewById(R.id.update_photo_message);
        assertEquals("Unable to connect.Please check that you are connected to the Internet and try again",
                message.getText().toString());
        // OK on the dialog only closes it; no request follows.
        latestDialog().findViewById(R.id.ll_dialog_ok).performClick();
        assertFalse(latestDialog().isShowing());
        settle();
        assertEquals(0, backend.requests().size());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static LoginActivity submit(String mobile, String password) {
        // setup creates, starts and resumes the activity, so its views exist before any typing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.mobile, mobile);
        type(root, R.id.password, password);
        click(root, R.id.email_sign_in_button);
        return login;
    }
}
