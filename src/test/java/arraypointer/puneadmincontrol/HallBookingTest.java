/*
 * Checks the Bookings list of the hall account, starting from two seeded bookings: listing, adding
 * through the form dialog, refusing an add that has no date, and deleting. bookings signs in and
 * returns the view of the fragment that is shown first. assertRow compares the four text fields of
 * one list row. Each add and delete is checked both in the backend's bookings table and in the
 * RecyclerView.
 */
package arraypointer.puneadmincontrol;

import static arraypointer.puneadmincontrol.Screens.list;
import static arraypointer.puneadmincontrol.Screens.pickDate;
import static arraypointer.puneadmincontrol.Screens.row;
import static arraypointer.puneadmincontrol.Screens.shown;
import static arraypointer.puneadmincontrol.Screens.text;
import static arraypointer.puneadmincontrol.Screens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import arraypointer.puneadmincontrol.activity.HallBookingActivity;

import com.google.gson.JsonObject;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Bookings: the home of HallBookingActivity. */
public class HallBookingTest extends AppTestBase {

    private View bookings() {
        return shown(openAs("9000000005", "hall@1234", HallBookingActivity.class));
    }

    private static void assertRow(View row, String date, String session, String name, String mobile) {
        assertEquals(date, text(row, R.id.tv_booking_date));
        assertEquals(session, text(row, R.id.tv_session));
        assertEquals(name, text(row, R.id.tv_booker_name));
        assertEquals(mobile, text(row, R.id.tv_booker_mobile));
    }

    @Test
    public void listsAllBookingsOfTheHall() {
        RecyclerView rv = list(bookings(), 2);
        assertRow(row(rv, 0), "2030-01-15", "Morning", "Ravi Patil", "9822000001");
        // Sneha Joshi's booking has an empty mobile, yet the name and mobile block stays visible.
        assertRow(row(rv, 1), "2030-01-20", "Evening", "Sneha Joshi", "");
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.ll_name_mobile).getVisibility());
        settle();
        // The whole list comes from a single bookings request.
        assertEquals(1, Collections.frequency(backend.requests(), "v2/hall/bookings"));
    }

    @Test
    public void addsBookingOnTop() {
        View screen = bookings();
        RecyclerView rv = list(screen, 2);
        click(screen, R.id.fab_add_item);
        Dialog form = latestDialog();
        View v = form.getWindow().getDecorView();
        // Tapping the date field opens the date picker; pickDate(2000) chooses a day and returns
        // the text that the field then shows.
        click(v, R.id.tv_booking_date);
        String date = pickDate(2000);
        assertEquals(date, text(v, R.id.tv_booking_date));
        ((Spinner) v.findViewById(R.id.spinner_session)).setSelection(1);
        type(v, R.id.et_dialog_name_of_adder, "Amit Kulkarni");
        type(v, R.id.tv_user_mobile, "9822000003");
        click(v, R.id.btn_submit);
        yes("Are you sure to Submit ?");
        waitFor(() -> !form.isShowing());
        assertEquals("Booking added successfully", ShadowToast.getTextOfLatestToast());
        // The new booking is the first row of the backend table, and it also sits on top of the
        // list, ahead of the two seeded bookings.
        JsonObject added = backend.rows("bookings").get(0).getAsJsonObject();
        assertEquals("5", added.get("provider_id").getAsString());
        assertEquals(date, added.get("booking_date").getAsString());
        assertEquals("Evening", added.get("session").getAsString());
        assertEquals("Amit Kulkarni", added.get("name").getAsString());
        assertEquals("9822000003", added.get("mobile").getAsString());
        assertEquals(3, rv.getAdapter().getItemCount());
        assertRow(row(rv, 0), date, "Evening", "Amit Kulkarni", "9822000003");
        assertRow(row(rv, 1), "2030-01-15", "Morning", "Ravi Patil", "9822000001");
    }

    @Test
    public void addWithoutDateSendsNothing() {
        View screen = bookings();
        list(screen, 2);
        click(screen, R.id.fab_add_item);
        Dialog form = latestDialog();
        View v = form.getWindow().getDecorView();
        type(v, R.id.et_dialog_name_of_adder, "Amit Kulkarni");
        // The form is sent with a name but no date.
        click(v, R.id.btn_submit);
        // The date check runs before any confirmation: it shows a toast, keeps the same dialog
        // open, sends no create request and leaves two stored bookings.
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast());
        assertSame(form, latestDialog());
        settle();
        assertFalse(backend.requests().contains("v2/hall/booking/createforandroid"));
        assertEquals(2, backend.rows("bookings").size());
    }

    @Test
    public void deletesABooking() {
        RecyclerView rv = list(bookings(), 2);
        click(row(rv, 0), R.id.btn_delete);
        // Deleting row 0 removes the 2030-01-15 booking, so 702 is the id of the booking that
        // remains.
        yes("Are you sure to delete booking ?");
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Booking deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.rows("bookings").size());
        assertEquals("702", backend.rows("bookings").get(0).getAsJsonObject().get("id").getAsString());
        assertRow(row(rv, 0), "2030-01-20", "Evening", "Sneha Joshi", "");
    }
}
