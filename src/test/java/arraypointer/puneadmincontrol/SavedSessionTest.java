/*
 * Checks that a saved sign-in skips the login form: for each of five accounts, a freshly built
 * LoginActivity starts the screen expected for that account.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import arraypointer.puneadmincontrol.activity.DharmicSansthaActivity;
import arraypointer.puneadmincontrol.activity.EmergencyServicesActivity;
import arraypointer.puneadmincontrol.activity.HallBookingActivity;
import arraypointer.puneadmincontrol.activity.LoginActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SavedSessionTest extends AppTestBase {

    @Test
    public void loginScreenOpensTheSavedAccountsScreen() {
        // Each row is mobile, password and the class name of the screen that account must land on.
        String[][] accounts = {
                {"9000000001", "shop@1234", V2ShopActivity.class.getName()},
                {"9000000002", "care@1234", EmergencyServicesActivity.class.getName()},
                {"9000000003", "tutor@1234", DharmicSansthaActivity.class.getName()},
                {"9000000004", "trust@1234", DharmicSansthaActivity.class.getName()},
                {"9000000005", "hall@1234", HallBookingActivity.class.getName()}};
        for (String[] account : accounts) {
            signIn(account[0], account[1]);
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Each pass builds a new LoginActivity, so the queue of started activities read here
            // holds only what that instance started, and its first start must be the account's
            // screen.
            assertEquals(account[2], shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
