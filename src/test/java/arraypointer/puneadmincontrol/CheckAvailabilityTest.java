/*
 * Drives the hall owner's Check Availability screen against the stub backend. A booking is made
 * first, then the test picks dates and sessions and reads the line the screen prints after View is
 * tapped. The screen field holds the fragment view that select and view act on, so open must run
 * before either helper.
 */
package arraypointer.puneadmincontrol;

import static arraypointer.puneadmincontrol.Screens.day;
import static arraypointer.puneadmincontrol.Screens.open;
import static arraypointer.puneadmincontrol.Screens.pickDate;
import static arraypointer.puneadmincontrol.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import arraypointer.puneadmincontrol.activity.HallBookingActivity;

import org.junit.Test;

public class CheckAvailabilityTest extends AppTestBase {

    private View screen;

    private void select(int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position, false);
        // Runs the queued main-looper work so the spinner's new selection has reached the screen
        // before the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void view(String answer) {
        click(screen, R.id.view_avail);
        // The answer arrives after the request returns, so the helper waits for the exact text
        // instead of reading it at once.
        waitFor(() -> text(screen, R.id.result_show).equals(answer));
    }

    @Test
    public void viewTellsBookedFromFreeForOneAndTwoDays() throws Exception {
        String first = day(1500);
        // Books session 1 on the first day, which the screen then reports as the Evening session,
        // spinner position 1.
        Screens.post("v2/hall/booking/createforandroid", "token-hall-5",
                "provider_id=5&session=1&name=Ravi+Patil&booking_date=" + first);
        screen = open(openAs("9000000005", "hall@1234", HallBookingActivity.class), R.id.check_availability);
        assertEquals(View.GONE, screen.findViewById(R.id.date_selection1).getVisibility());
        click(screen, R.id.date_selection_symbol);
        pickDate(1500);
        view("Morning session on " + first + " is available.");
        select(R.id.spinner, 1);
        view("Evening session on " + first + " is already booked.");

        // Position 1 of spinner2 switches to a two-day check, which reveals the second date row
        // that was hidden at the start.
        select(R.id.spinner2, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.date_selection1).getVisibility());
        click(screen, R.id.date_selection_symbol1);
        String second = pickDate(1501);
        // The two days' answers come on separate lines, and the first day keeps the Evening
        // session chosen earlier.
        view("Evening session on " + first + " is already booked.\nMorning session on " + second + " is available.");
    }

    @Test
    public void todayIsCheckedWithoutPickingADate() {
        screen = open(openAs("9000000005", "hall@1234", HallBookingActivity.class), R.id.check_availability);
        // With no date picked, the check runs for today, day(0).
        view("Morning session on " + day(0) + " is available.");
    }

    @Test
    public void aRefusedCheckShowsTheBackendsMessage() {
        HallBookingActivity hall = openAs("9000000005", "hall@1234", HallBookingActivity.class);
        // The backend no longer knows the saved token.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("auth_token", "expired").commit();
        screen = open(hall, R.id.check_availability);
        view("Invalid auth token");
    }
}
