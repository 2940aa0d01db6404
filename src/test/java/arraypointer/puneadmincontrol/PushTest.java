/*
 * Tests how FCMCallbackService handles an incoming push. A push whose data carries a "result" JSON
 * text is written to the local notification table and posted as an "Admin Pune" notification.
 * Tapping that notification opens a screen that depends on who is signed in. The first test signs
 * in four accounts in turn and sends each one a push. For each push it checks the stored columns
 * at that push's index, then builds the tapped activity and checks that its fragment container
 * lists the push. The other tests cover a push with no one signed in, and a push that has no
 * "result" key.
 */
package arraypointer.puneadmincontrol;

import static arraypointer.puneadmincontrol.Screens.list;
import static arraypointer.puneadmincontrol.Screens.push;
import static arraypointer.puneadmincontrol.Screens.row;
import static arraypointer.puneadmincontrol.Screens.shown;
import static arraypointer.puneadmincontrol.Screens.stored;
import static arraypointer.puneadmincontrol.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import arraypointer.puneadmincontrol.SqlHelperClass.NotificatifyMeHelperClass;
import arraypointer.puneadmincontrol.activity.DharmicSansthaActivity;
import arraypointer.puneadmincontrol.activity.HallBookingActivity;
import arraypointer.puneadmincontrol.activity.LoginActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;
import arraypointer.puneadmincontrol.fragment.NotificationFragment;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestBase {

    /**
     * Robolectric's shadow of the app's NotificationManager, through which the tests read what the
     * service posted.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Checks the posted notification and returns the intent its tap opens. */
    private static Intent posted(String message) {
        Notification n = notifications().getNotification(0);
        // Title and text are read from the notification's extras; String.valueOf turns a missing
        // value into "null", so the assertion fails with a readable message instead of a
        // NullPointerException.
        assertEquals("Admin Pune", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(message, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The content intent is a PendingIntent; its shadow gives back the Intent it wraps, which
        // must carry a "notification" extra equal to "notification".
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("notification", tap.getStringExtra("notification"));
        return tap;
    }

    @Test
    public void pushIsStoredAndPostedAndItsTapShowsNotifications() {
        // One service instance serves all four pushes; setupService creates it and runs its
        // onCreate.
        FCMCallbackService service = Robolectric.setupService(FCMCallbackService.class);
        // The arrays line up by index: account i signs in with mobiles[i] and passwords[i], and
        // tapping its push must open screens[i], so two accounts both expect
        // DharmicSansthaActivity.
        String[] mobiles = {"9000000001", "9000000003", "9000000004", "9000000005"};
        String[] passwords = {"shop@1234", "tutor@1234", "trust@1234", "hall@1234"};
        Class<?>[] screens = {V2ShopActivity.class, DharmicSansthaActivity.class, DharmicSansthaActivity.class,
                HallBookingActivity.class};
        // The image is built from the backend's base URL; the test only checks that it is stored
        // unchanged.
        String image = backend.baseUrl() + "uploads/seed-photo.png";
        for (int i = 0; i < screens.length; i++) {
            signIn(mobiles[i], passwords[i]);
            String message = "Festival offer " + i;
            // category_id goes in as a bare JSON number i and is read back as the string "" + i,
            // so for i = 2 the column holds "2".
            push(service, "{\"message\":\"" + message + "\",\"image\":\"" + image + "\",\"category_id\":" + i + "}");
            // Reading index i expects the rows of earlier passes to stay in the table in table
            // order, so pass 2's push is the third row.
            assertEquals(message, stored(NotificatifyMeHelperClass.NOTIFICATION_TEXT).get(i));
            assertEquals(image, stored(NotificatifyMeHelperClass.NOTIFICATION_IMAGE).get(i));
            assertEquals("" + i, stored(NotificatifyMeHelperClass.CATEGORY_ID_1).get(i));

            Intent tap = posted(message);
            assertEquals(screens[i].getName(), tap.getComponent().getClassName());
            // The activity is built from the tap intent itself, so it gets the extras the
            // notification delivers; idling the main looper lets its fragment transaction finish
            // before the container is checked.
            AppCompatActivity shown = Robolectric.buildActivity(screens[i].asSubclass(AppCompatActivity.class), tap).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof NotificationFragment);
            // list waits until the adapter holds i + 1 rows, one per push so far, and row 0 must
            // be the newest push.
            RecyclerView rv = list(shown(shown), i + 1);
            assertEquals(message, text(row(rv, 0), R.id.tv_notification));
        }
    }

    @Test
    public void withNoOneSignedInTheTapOpensLogin() {
        // No signIn runs here, so the service posts with no saved session, and the table must then
        // hold just this one message.
        push(Robolectric.setupService(FCMCallbackService.class), "{\"message\":\"Welcome\"}");
        assertEquals(Collections.singletonList("Welcome"), stored(NotificatifyMeHelperClass.NOTIFICATION_TEXT));
        assertEquals(LoginActivity.class.getName(), posted("Welcome").getComponent().getClassName());
    }

    @Test
    public void pushWithoutResultStoresAndPostsNothing() {
        // An account is signed in, so the only difference from the first test is that "result" is
        // missing and the data map carries "message" directly.
        signIn("9000000001", "shop@1234");
        Robolectric.setupService(FCMCallbackService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "Welcome")));
        assertTrue(stored(NotificatifyMeHelperClass.NOTIFICATION_TEXT).isEmpty());
        // A size of 0 means no notification was posted at all.
        assertEquals(0, notifications().size());
    }
}
