package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import arraypointer.puneadmincontrol.activity.DharmicSansthaActivity;
import arraypointer.puneadmincontrol.activity.EmergencyServicesActivity;
import arraypointer.puneadmincontrol.activity.HallBookingActivity;
import arraypointer.puneadmincontrol.activity.ShopRegistrationActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void eachAccountOpensItsScreenAndIsSaved() {
        String[][] accounts = {
                {"9000000001", "shop@1234", V2ShopActivity.class.getName()},
                {"9000000002", "care@1234", EmergencyServicesActivity.class.getName()},
                {"9000000003", "tutor@1234", DharmicSansthaActivity.class.getName()},
                {"9000000004", "trust@1234", DharmicSansthaActivity.class.getName()},
                {"9000000005", "hall@1234", HallBookingActivity.class.getName()},
                {"9000000006", "admin@1234", ShopRegistrationActivity.class.getName()}};
        for (int type = 0; type < accounts.length; type++) {
            Intent next = signIn(accounts[type][0], accounts[type][1]);
            assertEquals(accounts[type][2], next.getComponent().getClassName());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
            assertEquals("yes", prefs.getString("isPreviousLogin", ""));
            assertEquals("" + type, prefs.getString("selection_type", ""));
            assertEquals(accounts[type][0], prefs.getString("mobile", ""));
        }
        assertTrue(backend.requests().contains("v2/login"));
    }
}
