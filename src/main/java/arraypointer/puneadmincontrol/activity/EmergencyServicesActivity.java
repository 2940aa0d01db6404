/*
 * Runs the main screen for an emergency-service account. A navigation drawer swaps fragments into
 * a single container, starting on Service Details, and keeps the toolbar title and checked item
 * matching the fragment shown. The drawer, back handling and changeFragment share two int flags:
 * is_home marks whether Service Details is showing, and open_home asks changeFragment for one
 * reversed slide when back returns home. onCreate also tags crash reports with the stored name and
 * mobile and puts the name in the drawer header. The options menu offers logout and sharing a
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
import arraypointer.puneadmincontrol.fragment.EmergencyDetailsFragment;
import arraypointer.puneadmincontrol.fragment.HelpFragment;
import arraypointer.puneadmincontrol.fragment.StatisticsFragment;
import arraypointer.puneadmincontrol.fragment.UpdateLocationFragment;
import arraypointer.puneadmincontrol.fragment.UpdatePasswordFragment;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

public class EmergencyServicesActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{
    Toolbar toolbar;
    FrameLayout fl_fragment_container;
    String id,auth_token;
    SharedPreferences sharedPref;
    String mobile,name;
    NavigationView navigationView;
    /**
     * Holds 1 while Service Details is showing. Every other drawer item sets it to 0, and
     * onBackPressed uses it to choose between leaving the activity and returning home.
     */
    int is_home=1;
    /**
     * Only onBackPressed sets this to 0, right before changeFragment. changeFragment resets it to
     * 1 after choosing the reversed animation, so it affects a single transition.
     */
    int open_home=1;//0 means open home form back


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        setContentView(R.layout.activity_emergency_services);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Index 0 stands for the Service Details item here and in onBackPressed, so the home item
        // must stay first in the drawer menu.
        navigationView.getMenu().getItem(0).setChecked(true);

        Menu menu=navigationView.getMenu();
        MenuItem menu_update_details_item=menu.findItem(R.id.menu_update_details);
        menu_update_details_item.setIcon(R.drawable.settings);
        MenuItem menu_update_password_item=menu.findItem(R.id.menu_update_password);
        menu_update_password_item.setIcon(R.drawable.update_password);
        MenuItem menu_update_location_item=menu.findItem(R.id.menu_update_location);
        menu_update_location_item.setIcon(R.drawable.update_location);
        MenuItem menu_statistics_item=menu.findItem(R.id.menu_statistics);
        menu_statistics_item.setIcon(R.drawable.ic_equalizer);
        MenuItem menu_help_item=menu.findItem(R.id.menu_help);
        menu_help_item.setIcon(R.drawable.help);

        fl_fragment_container=(FrameLayout)findViewById(R.id.fl_fragment_container);

        // The home fragment is shown at once with the normal slide, because open_home starts at 1.
        changeFragment(new EmergencyDetailsFragment());

        toolbar.getTitleMarginStart();
        toolbar.setTitle("Service Details");

        // A missing name or mobile becomes an empty string, so the header and the crash-report
        // user never receive null.
        sharedPref= PreferenceManager.getDefaultSharedPreferences(this);
        name=sharedPref.getString("name","");
        mobile=sharedPref.getString("mobile","");

        // This must come after the preference reads; called before them, it would hand the
        // still-null fields to Crashlytics.
        logUser();

        View header_view=navigationView.getHeaderView(0);
        TextView tv_nav_title = (TextView)header_view.findViewById(R.id.nav_title);
        tv_nav_title.setText(name);
        ImageView imageView=(ImageView)header_view.findViewById(R.id.imageView);
        Glide.with(this).load(R.drawable.image).into(imageView);

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. On home, the default handling ends the activity, since
        // no fragment is ever put on the back stack. From any other screen, back goes to Service
        // Details.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if(is_home==1){
            super.onBackPressed();
        }else{
            is_home=1;
            // Set before changeFragment so that this return home uses the reversed slide exactly
            // once.
            open_home=0;
            navigationView.getMenu().getItem(0).setChecked(true);
            toolbar.setTitle("Service Details");
            changeFragment(new EmergencyDetailsFragment());
        }
    }//onBackPressed

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.emergency_services, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Logout stores "no" under isPreviousLogin, opens LoginActivity and finishes this
            // activity, so back from the login screen does not come back here.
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
            // Sharing works only when a category_id is saved in the default preferences; otherwise
            // a toast is shown. Either way the click counts as handled.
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

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item){
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // A branch does anything only if its item is not already checked, so reselecting the
        // current screen keeps the existing fragment. Service Details sets is_home to 1 and all
        // other items set it to 0.
        if (id == R.id.menu_update_details) {
            if(!item.isChecked()){
                is_home=1;
                toolbar.setTitle("Service Details");
                navigationView.setCheckedItem(id);
                changeFragment(new EmergencyDetailsFragment());
            }

        }else if (id == R.id.menu_update_password) {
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
                navigationView.setCheckedItem(id);
                changeFragment(new HelpFragment());
            }

        }else if(id==R.id.menu_update_location){
            if(!item.isChecked()){
                is_home=0;
                toolbar.setTitle("Update Location");
                navigationView.setCheckedItem(id);
                changeFragment(new UpdateLocationFragment());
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

        // The drawer closes after every tap, and returning true marks the tapped item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Replaces the container's content without adding to the back stack, so back navigation relies
     * on is_home alone. The animation arguments are enter, exit, pop-enter and pop-exit, where 0
     * means none.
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
            // Any failure, such as a commit after the state is saved, is logged and the previous
            // fragment stays visible.
            Log.e("excep in changeFragment",exc.getMessage());
        }
    }

    /**
     * Returns to Service Details with the normal slide, leaving the checked drawer item and
     * open_home unchanged.
     */
    public void setHomeFragment(){
        is_home=1;
        toolbar.setTitle("Service Details");
        changeFragment(new EmergencyDetailsFragment());
    }

    /**
     * Tags crash reports with the stored mobile as the user identifier and the stored name as the
     * user name.
     */
    private void logUser() {
        Crashlytics.setUserIdentifier(mobile);
        Crashlytics.setUserName(name);
    }
}
