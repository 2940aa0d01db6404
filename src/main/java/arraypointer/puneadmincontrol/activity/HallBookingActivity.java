/*
 * Hosts a navigation-drawer screen in which each drawer item swaps one fragment into a single
 * container, keeping the toolbar title and the checked item in step. onCreate starts crash
 * reporting, builds the drawer and its icons, and picks the first fragment from the launching
 * intent's "notification" extra. It then reads the stored name and mobile for the drawer header
 * and crash reports. The is_home flag records whether the bookings fragment is showing, and
 * onBackPressed uses it to choose between going back to bookings and leaving. open_home is cleared
 * only on that back path, so the next changeFragment plays reversed animations.
 */
package arraypointer.puneadmincontrol.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.fragment.CheckAvailablityFragment;
import arraypointer.puneadmincontrol.fragment.FreeNotificationFragment;
import arraypointer.puneadmincontrol.fragment.GalleryFragment;
import arraypointer.puneadmincontrol.fragment.HallBookingFragment;
import arraypointer.puneadmincontrol.fragment.HelpFragment;
import arraypointer.puneadmincontrol.fragment.MessageFragment;
import arraypointer.puneadmincontrol.fragment.NotificationFragment;
import arraypointer.puneadmincontrol.fragment.PaidNotificationFragment;
import arraypointer.puneadmincontrol.fragment.ShopDetailsFragment;
import arraypointer.puneadmincontrol.fragment.StatisticsFragment;
import arraypointer.puneadmincontrol.fragment.UpdateLocationFragment;
import arraypointer.puneadmincontrol.fragment.UpdatePasswordFragment;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

