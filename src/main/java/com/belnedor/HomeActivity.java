/*
 * Main screen behind a navigation drawer. On creation it sends a device that is not registered to
 * RegisterActivity and finishes; otherwise it saves the session and role from the Controller and
 * shows one drawer entry. Every drawer choice goes through displayView, both the first one from
 * onCreate and each later tap through onNavigationItemSelected. displayView maps the item id
 * either to a fragment, which is swapped into frame_container, or to an activity, which is started
 * on top.
 */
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

import com.belnedor.AllFragment.AcademicPlanner_LPDD;
import com.belnedor.AllFragment.BusAttendance;
import com.belnedor.AllFragment.CredentialBookEntry;
import com.belnedor.AllFragment.HomeWorkEntry;
import com.belnedor.AllFragment.MessMenu;
import com.belnedor.AllFragment.MyCredentialBook;
import com.belnedor.AllFragment.MyProfile;
import com.belnedor.AllFragment.MyTimeTable;
import com.belnedor.AllFragment.NoticeShow;
import com.belnedor.AllFragment.SchoolHoliday;
import com.belnedor.AllFragment.StudentAchievement;
import com.belnedor.AllFragment.StudentSearch;
import com.belnedor.Query.FacultyQuery;
import com.belnedor.Query.StudentQuery;
import com.belnedor.attendance.Attendance;
import com.belnedor.attendance.AttendanceClg;
import com.belnedor.attendance.StaffAtt;
import com.belnedor.attendance.StuAttenActivity;
import com.belnedor.empChat.userlists;
import com.belnedor.event.eventList;
import com.belnedor.leave.AdminApprove;
import com.belnedor.leave.LeaveApplicationNew;
import com.belnedor.leave.StudentLeaveActivity;
import com.belnedor.leave.leaveApproval;
import com.belnedor.leaveapproval.LeaveApprovalActivity;
import com.belnedor.leaveapproval.LeaveApprovalClg;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Log tag, used only when a menu id has no screen.
     */
    private static String tag = "HomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be the Controller class, or this cast throws
        // ClassCastException before anything is shown.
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
        // The same role string is passed for all three parameters.
        aController.SaveUserTypeSP(this, type, type, type);

        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the drawer indicator on the toolbar and opens or closes the drawer when
        // it is tapped.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState runs after the listener is added, so the indicator matches the drawer's
        // current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // open the menu position passed in the intent, or the first item
        String position = getIntent().getStringExtra("position");
        // "position" indexes the menu's top-level items: no extra gives item 0, and "18" gives the
        // nineteenth item. A value that is not an integer throws NumberFormatException, and the
        // index must exist in the menu.
        MenuItem item = navigationView.getMenu().getItem(position == null ? 0 : Integer.parseInt(position));
        displayView(item);
        // The listener is not called for this programmatic display, so the checked highlight is
        // set here by hand.
        item.setChecked(true);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        displayView(item);
        // Returning true lets NavigationView show the tapped item as the selected one.
        return true;
    }

    /**
     * Picks the screen for a menu item by its id. A fragment replaces the content area and takes
     * the item's title; an activity is started and the title stays as it is. An id with no branch
     * only logs.
     */
    private void displayView(MenuItem item) {
        // At most one of these two is set by the chain below; both stay null for an id that is not
        // listed.
        Fragment fragment = null;
        Class<?> activity = null;

        int itemId = item.getItemId();
        // the screen of each menu item
        if (itemId == R.id.nav_profile) {
            fragment = new MyProfile();
        } else if (itemId == R.id.nav_leave_status) {
            fragment = new LeaveApplicationNew();
        } else if (itemId == R.id.nav_faculty_query) {
            fragment = new FacultyQuery();
        } else if (itemId == R.id.nav_attendance) {
            fragment = new Attendance();
        } else if (itemId == R.id.nav_attendance_clg) {
            fragment = new AttendanceClg();
        } else if (itemId == R.id.nav_leave_approval_clg) {
            activity = LeaveApprovalClg.class;
        } else if (itemId == R.id.nav_leave_approval) {
            activity = LeaveApprovalActivity.class;
        } else if (itemId == R.id.nav_notice) {
            fragment = new NoticeShow();
        } else if (itemId == R.id.nav_result) {
            fragment = new Result();
        } else if (itemId == R.id.nav_result_faculty) {
            fragment = new ResultFaculty();
        } else if (itemId == R.id.nav_bus) {
            fragment = Busdetaile.newInstance(10);
        } else if (itemId == R.id.nav_bus_attendance) {
            fragment = new BusAttendance();
        } else if (itemId == R.id.nav_staff_att) {
            fragment = new StaffAtt();
        } else if (itemId == R.id.nav_student_att) {
            fragment = new StuAttenActivity();
        } else if (itemId == R.id.nav_admin_approve) {
            fragment = new AdminApprove();
        } else if (itemId == R.id.nav_student_leave) {
            fragment = new StudentLeaveActivity();
        } else if (itemId == R.id.nav_student_leave_approval) {
            fragment = new leaveApproval();
        } else if (itemId == R.id.nav_academic) {
            fragment = new AcademicPlanner_LPDD();
        } else if (itemId == R.id.nav_homework) {
            fragment = new HomeWorkEntry();
        } else if (itemId == R.id.nav_timetable) {
            fragment = new MyTimeTable();
        } else if (itemId == R.id.nav_student_search) {
            fragment = new StudentSearch();
        } else if (itemId == R.id.nav_achievement) {
            fragment = new StudentAchievement();
        } else if (itemId == R.id.nav_credential_entry) {
            fragment = new CredentialBookEntry();
        } else if (itemId == R.id.nav_credential) {
            fragment = new MyCredentialBook();
        } else if (itemId == R.id.nav_discipline) {
            fragment = new Discipline();
        } else if (itemId == R.id.nav_monthly_report) {
            fragment = new MonthlyReport();
        } else if (itemId == R.id.nav_holiday) {
            fragment = new SchoolHoliday();
        } else if (itemId == R.id.nav_working_days) {
            fragment = new SchoolRunningStatusActivity();
        } else if (itemId == R.id.nav_mess_menu) {
            fragment = new MessMenu();
        } else if (itemId == R.id.nav_events) {
            fragment = new eventList();
        } else if (itemId == R.id.nav_student_query) {
            fragment = new StudentQuery();
        } else if (itemId == R.id.nav_chat) {
            fragment = new userlists();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes whichever way the item is handled, including the error case.
        drawer.closeDrawer(GravityCompat.START);
        if (fragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            // replace removes whatever fragment frame_container held. The commit is asynchronous,
            // so the new fragment's views exist only after the pending transactions run.
            manager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            // Only fragments retitle this activity; a started activity shows its own title.
            setTitle(item.getTitle());
        } else if (activity != null) {
            startActivity(new Intent(this, activity));
        } else {
            // Nothing is shown for this item, and the current screen stays.
            Log.e(tag, "Error in creating fragment");
        }
    }
}
