/*
 * Hosts the college leave-approval screens in a toolbar activity with a navigation drawer.
 * onCreate opens the menu item whose index arrives as the string extra "position", or the first
 * item when the intent has no extras. Each later drawer selection goes through the same
 * displayView, which swaps HODFragment or AdminFragment into the content frame according to the
 * menu item id.
 */
package com.belnedor.leaveapproval;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.belnedor.R;

public class LeaveApprovalClg extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approval_clg);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layoutclg);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle (
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_viewclg);
        navigationView.setNavigationItemSelectedListener(this);

        navigationView.getHeaderView(0);

        Bundle extras = getIntent().getExtras();

        // open the menu position passed in the intent, or the first item
        if (extras != null)
        {

            // The extra must be a decimal index inside the menu: a missing key makes
            // parseInt(null) throw, and an out-of-range index makes getItem throw, so onCreate
            // fails.
            MenuItem item = navigationView.getMenu().getItem(Integer.parseInt(extras.getString("position")));
            displayView(item);
            item.setChecked(true);

        } else {

            MenuItem item = navigationView.getMenu().getItem(0);
            displayView(item);
            item.setChecked(true);
        }

    }

    @Override
    public void onBackPressed() {

       // Closes the activity at once, even while the drawer is open.
       finish();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        displayView(item);
        // Returning true lets NavigationView show the item as selected.
        return true;
    }

    private void displayView(MenuItem item) {
        // update the main content by replacing fragments
        Fragment fragment = null;

        int itemId = item.getItemId();
        // Only these two ids produce a fragment; any other item leaves fragment null, and the case
        // is only logged.
        if (itemId == R.id.hod_approve) {
            fragment = new HODFragment();

        } else if (itemId == R.id.admin_approve) {
            fragment = new AdminFragment();
        }

        if (fragment != null) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layoutclg);
            drawer.closeDrawer(GravityCompat.START);
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.frame_containerclg, fragment).commit();
           if(fragment!=null) {
               fragment.onResume();
           }
            } else {
                // error in creating fragment
                Log.e("HomeActivity", "Error in creating fragment");
            }
        }

    }