public class HallBookingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    /**
     * Assigned in onCreate and reused by onOptionsItemSelected for logout, so the options menu
     * relies on onCreate having run.
     */
    SharedPreferences sharedPref;
    /**
     * 1 while the bookings fragment is showing. Every other drawer item and the notification
     * launch path set it to 0, and onBackPressed reads it to decide whether back leaves the
     * activity.
     */
    int is_home = 1;
    /**
     * 1 selects the forward animation pair in changeFragment. onBackPressed sets it to 0 for
     * exactly one transition, and changeFragment sets it back to 1.
     */
    int open_home = 1;
    FrameLayout fl_fragment_container;
    /**
     * Only name and mobile are filled here, from preferences in onCreate.
     */
    String id, name, mobile, auth_token;
    NavigationView navigationView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting starts before the layout is inflated, so failures while building the
        // screen are reported too.
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        setContentView(R.layout.activity_hall_booking);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is blanked here and set further down to match whichever fragment is shown
        // first.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button, and syncState aligns the
        // indicator with the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Index 0 is the entry checked for the bookings screen, both here and in onBackPressed.
        navigationView.getMenu().getItem(0).setChecked(true);

        Menu menu = navigationView.getMenu();
        // Each findItem must find its id in the inflated drawer menu, or the following setIcon
        // throws a NullPointerException.
        MenuItem booking_item = menu.findItem(R.id.menu_booking);
        booking_item.setIcon(R.drawable.booking);

        MenuItem check_availability_item = menu.findItem(R.id.check_availability);
        check_availability_item.setIcon(R.drawable.check_availablity);

        MenuItem shop_details_item = menu.findItem(R.id.menu_shop_details);
        shop_details_item.setIcon(R.drawable.ic_shopping_cart);

        MenuItem message_item = menu.findItem(R.id.menu_message);
        message_item.setIcon(R.drawable.message);

        MenuItem free_notification_item = menu.findItem(R.id.menu_free_notification);
        free_notification_item.setIcon(R.drawable.free_notif);

        MenuItem paid_notification_item = menu.findItem(R.id.menu_paid_notification);
        paid_notification_item.setIcon(R.drawable.paid_notif);

        MenuItem gallery_item = menu.findItem(R.id.menu_gallery);
        gallery_item.setIcon(R.drawable.gallery);

        MenuItem update_password_item = menu.findItem(R.id.menu_update_password);
        update_password_item.setIcon(R.drawable.update_password);

        MenuItem update_location_item = menu.findItem(R.id.menu_update_location);
        update_location_item.setIcon(R.drawable.update_location);

        MenuItem notifications_item = menu.findItem(R.id.menu_notifications);
        notifications_item.setIcon(R.drawable.notification);

        MenuItem statistics_item = menu.findItem(R.id.menu_statistics);
        statistics_item.setIcon(R.drawable.ic_equalizer);

        MenuItem help_item = menu.findItem(R.id.menu_help);
        help_item.setIcon(R.drawable.help);

        toolbar.getTitleMarginStart();
        fl_fragment_container = (FrameLayout) findViewById(R.id.fl_fragment_container);

        Intent intent = getIntent();

        // The null check comes before equals so that an absent extra cannot throw. The value
        // "notification" opens notifications with is_home 0, so back returns to bookings. Any
        // other value, or no extra at all, opens bookings.
        if (intent.getStringExtra("notification") != null){
            if (intent.getStringExtra("notification").equals("notification")){
                is_home = 0;
                toolbar.setTitle("Notifications");
                navigationView.setCheckedItem(R.id.menu_notifications);
                changeFragment(new NotificationFragment());
            }else {
                toolbar.setTitle("Bookings");
                changeFragment(new HallBookingFragment());
            }
        }else{
            toolbar.setTitle("Bookings");
            changeFragment(new HallBookingFragment());
        }

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Both default to an empty string when nothing was stored at login, giving a blank header
        // title.
        name = sharedPref.getString("name","");
        mobile = sharedPref.getString("mobile","");

        // Must follow the two preference reads above, because logUser sends name and mobile to
        // Crashlytics.
        logUser();

        View header_view = navigationView.getHeaderView(0);

        TextView tv_nav_title = (TextView) header_view.findViewById(R.id.nav_title);
        tv_nav_title.setText(name);

        ImageView imageView = (ImageView) header_view.findViewById(R.id.imageView);
        // Glide loads the bundled drawable into the header's image view.
        Glide.with(this)
                .load(R.drawable.image)
                .into(imageView);
    }

    @Override
    public void onBackPressed() {

        // The order matters: an open drawer is closed first, the bookings screen falls through to
        // the default back behaviour, and any other screen returns to bookings.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else if (is_home == 1) {
            super.onBackPressed();
        } else {
            is_home = 1;
            // Makes the next changeFragment use the reversed animation pair, so the return to
            // bookings slides the other way.
            open_home = 0;
            // Re-checks the bookings entry by index, since this path does not go through
            // onNavigationItemSelected.
            navigationView.getMenu().getItem(0).setChecked(true);
            toolbar.setTitle("Bookings");
            changeFragment(new HallBookingFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.hall_booking, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Acts as logout. Storing "no" stops LoginActivity's checkPreviousLogin from forwarding
        // automatically. This activity is then finished, so back does not return to it.
        if (id == R.id.action_settings) {

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("isPreviousLogin", "no");
            editor.commit();
            editor.apply();
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
            finish();

        }else if (id == R.id.action_share) {

            // category_id is saved by LoginActivity after a successful login. When it was never
            // stored, the result is null and a toast is shown instead of the share sheet.
            String category_id = PreferenceManager.getDefaultSharedPreferences(this).getString("category_id",null);
            if (category_id != null){
                // Appends category_id to a fixed address as its id query parameter, so category
                // "12" gives id=12.
                String link = "www.hallapp.example/connect/go?id="+ category_id;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Get our latest updates !" + link);
                startActivity(shareIntent);
            }else {
                Toast.makeText(this, "Contact Admin for this functionality", Toast.LENGTH_LONG).show();
            }

        } else return super.onOptionsItemSelected(item);

        // Both handled actions report true; all other items are passed to the superclass.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch acts only when the tapped item is not already checked, so reselecting the
        // current screen does not rebuild its fragment. Only the bookings branch sets is_home back
        // to 1.
        if (id == R.id.menu_booking) {
            if (!item.isChecked()){
                is_home = 1;
                toolbar.setTitle("Bookings");
                navigationView.setCheckedItem(id);
                changeFragment(new HallBookingFragment());
            }
        } else if (id == R.id.check_availability) {
            if (!item.isChecked()){
                is_home = 0;
                toolbar.setTitle("Check Availability");
                navigationView.setCheckedItem(id);
                changeFragment(new CheckAvailablityFragment());
            }
        } else if (id == R.id.menu_shop_details) {
            if (!item.isChecked()){
                is_home = 0;
                toolbar.setTitle("Hall Details");
                navigationView.setCheckedItem(id);
                changeFragment(new ShopDetailsFragment());
            }
        } else if (id == R.id.menu_gallery) {
            if (!item.isChecked()){
                is_home = 0;
                toolbar.setTitle("Gallery");
                navigationView.setCheckedItem(id);
                changeFragment(new GalleryFragment());
            }
        } else if (id == R.id.menu_message) {
            if (!item.isChecked()){
                is_home = 0;
                toolbar.setTitle("Messages");
                navigationView.setCheckedItem(id);
                changeFragment(new MessageFragment());
            }
        } else if (id == R.id.menu_free_notification) {
            if (!item.isChecked()){
                is_home = 0;
                toolbar.setTitle("Free Notification");
                navigationView.setCheckedItem(id);
                changeFragment(new FreeNotificationFragment());
            }
        } else if (id == R.id.menu_paid_notification) {
            if (!item.isChecked()){
                is_home = 0;
                toolbar.setTitle("Paid Notification");
                navigationView.setCheckedItem(id);
                changeFragment(new PaidNotificationFragment());
            }
        }  else if (id == R.id.menu_update_password) {
            if (!item.isChecked()){
                is_home = 0;
                toolbar.setTitle("Update Passwod");
                navigationView.setCheckedItem(id);
                changeFragment(new UpdatePasswordFragment());
            }
        } else if (id == R.id.menu_update_location) {
            if (!item.isChecked()){
                is_home = 0;
                toolbar.setTitle("Update Location");
                navigationView.setCheckedItem(id);
                changeFragment(new UpdateLocationFragment());
            }
        } else if (id == R.id.menu_help) {
            if (!item.isChecked()){
                is_home = 0;
                toolbar.setTitle("Help");
                navigationView.setCheckedItem(id);
                changeFragment(new HelpFragment());
            }
        } else if (id == R.id.menu_notifications) {
            if (!item.isChecked()){
                is_home = 0;
                toolbar.setTitle("Notifications");
                navigationView.setCheckedItem(id);
                changeFragment(new NotificationFragment());
            }
        } else if (id == R.id.menu_statistics) {
            if (!item.isChecked()){
                is_home = 0;
                toolbar.setTitle("Statistics");
                navigationView.setCheckedItem(id);
                changeFragment(new StatisticsFragment());
            }
        }

        // The drawer closes for every tap, including reselections and ids that match no branch.
        // Returning true marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Replaces whatever fragment the container holds without adding to a back stack, so back
     * navigation comes only from onBackPressed. The arguments are enter, exit, popEnter and
     * popExit. Normally the new fragment enters with slide_in_left; after a back press it enters
     * with slide_out_left instead.
     */
    public void changeFragment(final Fragment f) {

        try {
            FragmentManager frgManager = getSupportFragmentManager();
            if (this.open_home == 0) {
                // Reset before committing, so only the single transition after a back press is
                // reversed.
                this.open_home = 1;
                frgManager.beginTransaction().setCustomAnimations(R.anim.slide_out_left, 0, 0, R.anim.slide_in_left).replace(fl_fragment_container.getId(), f).commit();
            } else {
                frgManager.beginTransaction().setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left).replace(fl_fragment_container.getId(), f).commit();
            }
        } catch (Exception excepChangeFrag) {
                Log.e("excep in changeFragment", excepChangeFrag.getMessage());
        }
    }
    /**
     * Returns to bookings with the forward animation. Unlike onBackPressed, it leaves open_home
     * and the checked drawer item unchanged.
     */
    public void setHomeFragment(){
        is_home = 1;
        toolbar.setTitle("Bookings");
        changeFragment(new HallBookingFragment());
    }

    /**
     * Tags crash reports with the stored mobile as the identifier and the name as the user name;
     * both are empty strings when nothing was stored.
     */
    private void logUser() {

        Crashlytics.setUserIdentifier(mobile);
        Crashlytics.setUserName(name);
    }
}
