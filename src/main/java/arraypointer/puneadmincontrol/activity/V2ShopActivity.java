/*
 * Runs the shop owner's main screen, where a navigation drawer swaps fragments into one container
 * and the toolbar title and checked item are kept in step by hand. onCreate sets up crash
 * reporting and the drawer, then picks the starting fragment from the launching intent and shows
 * the stored name in the drawer header. Drawer taps and the back button both go through
 * changeFragment. They share two flags: is_home decides whether back leaves the activity or
 * returns to Shop Details, and open_home picks the animation pair for the next swap. The options
 * menu logs out to LoginActivity or shares a link built from a stored category id.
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
import arraypointer.puneadmincontrol.fragment.FreeNotificationFragment;
import arraypointer.puneadmincontrol.fragment.GalleryFragment;
import arraypointer.puneadmincontrol.fragment.HelpFragment;
import arraypointer.puneadmincontrol.fragment.MessageFragment;
import arraypointer.puneadmincontrol.fragment.NotificationFragment;
import arraypointer.puneadmincontrol.fragment.OfferFragment;
import arraypointer.puneadmincontrol.fragment.PaidNotificationFragment;
import arraypointer.puneadmincontrol.fragment.ShopDetailsFragment;
import arraypointer.puneadmincontrol.fragment.StatisticsFragment;
import arraypointer.puneadmincontrol.fragment.UpdateLocationFragment;
import arraypointer.puneadmincontrol.fragment.UpdatePasswordFragment;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

public class V2ShopActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    NavigationView navigationView;
    FrameLayout fl_fragment_container;
    /**
     * Holds 1 while Shop Details is the screen shown and 0 for any other. Every path that changes
     * the screen must update it, because onBackPressed uses it to choose between leaving the
     * activity and going home.
     */
    int is_home=1;
    /**
     * One-shot flag: setHomeFragment sets it to 0 so that the next changeFragment uses the return
     * animation pair, and changeFragment sets it back to 1 before committing.
     */
    int open_home=1;
    SharedPreferences sharedPref;
    String name,mobile,id,auth_token;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is inflated, so it is already active for
        // all of the view setup below.
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        setContentView(R.layout.activity_v2_shop);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer button to the drawer, and syncState draws the icon
        // to match whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The first item is checked at start to match the default Shop Details screen; the
        // notification launch below moves the check to Notifications.
        navigationView.getMenu().getItem(0).setChecked(true);

        // Icons are set in code by looking up each item by id. findItem returns null for an id
        // that is not in the drawer menu, so every id used here must exist in that menu resource.
        Menu menu=navigationView.getMenu();
        MenuItem menu_shop_details_item=menu.findItem(R.id.menu_shop_details);
        menu_shop_details_item.setIcon(R.drawable.ic_shopping_cart);
        MenuItem menu_offer_item=menu.findItem(R.id.menu_offer);
        menu_offer_item.setIcon(R.drawable.offer);
        MenuItem menu_message_item=menu.findItem(R.id.menu_message);
        menu_message_item.setIcon(R.drawable.message);
        MenuItem menu_free_notification_item=menu.findItem(R.id.menu_free_notification);
        menu_free_notification_item.setIcon(R.drawable.free_notif);
        MenuItem menu_paid_notification_item=menu.findItem(R.id.menu_paid_notification);
        menu_paid_notification_item.setIcon(R.drawable.paid_notif);
        MenuItem menu_gallery_item=menu.findItem(R.id.menu_gallery);
        menu_gallery_item.setIcon(R.drawable.gallery);
        MenuItem menu_update_password_item=menu.findItem(R.id.menu_update_password);
        menu_update_password_item.setIcon(R.drawable.update_password);
        MenuItem menu_update_location_item=menu.findItem(R.id.menu_update_location);
        menu_update_location_item.setIcon(R.drawable.update_location);
        MenuItem menu_notifications_item=menu.findItem(R.id.menu_notifications);
        menu_notifications_item.setIcon(R.drawable.notification);
        MenuItem menu_statistics_item=menu.findItem(R.id.menu_statistics);
        menu_statistics_item.setIcon(R.drawable.ic_equalizer);
        MenuItem menu_help_item=menu.findItem(R.id.menu_help);
        menu_help_item.setIcon(R.drawable.help);

        fl_fragment_container=(FrameLayout)findViewById(R.id.fl_fragment_container);

        toolbar.getTitleMarginStart();
        Intent intent=getIntent();
        // Only the extra value "notification" opens straight on the Notifications screen, and any
        // other value or no extra opens Shop Details. is_home is set to 0 in that case so that
        // back returns to Shop Details instead of closing the activity.
        if(intent.getStringExtra("notification")!=null){
            if(intent.getStringExtra("notification").equals("notification")){
                is_home=0;
                toolbar.setTitle("Notifications");
                navigationView.setCheckedItem(R.id.menu_notifications);
                changeFragment(new NotificationFragment());
            } else {
                toolbar.setTitle("Shop Details");
                changeFragment(new ShopDetailsFragment());
            }
        } else {
            toolbar.setTitle("Shop Details");
            changeFragment(new ShopDetailsFragment());
        }

        // Name and mobile come from the default preferences and are empty strings when never
        // stored. They are read after the first fragment is committed but before logUser and the
        // header, which both use them.
        sharedPref=PreferenceManager.getDefaultSharedPreferences(this);
        name=sharedPref.getString("name","");
        mobile=sharedPref.getString("mobile","");
        sharedPref.getString("isPreviousLogin","");

        //logging user name and mobile number to keep track of crashes because of a particular user
        logUser();

        // The drawer header is a separate view from the activity layout, so its children are found
        // through getHeaderView rather than through the activity's findViewById.
        View header_view = navigationView.getHeaderView(0);//get the reference of header view
        TextView tv_nav_title = (TextView) header_view.findViewById(R.id.nav_title);
        tv_nav_title.setText(name);
        ImageView imageView=(ImageView)header_view.findViewById(R.id.imageView);
        // Glide loads the bundled drawable into the header image and ties the request to this
        // activity's lifecycle.
        Glide.with(this)
                .load(R.drawable.image)
                .into(imageView);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Because changeFragment never adds to the back stack, the
        // default back handling would leave the activity, so it runs only on the home screen. From
        // any other screen, back returns to Shop Details.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if(is_home==1){
                super.onBackPressed();
            } else {
                is_home = 1;
                navigationView.getMenu().getItem(0).setChecked(true);
                setHomeFragment();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.v2_shop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean result;
        int id = item.getItemId();
        // Logout writes the flag before LoginActivity starts. finish() then removes this screen so
        // that back from the login screen does not return here.
        if (id == R.id.action_settings) {
            //save data in preference
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("isPreviousLogin", "no");
            editor.commit();
            editor.apply();
            //navigate this page to login activity
            Intent intent=new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            result=true;
        } else if(id==R.id.action_share){
            // category_id is null when it was never stored, and the user then gets a toast instead
            // of the share. Otherwise the shared text is the fixed message followed directly by
            // the link ending in the id, e.g. an id of 7 ends the link with id=7.
            SharedPreferences sharedPref= PreferenceManager.getDefaultSharedPreferences(this);
            String category_id=sharedPref.getString("category_id",null);
            if(category_id!=null){
                //send text message
                String share_url="www.shopconnect.example/connect/go?id="+category_id;
                // A plain-text ACTION_SEND lets the user pick any installed app that accepts text.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Get our latest updates !"+share_url);
                startActivity(shareIntent);
            } else {
                Toast.makeText(this,"Contact Admin for this functionality",Toast.LENGTH_LONG).show();
            }
            result=true;
        }
        else {
            result=super.onOptionsItemSelected(item);
        }
        return result;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch acts only when the tapped item is not already checked, so tapping the screen
        // already shown does not rebuild its fragment. A branch sets is_home, the title and the
        // checked item together with the swap, and only Shop Details sets is_home to 1.
        if (id == R.id.menu_shop_details) {
            if(!item.isChecked()){
                is_home=1;
                toolbar.setTitle("Shop Details");
                navigationView.setCheckedItem(id);
                changeFragment(new ShopDetailsFragment());
            }

        } else if (id == R.id.menu_offer) {
            if (!item.isChecked()) {
                is_home=0;
                toolbar.setTitle("Offers");
                navigationView.setCheckedItem(id);
                changeFragment(new OfferFragment());
            }
        } else if (id == R.id.menu_gallery) {
            if (!item.isChecked()) {
                is_home = 0;
                toolbar.setTitle("Gallery");
                navigationView.setCheckedItem(id);
                changeFragment(new GalleryFragment());
            }
        }else if (id == R.id.menu_message) {
            if (!item.isChecked()) {
                is_home = 0;
                toolbar.setTitle("Messages");
                navigationView.setCheckedItem(id);
                changeFragment(new MessageFragment());
            }
        }else if (id == R.id.menu_free_notification) {
            if (!item.isChecked()) {
                is_home = 0;
                toolbar.setTitle("Free Notification");
                navigationView.setCheckedItem(id);
                changeFragment(new FreeNotificationFragment());
            }
        }else if (id == R.id.menu_paid_notification) {
            if (!item.isChecked()) {
                is_home = 0;
                toolbar.setTitle("Paid Notification");
                navigationView.setCheckedItem(id);
                changeFragment(new PaidNotificationFragment());
            }
        }else if (id == R.id.menu_update_password) {
            if (!item.isChecked()) {
                is_home = 0;
                toolbar.setTitle("Update Passwod");
                navigationView.setCheckedItem(id);
                changeFragment(new UpdatePasswordFragment());
            }
        }else if (id == R.id.menu_update_location) {
            if (!item.isChecked()) {
                is_home = 0;
                toolbar.setTitle("Update Location");
                navigationView.setCheckedItem(id);
                changeFragment(new UpdateLocationFragment());
            }
        }else if (id == R.id.menu_help) {
            if (!item.isChecked()) {
                is_home = 0;
                toolbar.setTitle("Help");
                navigationView.setCheckedItem(id);
                changeFragment(new HelpFragment());
            }
        }else if (id == R.id.menu_notifications) {
            if (!item.isChecked()) {
                is_home = 0;
                toolbar.setTitle("Notifications");
                navigationView.setCheckedItem(id);
                changeFragment(new NotificationFragment());
            }
        }else if (id == R.id.menu_statistics) {
            if (!item.isChecked()) {
                is_home = 0;
                toolbar.setTitle("Statistics");
                navigationView.setCheckedItem(id);
                changeFragment(new StatisticsFragment());
            }
        }
        // The drawer closes after every tap, even on the current screen, and returning true keeps
        // the tapped item shown as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Replaces whatever fragment is in the container with frag without adding to the back stack,
     * so earlier screens are dropped and back is handled only by onBackPressed.
     */
    public void changeFragment(Fragment frag){
        try {
            //launching the fragement
            FragmentManager fragmentManager = getSupportFragmentManager();
            // When open_home is 0, which only setHomeFragment sets, the enter and pop-exit
            // animations are swapped for this one transaction. The flag is reset first so that
            // later swaps use the usual pair.
            if (open_home == 0) {
                open_home=1;
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_out_left, 0, 0, R.anim.slide_in_left)
                        .replace(fl_fragment_container.getId(), frag)
                        .commit();

            } else {
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left)
                        .replace(fl_fragment_container.getId(), frag)
                        .commit();

            }
        } catch (Exception e){
            // Any exception from building or committing the transaction, such as committing after
            // the activity state is saved, is logged and the current fragment stays in place.
            Log.e("excep in changeFragment",e.getMessage());
        }
    }

    /**
     * This is the return path used by onBackPressed. Clearing open_home before changeFragment
     * makes this swap use the return animation, and is_home goes back to 1 so the next back press
     * leaves the activity.
     */
    public void setHomeFragment(){
        navigationView.setCheckedItem(0);
        is_home=1;
        open_home=0;
        toolbar.setTitle("Shop Details");
        changeFragment(new ShopDetailsFragment());
    }

    /**
     * Must run after name and mobile are read in onCreate, because both fields are null before
     * that.
     */
    private void logUser() {
        //set user identifier
        Crashlytics.setUserIdentifier(mobile);
        //set user name
        Crashlytics.setUserName(name);
    }
}
