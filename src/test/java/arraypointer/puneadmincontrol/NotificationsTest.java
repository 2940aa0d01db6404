/*
 * Tests the Notifications screen, which lists push messages kept on the device. notifications
 * feeds each JSON payload to one FCMCallbackService, then signs in to the shop screen and opens
 * the drawer entry, expecting one row per payload. The tests check that rows come newest first and
 * that a payload without a message gives a row with its details hidden. They also check that
 * deleting a row after confirming removes it from both the list and the stored texts.
 */
package arraypointer.puneadmincontrol;

import static arraypointer.puneadmincontrol.Screens.list;
import static arraypointer.puneadmincontrol.Screens.open;
import static arraypointer.puneadmincontrol.Screens.push;
import static arraypointer.puneadmincontrol.Screens.row;
import static arraypointer.puneadmincontrol.Screens.stored;
import static arraypointer.puneadmincontrol.Screens.text;
import static arraypointer.puneadmincontrol.Screens.yes;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import arraypointer.puneadmincontrol.SqlHelperClass.NotificatifyMeHelperClass;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Notifications screen (drawer entry menu_notifications): the pushes stored on the device. */
public class NotificationsTest extends AppTestBase {

    /** Receives the pushes (one service, as the device keeps it) and opens the screen. */
    private RecyclerView notifications(String... results) {
        FCMCallbackService service = Robolectric.setupService(FCMCallbackService.class);
        for (String result : results) {
            push(service, result);
        }
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("is_location_updated", "1").commit();
        // Every payload, even one without a message, is expected as a row.
        return list(open(openAs("9000000001", "shop@1234", V2ShopActivity.class), R.id.menu_notifications), results.length);
    }

    @Test
    public void listsStoredPushesNewestFirst() {
        // Three pushes; the last has no message, so the newest row, row 0, is the empty one.
        RecyclerView rv = notifications("{\"message\":\"First\"}", "{\"message\":\"Second\",\"category_id\":1}",
                "{\"category_id\":1}");
        View empty = row(rv, 0);
        assertEquals(View.GONE, empty.findViewById(R.id.ll_notification_details_main).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.tv_notification).getVisibility());
        assertEquals("Second", text(row(rv, 1), R.id.tv_notification));
        assertEquals("First", text(row(rv, 2), R.id.tv_notification));
    }

    @Test
    public void deletesAStoredNotification() {
        RecyclerView rv = notifications("{\"message\":\"First\"}", "{\"message\":\"Second\"}");
        // Row 0 is the newest push, "Second".
        click(row(rv, 0), R.id.btn_delete);
        yes("Are you sure to delete notification ?");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("First", text(row(rv, 0), R.id.tv_notification));
        // Only "First" is left in the stored notification texts.
        assertEquals(Collections.singletonList("First"), stored(NotificatifyMeHelperClass.NOTIFICATION_TEXT));
    }

    @Test
    public void aRowWithTextShowsItAfterAnEmptyRowIsDeleted() {
        // The newest push, row 0, has no message; once it is deleted, row 0 is the "First" row and
        // must show its details.
        RecyclerView rv = notifications("{\"message\":\"First\"}", "{\"category_id\":1}");
        click(row(rv, 0), R.id.btn_delete);
        yes("Are you sure to delete notification ?");
        View first = row(rv, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_notification_details_main).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_notification).getVisibility());
        assertEquals("First", text(first, R.id.tv_notification));
    }
}
