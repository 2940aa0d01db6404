/*
 * Hosts the main screen for one kind of account. A navigation drawer swaps fragments into a single
 * container and keeps the toolbar title and the checked drawer item in step. onCreate chooses the
 * first fragment from the launching intent, reads the stored name and mobile, tags crash reports
 * with them and fills the drawer header. Navigation, back handling and changeFragment share two
 * int flags: is_home records whether the home Details fragment is showing, and open_home asks for
 * one reversed slide when back returns home. The options menu handles logout and sharing a
 * category link.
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
import arraypointer.puneadmincontrol.fragment.HelpFragment;
import arraypointer.puneadmincontrol.fragment.MessageFragment;
import arraypointer.puneadmincontrol.fragment.NotificationFragment;
import arraypointer.puneadmincontrol.fragment.PaidNotificationFragment;
import arraypointer.puneadmincontrol.fragment.StatisticsFragment;
import arraypointer.puneadmincontrol.fragment.SubCategoryFragment;
import arraypointer.puneadmincontrol.fragment.UpdatePasswordFragment;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

public class DharmicSansthaActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    Toolbar toolbar;
    String id,auth_token;
    FrameLayout fl_fragment_container;
    SharedPreferences sharedPref;
    String mobile,name;
    NavigationView navigationView;
    /**
     * Holds 1 while the home Details fragment is showing. Every drawer item other than Details
     * sets it to 0, and onBackPressed reads it to choose between leaving the activity and going
     * back home.
     */
    int is_home=1;
    /**
     * Only onBackPressed sets this to 0, just before it calls changeFragment. changeFragment then
     * plays the reversed animation and sets it back to 1, so the flag lasts for exactly one
     * transition.
     */
    int open_home=1;//0 means open home form back

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("inside","DharmicSansthaActivity");
        // Starts Crashlytics with NDK crash reporting before anything else runs, so the
        // Crashlytics calls in logUser later in this method have an initialised kit.
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        setContentView(R.layout.activity_dharmic_sanstha);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clears the title before the toolbar becomes the action bar. The real title is set below,
        // once the first fragment is chosen.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer's open and closed state, and
        // syncState makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Index 0 is treated as the home (Details) entry here and again in onBackPressed, so the
        // first menu item must stay the home item.
        navigationView.getMenu().getItem(0).setChecked(true);

        Menu menu=navigationView.getMenu();
        MenuItem menu_add_details_item=menu.findItem(R.id.menu_add_details);
        menu_add_details_item.setIcon(R.drawable.add_detail);
        MenuItem menu_message_item=menu.findItem(R.id.menu_message);
        menu_message_item.setIcon(R.drawable.message);

        MenuItem menu_free_notification_item=menu.findItem(R.id.menu_free_notification);
        menu_free_notification_item.setIcon(R.drawable.free_notif);
        MenuItem menu_paid_notification_item=menu.findItem(R.id.menu_paid_notification);
        menu_paid_notification_item.setIcon(R.drawable.paid_notif);

        MenuItem menu_update_password_item=menu.findItem(R.id.menu_update_password);
        menu_update_password_item.setIcon(R.drawable.update_password);
        MenuItem menu_notifications_item=menu.findItem(R.id.menu_notifications);
        menu_notifications_item.setIcon(R.drawable.notification);
        MenuItem menu_statistics_item=menu.findItem(R.id.menu_statistics);
        menu_statistics_item.setIcon(R.drawable.ic_equalizer);
        MenuItem menu_help_item=menu.findItem(R.id.menu_help);
        menu_help_item.setIcon(R.drawable.help);


        navigationView.getMenu().getItem(0).setChecked(true);

        fl_fragment_container=(FrameLayout)findViewById(R.id.fl_fragment_container);

        toolbar.getTitleMarginStart();


        Intent intent=getIntent();
        // A launch whose "notification" extra equals "notification" opens Notifications instead of
        // Details. is_home is cleared so that back returns to Details rather than closing the
        // activity. Any other value, or no extra at all, opens Details.
        if(intent.getStringExtra("notification")!=null){
            if(intent.getStringExtra("notification").equals("notification")){
                Log.e("here","home 0");
                is_home=0;
                toolbar.setTitle("Notifications");
                navigationView.setCheckedItem(R.id.menu_notifications);
                changeFragment(new NotificationFragment());
            }else{
                toolbar.setTitle("Details");
                changeFragment(new SubCategoryFragment());
            }
        }else{
            toolbar.setTitle("Details");
            changeFragment(new SubCategoryFragment());
        }


        // A missing name or mobile becomes an empty string, so the header text and the
        // crash-report user are never null.
        sharedPref= PreferenceManager.getDefaultSharedPreferences(this);
        name=sharedPref.getString("name","");
        mobile=sharedPref.getString("mobile","");

        // This must run after name and mobile are read; called earlier, it would pass the
        // still-null fields to Crashlytics.
        logUser();

        View header_view=navigationView.getHeaderView(0);
        TextView tv_nav_title = (TextView)header_view.findViewById(R.id.nav_title);
        tv_nav_title.setText(name);
        ImageView imageView=(ImageView)header_view.findViewById(R.id.imageView);
        Glide.with(this).load(R.drawable.image).into(imageView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dharmic_sanstha, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Log.e("Dharmik logout","here");

            // Logout stores "no" under isPreviousLogin, opens LoginActivity and finishes this
            // activity, so pressing back from the login screen does not return here.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("isPreviousLogin","no");
            editor.commit();
            editor.apply();

            Intent intent =new Intent(this,LoginActivity.class);
            startActivity(intent); //change activity
            finish();
            return true;
        }

        else if (id == R.id.action_share){
            // Sharing needs a category_id saved in the default preferences. When none is stored,
            // only a toast is shown. In both cases the click is consumed by returning true.
            SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
            String category_id=sharedPreferences.getString("category_id",null);
            if(category_id!=null){
                String send_link="www.app.example/connect/go?id="+category_id;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Get our latest updates !"+send_link);
                startActivity(sendIntent);
            }else{
                Toast.makeText(this,"Contact Admin for this functionality",Toast.LENGTH_LONG).show();
            }
            return true;
        }

        // Any item not handled above, such as the home/up button, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch acts only when the tapped item is not already checked, so tapping the
        // current screen again does not recreate its fragment. Details sets is_home to 1 and every
        // other item sets it to 0.
        if (id == R.id.menu_add_details) {
            if(!item.isChecked()){
                is_home=1;
                toolbar.setTitle("Details");
                navigationView.setCheckedItem(id);
                changeFragment(new SubCategoryFragment());
            }

        } else if (id == R.id.menu_message) {
            if(!item.isChecked()){
                is_home=0;
                toolbar.setTitle("Messages");
                navigationView.setCheckedItem(id);
                changeFragment(new MessageFragment());
            }

        }else if (id == R.id.menu_free_notification) {
            if(!item.isChecked()){
                is_home=0;
                toolbar.setTitle("Free Notification");
                navigationView.setCheckedItem(id);
                changeFragment(new FreeNotificationFragment());
            }

        }
        else if (id == R.id.menu_paid_notification) {
            if(!item.isChecked()){
                is_home=0;
                toolbar.setTitle("Paid Notification");
                navigationView.setCheckedItem(id);
                changeFragment(new PaidNotificationFragment());
            }

        }
        else if (id == R.id.menu_update_password) {
            if(!item.isChecked()){
                is_home=0;
                toolbar.setTitle("Update Passwod");
                navigationView.setCheckedItem(id);
                changeFragment(new UpdatePasswordFragment());
            }

        }
        else if (id == R.id.menu_help) {
            if(!item.isChecked()){
                is_home=0;
                toolbar.setTitle("Help");
                changeFragment(new HelpFragment());
                navigationView.setCheckedItem(id);
            }

        }
        else if (id == R.id.menu_notifications) {
            if(!item.isChecked()){
                is_home=0;
                toolbar.setTitle("Notifications");
                navigationView.setCheckedItem(id);
                changeFragment(new NotificationFragment());
            }

        }
        else if (id == R.id.menu_statistics) {
            if(!item.isChecked()){
                is_home=0;
                toolbar.setTitle("Statistics");
                navigationView.setCheckedItem(id);
                changeFragment(new StatisticsFragment());
            }
        }

        // The drawer closes after every tap, even a reselect that changed nothing. Returning true
        // displays the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. On home, the default handling runs; it ends the
        // activity because changeFragment never adds to the back stack. From any other screen,
        // back returns to Details instead.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if(is_home==1){
            super.onBackPressed();
        }else{
            is_home=1;
            // open_home has to be set before changeFragment is called, because that call reads it
            // to choose the reversed slide for this one transition.
            open_home=0;
            navigationView.getMenu().getItem(0).setChecked(true);
            changeFragment(new SubCategoryFragment());
            toolbar.setTitle("Details");
        }
    }

    /**
     * Replaces whatever is in the container without adding to the back stack, so back navigation
     * depends entirely on is_home. The four animation arguments are enter, exit, pop-enter and
     * pop-exit, and 0 means no animation.
     */
    public void changeFragment(Fragment fragment){
        try{
            FragmentManager fragmentManager=getSupportFragmentManager();

            if(open_home==0){//home opened from back: slide the other way
                open_home=1;
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_out_left,0,0,R.anim.slide_in_left)
                        .replace(fl_fragment_container.getId(),fragment)
                        .commit();
            }else{//normal
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left,0,0,R.anim.slide_out_left)
                        .replace(fl_fragment_container.getId(),fragment)
                        .commit();
            }
        }catch (Exception exc){
            // Any failure, such as committing after the activity state is saved, is only logged,
            // and the current fragment stays on screen.
            Log.e("excep in changeFragment",exc.getMessage());
        }
    }

    /**
     * Returns to Details with the normal slide. Unlike onBackPressed, it leaves the checked drawer
     * item and open_home as they are.
     */
    public void setHomeFragment(){
        is_home=1;
        toolbar.setTitle("Details");
        changeFragment(new SubCategoryFragment());
        changeFragment(new SubCategoryFragment());
    }

    /**
     * Tags crash reports with the stored mobile as the user identifier and the stored name as the
     * user name; both are empty strings when nothing is stored.
     */
    private void logUser() {
        Crashlytics.setUserIdentifier(mobile);
        Crashlytics.setUserName(name);
    }

}
