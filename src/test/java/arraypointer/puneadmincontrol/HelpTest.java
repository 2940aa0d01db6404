/*
 * Opens Help from the drawer of each provider screen and compares the text shown with the help
 * value of the stub_seed.json resource. showsHelp waits for the text view to fill, because the
 * text arrives only after the screen opens.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import arraypointer.puneadmincontrol.activity.DharmicSansthaActivity;
import arraypointer.puneadmincontrol.activity.EmergencyServicesActivity;
import arraypointer.puneadmincontrol.activity.HallBookingActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HelpTest extends AppTestBase {

    @Test
    public void helpShowsTheBackendsHelpText() throws Exception {
        // Keeps the location prompt from opening over the shop and service screens.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        String help;
        try (Reader seed = new InputStreamReader(getClass().getResourceAsStream("/stub_seed.json"), StandardCharsets.UTF_8)) {
            // Takes the expected text from the seed resource, so the test holds no copy of its
            // own.
            help = JsonParser.parseReader(seed).getAsJsonObject().get("help").getAsString();
        }
        showsHelp(openAs("9000000001", "shop@1234", V2ShopActivity.class), help);
        showsHelp(openAs("9000000002", "care@1234", EmergencyServicesActivity.class), help);
        // Account 9000000003 also opens DharmicSansthaActivity.
        showsHelp(openAs("9000000003", "tutor@1234", DharmicSansthaActivity.class), help);
        showsHelp(openAs("9000000005", "hall@1234", HallBookingActivity.class), help);
    }

    private static void showsHelp(AppCompatActivity screen, String help) {
        StatisticsTest.select(screen, R.id.menu_help);
        TextView text = screen.findViewById(R.id.tv_help);
        waitFor(() -> text.getText().length() > 0);
        assertEquals(help, text.getText().toString());
    }
}
