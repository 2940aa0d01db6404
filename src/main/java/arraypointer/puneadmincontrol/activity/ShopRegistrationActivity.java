/*
 * This activity only inflates a layout that holds a fragment container, and fills it with a fresh
 * ShopRegistrationFragment.
 */
package arraypointer.puneadmincontrol.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.fragment.ShopRegistrationFragment;

/**
 * The admin's screen, opened for selection_type 5: it hosts ShopRegistrationFragment.
 */
public class ShopRegistrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_registration);
        // After recreation the fragment manager restores the old fragment itself, and replacing it
        // again would throw away its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_container, new ShopRegistrationFragment())
                    .commit();
        }
    }
}
