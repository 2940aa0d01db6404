package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import arraypointer.puneadmincontrol.activity.LoginActivity;

import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubbackend.StubBackend;

/**
 * Runs the app under Robolectric against the stub backend, which is put back to its seed state
 * before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubBackend backend;

    @Before
    public void startBackend() {
        backend = StubBackend.shared();
        System.setProperty("base_url", backend.baseUrl());
        backend.reset();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while background requests finish. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** Lets any request that was wrongly sent arrive, so that a test can see nothing was sent. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Answers Yes on the app's confirmation dialog. */
    protected static void confirm() {
        click(latestDialog().getWindow().getDecorView(), R.id.dialog_ok);
    }

    /**
     * Plays the gallery: answers the app's pick request with a new picture, or with nothing when
     * picked is false.
     */
    protected static void pickImage(Activity activity, boolean picked) throws Exception {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = null;
        if (picked) {
            ContentResolver resolver = activity.getContentResolver();
            Uri image = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            try (OutputStream out = resolver.openOutputStream(image)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            result = new Intent().setData(image);
        }
        shadowOf(activity).receiveResult(request, picked ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the login screen and returns the intent of the screen it opens. */
    protected Intent signIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A saved session has opened its own screen already: drop it, to return this sign-in's.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = login.getWindow().getDecorView();
        type(root, R.id.mobile, mobile);
        type(root, R.id.password, password);
        click(root, R.id.email_sign_in_button);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Signs in and builds the screen that the sign-in opens. */
    protected <T extends Activity> T openAs(String mobile, String password, Class<T> screen) {
        Intent intent = signIn(mobile, password);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
