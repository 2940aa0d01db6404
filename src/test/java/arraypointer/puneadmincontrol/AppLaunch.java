/*
 * Finds the activity the manifest marks as the launcher entry, builds it with the launcher intent,
 * and prints the base URL, the screen's class name and the visible texts of its view tree. It only
 * asserts that a launcher intent exists, so it reports rather than checks.
 */
package arraypointer.puneadmincontrol;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as the launcher would, against the stub backend, and prints what the first
 * screen shows. Run it with `mvn -q test -Dtest=AppLaunch`; the normal test run skips it.
 */
public class AppLaunch extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull(launcher);
        // The class is taken from the intent's component by name, so the test follows whatever the
        // manifest declares.
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        System.out.println("Backend: " + backend.baseUrl());
        System.out.println("Screen: " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first, and skips a view that is not VISIBLE along with its whole
     * subtree. A TextView, EditText or Button included, prints its hint in brackets and then its
     * text. For example, an empty field with the hint Mobile prints as EditText [Mobile].
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println("  " + view.getClass().getSimpleName()
                        + (text.getHint() != null ? " [" + text.getHint() + "]" : "")
                        + (text.getText().length() > 0 ? " " + text.getText() : ""));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
