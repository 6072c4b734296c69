package com.belnedor;

import android.content.Intent;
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

import com.belnedor.leave.AdminApprove;
import com.belnedor.leave.LeaveApplicationNew;
import com.belnedor.leave.StudentLeaveActivity;
import com.belnedor.leave.leaveApproval;
import com.belnedor.leaveapproval.LeaveApprovalActivity;
import com.belnedor.leaveapproval.LeaveApprovalClg;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static String tag = "HomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Controller aController = (Controller) getApplicationContext();

        // an unregistered device goes to the registration form
        if (!aController.getisregvalue(this)) {
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
            return;
        }

        // the session and the user's role come from the registration
        aController.SaveSessionInSP(this, aController.getSessionID(this));
        String type = aController.getIsManagment(this);
        aController.SaveUserTypeSP(this, type, type, type);

        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // open the menu position passed in the intent, or the first item
        String position = getIntent().getStringExtra("position");
        MenuItem item = navigationView.getMenu().getItem(position == null ? 0 : Integer.parseInt(position));
        displayView(item);
        item.setChecked(true);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        displayView(item);
        return true;
    }

    private void displayView(MenuItem item) {
        Fragment fragment = null;
        Class<?> activity = null;

        int itemId = item.getItemId();
        // the screen of each menu item
        if (itemId == R.id.nav_leave_status) {
            fragment = new LeaveApplicationNew();
        } else if (itemId == R.id.nav_leave_approval_clg) {
            activity = LeaveApprovalClg.class;
        } else if (itemId == R.id.nav_leave_approval) {
            activity = LeaveApprovalActivity.class;
        } else if (itemId == R.id.nav_admin_approve) {
            fragment = new AdminApprove();
        } else if (itemId == R.id.nav_student_leave) {
            fragment = new StudentLeaveActivity();
        } else if (itemId == R.id.nav_student_leave_approval) {
            fragment = new leaveApproval();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        if (fragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            setTitle(item.getTitle());
        } else if (activity != null) {
            startActivity(new Intent(this, activity));
        } else {
            Log.e(tag, "Error in creating fragment");
        }
    }
}
