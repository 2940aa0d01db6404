package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import arraypointer.puneadmincontrol.SqlLiteOperations.NotifyMeSqlLiteOperations;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.shadows.ShadowDialog;

import stubbackend.StubBackend;

/** Helpers shared by the tests of the list screens: drawer, lists, confirmations, date picker. */
final class Screens {

    private Screens() {
    }

    /** The view of the screen the activity shows in its fragment container. */
    static View shown(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container).getView();
    }

    /** Picks a drawer entry and returns the screen it opens. */
    static View open(AppCompatActivity activity, int menuId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) activity).onNavigationItemSelected(nav.getMenu().findItem(menuId));
        shadowOf(Looper.getMainLooper()).idle();
        return shown(activity);
    }

    /** Scrolls the screen's list to its end, as often as it loads more, until it holds rows rows. */
    static RecyclerView list(View screen, int rows) {
        RecyclerView rv = screen.findViewById(R.id.recycler_view);
        AppTestBase.waitFor(() -> {
            layOut(rv);
            shadowOf(Looper.getMainLooper()).idle();
            return rv.getAdapter().getItemCount() == rows;
        });
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        layOut(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
    }

    static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** A view of a row of the list, laid out at the list's size. */
    static View view(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String text(RecyclerView rv, int position, int id) {
        return ((TextView) view(rv, position, id)).getText().toString();
    }

    static void scrollToEnd(RecyclerView rv) {
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
    }

    /** How many requests for that path the stub received since its reset. */
    static int count(String path) {
        return Collections.frequency(StubBackend.shared().requests(), path);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Fills the add or edit dialog of a photo or entry, maybe picks a picture, submits, answers Yes. */
    static void submit(Activity activity, Dialog form, String question, boolean picture, String title,
                       String subtitle, String description) throws Exception {
        View v = form.getWindow().getDecorView();
        AppTestBase.type(v, R.id.et_title, title);
        AppTestBase.type(v, R.id.et_subtitle, subtitle);
        AppTestBase.type(v, R.id.et_description, description);
        if (picture) {
            AppTestBase.click(v, R.id.img_gallery);
            AppTestBase.pickImage(activity, true);
        }
        AppTestBase.click(v, R.id.btn_submit);
        yes(question);
    }

    /** The stub's row with that id, or null. */
    static JsonObject stubRow(String table, String id) {
        for (JsonElement e : StubBackend.shared().rows(table)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Checks that the app asks the question, and answers Yes. */
    static void yes(String question) {
        assertTrue(text(AppTestBase.latestDialog().getWindow().getDecorView(), R.id.update_photo_message).startsWith(question));
        AppTestBase.confirm();
    }

    /** The date that many days from today, as "yyyy-MM-dd". */
    static String day(int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        return String.format(Locale.US, "%tF", c);
    }

    /** Sets the date picker that is showing to day(daysAhead), taps its OK and returns that day. */
    static String pickDate(int daysAhead) {
        String date = day(daysAhead);
        String[] ymd = date.split("-");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return date;
    }

    /** Adds a row to the stub through its API, as another device of the provider would. */
    static void post(String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubBackend.shared().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Plays the push service: hands the service a push whose data "result" is the given JSON text. */
    static void push(FCMCallbackService service, String result) {
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("result", result)));
    }

    /** One column of the stored pushes, in table order. */
    static List<String> stored(String column) {
        List<String> values = new ArrayList<>();
        Cursor c = new NotifyMeSqlLiteOperations(AppTestBase.app()).open().fetch();
        if (c.getCount() > 0) {
            do {
                values.add(c.getString(c.getColumnIndex(column)));
            } while (c.moveToNext());
        }
        c.close();
        return values;
    }
}
