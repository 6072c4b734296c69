/*
 * Robolectric tests of leave applications, their status and their approvals at replacement, HR,
 * HOD, admin, management and class-teacher level, run against the test server whose in-memory
 * Store tables they seed and read directly. as() registers a seed employee and drains started
 * activities, so it must come before a test opens screens for that user; helpers then open
 * HomeActivity at a drawer position, find list rows by the joined texts of their TextViews, and
 * wait for and clear toasts. Rows made by waiting() are kept in added and removed after each test,
 * while rows made by leave(), studentLeave() or Store.table(...).add are removed in the test's own
 * finally. Blocks synchronized on Store.class keep the server from answering until the screen is
 * gone.
 */
package com.belnedor.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnedor.Controller;
import com.belnedor.HomeActivity;
import com.belnedor.R;
import com.belnedor.TestSupport;
import com.belnedor.leaveapproval.HRFragment;
import com.belnedor.leaveapproval.LeaveApprovalActivity;
import com.belnedor.leaveapproval.LeaveApprovalClg;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import schoolserver.Store;

/** Leave: applying, the applicant's status, and the approvals, on the school server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** The applications that the test added to the server's store. */
    final List<Map<String, String>> added = new ArrayList<>();

    @After
    public void removeAdded() {
        // removeAll matches by map equality; the list holds the very maps the Store's add
        // returned.
        Store.table("LeaveApp").rows.removeAll(added);
    }

    /** The day so many days from today, as the app writes dates. */
    static String day(int offset) {
        // Uses the default time zone, so a test that changes it changes what today is.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Locale.US keeps the month as an English three-letter abbreviation whatever the machine's
        // locale; offset 0 is today.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(c.getTime());
    }

    /** The activity that HomeActivity's menu item starts. */
    static <T extends Activity> T started(String position, Class<T> type) {
        // The HomeActivity item starts another activity, and the Intent it started is built into
        // that activity.
        Intent i = shadowOf(TestSupport.open(position)).getNextStartedActivity();
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static String texts(View v) {
        // Every TextView subclass, including buttons, check boxes and edit fields, ends here and
        // adds its text and a "|"; so a row with Approve and Reject buttons ends
        // "Approve|Reject|", and an empty field adds a lone "|".
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        // Depth-first over the group's children; a view that is neither a TextView nor a group
        // adds nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The row on screen whose texts hold the text, or null. */
    static View find(ListView list, String text) {
        // Only children on screen are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the list to show a row holding the text, and gives that row. */
    static View row(ListView list, String text) throws InterruptedException {
        // Waits until some row on screen holds the text, then looks again to return it.
        TestSupport.waitFor(() -> find(list, text) != null);
        return find(list, text);
    }

    static void text(View v, int id, String value) {
        ((EditText) v.findViewById(id)).setText(value);
    }

    /** The row's first view of the type (the approval adapters give their check box and remarks the row's index as id). */
    static <T extends View> T first(View v, Class<T> type) {
        // Checks the view itself before its children, depth-first, and returns the first match.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view; a toast that follows is the click's. */
    static void click(View v, int id) {
        // Clearing first means a later toast() waits for this click's toast, not one left from
        // earlier.
        ShadowToast.reset();
        v.findViewById(id).performClick();
    }

    /** Registers as the seed employee, as the registration form does. */
    static void as(String code, boolean management) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains every Intent started so far, so the one left after registering is the
        // registration's start of HomeActivity, which is then discarded.
        while (app.getNextStartedActivity() != null) {
            // the activities started so far are done with
        }
        TestSupport.register(code, management);
        app.getNextStartedActivity();
        // The registration's toast is cleared so it is not read as the next step's.
        ShadowToast.reset();
    }

    /** Whether a "Submitting" progress dialog shows. */
    static boolean sending() {
        // The latest dialog may be one closed earlier, so only a showing dialog counts.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** Waits for a toast and gives its text. */
    static String toast() throws InterruptedException {
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String t = ShadowToast.getTextOfLatestToast();
        // Reset after reading, so the next call waits for a new toast.
        ShadowToast.reset();
        return t;
    }

    /** The leave form as LeaveApplicationNew's button opens it, its leave types loaded. */
    static LeaveApply form() throws InterruptedException {
        HomeActivity home = TestSupport.open("1");
        click(home.getWindow().getDecorView(), R.id.fab_leave);
        Intent i = shadowOf(home).getNextStartedActivity();
        // "IsEdit" "0" marks a new application, not an edit.
        assertEquals("0", i.getStringExtra("IsEdit"));
        LeaveApply form = Robolectric.buildActivity(LeaveApply.class, i).setup().get();
        // Leave types arrive from the server; applying before they load would have no type to
        // send.
        TestSupport.waitFor(() -> ((Spinner) form.findViewById(R.id.lnm)).getCount() > 0);
        return form;
    }

    /** Applies for leave from and to the days given, as the registered employee. */
    static void apply(int from, int to, String subject) throws InterruptedException {
        View form = form().getWindow().getDecorView();
        // The dates are set as text straight into the fields, without their pickers.
        text(form, R.id.strtdt, day(from));
        text(form, R.id.tilldt, day(to));
        text(form, R.id.edt_subject, subject);
        text(form, R.id.reason, "Family function");
        click(form, R.id.save);
        assertEquals("Submitted Successfully...", toast());
    }

    /** A pending leave application of the employee for the day, as the server keeps one. */
    static Map<String, String> leave(String empId, int day, String reason) {
        Store.Table apps = Store.table("LeaveApp");
        // The Store's add returns the row map, which the caller keeps to remove it in its finally.
        return apps.add(String.valueOf(apps.nextId("ReqID")), "1", empId, "1", "1024", day(day), day(day), "1", "Full Day",
                day(0), "Visit", reason, "9833445566", "7 Canal Colony", "Pending", "");
    }

    /** A student's leave for the day, waiting with the class teacher of VII-A. */
    static Map<String, String> studentLeave(String companyId, String studentId, int day, String reason) {
        Store.Table leaves = Store.table("StudentLeave");
        return leaves.add(String.valueOf(leaves.nextId("LeaveID")), companyId, "7", studentId, "11", "71", day(day), day(day),
                reason, "Pending");
    }

    /** The class teacher (registered) clicks the button on the student's pending leave; gives the toast that follows. */
    static String teacherDecides(String student, int button) throws InterruptedException {
        // Opens the class teacher's pending list and clicks the button in the row holding the
        // student's name.
        click(row(TestSupport.open("16").findViewById(R.id.listPending), student), button);
        return toast();
    }

    /** HomeActivity at the drawer item, held so that a test can destroy it (the user leaves the screen). */
    static ActivityController<HomeActivity> screen(String position) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("position", position);
        // Returns the controller rather than the activity so the test can pause, stop and destroy
        // it.
        return Robolectric.buildActivity(HomeActivity.class, in).setup();
    }

    /** Detaches and attaches the fragment the screen shows, as coming back to it does: its view is made again. */
    static View remade(FragmentActivity screen, int frame) {
        Fragment f = screen.getSupportFragmentManager().findFragmentById(frame);
        // f.getView() then returns the new view, in which the test checks that the list was filled
        // only once.
        TestSupport.remake(f);
        return f.getView();
    }

    /** Picks the employee on the management screen (AdminApprove), as choosing the name from its drop-down does. */
    static void choose(View screen, String name) throws InterruptedException {
        AutoCompleteTextView employee = screen.findViewById(R.id.autoCompleteTextView);
        // The adapter is set once the employee list has loaded; choosing before then would find no
        // listener data.
        TestSupport.waitFor(() -> employee.getAdapter() != null);
        employee.setText(name);
        // The listener is called directly with position 0 after the text is set, as the first
        // drop-down suggestion's pick would be, without showing the drop-down.
        employee.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** LeaveApprovalActivity (HomeActivity's item 6) showing its slide menu's item. */
    static ListView approvals(int item) throws InterruptedException {
        LeaveApprovalActivity a = started("6", LeaveApprovalActivity.class);
        ((ListView) a.findViewById(R.id.list_slidermenu)).performItemClick(null, item, item);
        // LeaveApprovalActivity's fragments go through the framework FragmentManager, so its
        // pending transactions are run now, so the list is there to find.
        a.getFragmentManager().executePendingTransactions();
        return a.findViewById(android.R.id.list);
    }

    /** Rahul Verma's applications of a day each, from the day so many days ahead, waiting in the status given
     * (Anita Sharma is his replacement); they go when the test ends. */
    List<Map<String, String>> waiting(int from, int count, String status) {
        Store.Table apps = Store.table("LeaveApp");
        List<Map<String, String>> rows = new ArrayList<>();
        // One application per day: from 100 with count 12 gives the days 100 to 111.
        for (int d = from; d < from + count; d++) {
            rows.add(apps.add(String.valueOf(apps.nextId("ReqID")), "1", "1045", "1", "1024", day(d), day(d), "1", "Full Day",
                    day(0), "Visit", "Family function", "9833445566", "7 Canal Colony", status, ""));
        }
        // Kept in added so removeAdded drops them after the test, whatever it asserts.
        added.addAll(rows);
        return rows;
    }

    /** Moves the list by so many screens (back up when negative), as a finger does. */
    static void scroll(ListView list, int screens) {
        for (int i = 0; i < Math.abs(screens); i++) {
            // Each step moves one pixel less than the list's height, about a screen; the sign of
            // screens picks down or up.
            list.scrollListBy(Integer.signum(screens) * (list.getHeight() - 1));
        }
    }

    /** Approves the ticked rows, whose first is of the day so many days ahead, and scrolls the list to its end when its
     * reload has been fetched and the screen is not yet told of it, as a user may; waits for the list to start at the next day. */
    static void approveScrollingWhileItReloads(ListView list, int first) throws InterruptedException {
        click((View) list.getParent(), R.id.btnapp);
        assertEquals("Successfull", toast());
        // While the main looper is idle the reload's reply has not been posted; polling up to 2000
        // times 10 ms stops as soon as it has, before the looper runs it, so the scroll below
        // happens in between.
        for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Twice as many screens as the list has rows is well past its end.
        scroll(list, 2 * list.getCount());
        // The decided first day leaves the reloaded list and the next day is still shown.
        TestSupport.waitFor(() -> find(list, day(first + 1)) != null && find(list, day(first)) == null);
    }

    /** The replacement person (registered) ticks the rows of these days and approves or rejects them; gives the reloaded list. */
    static ListView replacementDecides(int button, String... days) throws InterruptedException {
        ListView list = approvals(1);
        for (String d : days) {
            // Each day's row is found and its first check box ticked.
            first(row(list, d), CheckBox.class).performClick();
        }
        click((View) list.getParent(), button);
        assertEquals("Successfull", toast());
        // The list reloads after the decision; the first ticked day leaving it shows the reload is
        // in.
        TestSupport.waitFor(() -> find(list, days[0]) == null);
        return list;
    }

    @Test
    public void anEmployeeAppliesAndSeesItPending() throws Exception {
        as("EMP042", false);
        LeaveApply form = form();
        // The contact address and phone come from the registered employee's profile.
        assertEquals("14 Green Park, Sector 5", ((EditText) form.findViewById(R.id.cntct)).getText().toString());
        assertEquals("9812345678", ((EditText) form.findViewById(R.id.cntctno)).getText().toString());
        apply(30, 31, "Wedding");

        ListView mine = TestSupport.open("1").findViewById(R.id.list_leave);
        // The applicant's own list at position "1" shows the range, the days with the leave type
        // and the status.
        assertEquals("from " + day(30) + " to " + day(31) + "|2 day -Casual Leave|Pending|",
                texts(row(mine, "from " + day(30))));
        // Item 0 of the approvals screen is the applicant's status list, with its own row format.
        ListView status = approvals(0);
        assertEquals(day(30) + " - " + day(31) + "|2 day -Casual Leave|Pending|", texts(row(status, day(30))));
    }

    @Test
    public void aViewMadeAgainListsEachItemOnce() throws Exception {
        as("EMP042", false);
        Map<String, String> leave = leave("1024", 95, "Family function");
        try {
            // the leave status list, the form's leave types and the management screen's employees
            HomeActivity home = TestSupport.open("1");
            // The count includes the seeded leave, so the list is known to be filled before its
            // view is made again.
            int leaves = ((ListView) row(home.findViewById(R.id.list_leave), "from " + day(95)).getParent()).getCount();
            ListView mine = remade(home, R.id.frame_container).findViewById(R.id.list_leave);
            TestSupport.waitFor(() -> mine.getAdapter() != null);
            // The same count after the view is made again means nothing was appended twice; the
            // leave types and the management screen's employees are checked the same way.
            assertEquals(leaves, mine.getCount());

            LeaveApply form = form();
            int types = ((Spinner) form.findViewById(R.id.lnm)).getCount();
            Spinner type = remade(form, android.R.id.content).findViewById(R.id.lnm);
            TestSupport.waitFor(() -> type.getCount() > 0);
            assertEquals(types, type.getCount());

            HomeActivity admin = TestSupport.open("14");
            AutoCompleteTextView employee = admin.findViewById(R.id.autoCompleteTextView);
            TestSupport.waitFor(() -> employee.getAdapter() != null);
            int employees = employee.getAdapter().getCount();
            AutoCompleteTextView again = remade(admin, R.id.frame_container).findViewById(R.id.autoCompleteTextView);
            TestSupport.waitFor(() -> again.getAdapter() != null);
            assertEquals(employees, again.getAdapter().getCount());
        } finally {
            Store.table("LeaveApp").rows.remove(leave);
        }
    }

    @Test
    public void leavingTheStatusScreenBeforeItsReplyThenComingBackShowsTheLeave() throws Exception {
        as("EMP042", false);
        Map<String, String> leave = leave("1024", 96, "Family function");
        try {
            synchronized (Store.class) {
                // the server answers once the test lets go of its store: the screen is gone before the reply
                screen("1").pause().stop().destroy();
            }
            row(TestSupport.open("1").findViewById(R.id.list_leave), "from " + day(96));
        } finally {
            Store.table("LeaveApp").rows.remove(leave);
        }
    }

    @Test
    public void theReplacementThenHrApproveAndARejectionReadsRejected() throws Exception {
        as("EMP051", false);
        apply(40, 41, "Conference");
        apply(42, 42, "Travel");
        // more requests wait for the replacement than the list draws
        List<Map<String, String>> waiting = waiting(100, 12, "Pending");

        as("EMP042", false);
        ListView list = replacementDecides(R.id.btnapp, day(40));
        // Fewer rows are drawn than the list holds, which the waiting rows ensure.
        assertTrue(list.getChildCount() < list.getCount());
        replacementDecides(R.id.btnrej, day(42));
        // The extra rows go before HR's step so HR's list holds only what the test checks.
        Store.table("LeaveApp").rows.removeAll(waiting);

        as("EMP050", true);
        ListView hr = approvals(4);
        View row = row(hr, day(40));
        // HR's row names the applicant after ": ".
        assertTrue(texts(row).contains(": Rahul Verma|"));
        EditText remarks = first(row, EditText.class);
        // The remark is typed between the field gaining and losing focus, as a user would, and
        // must reach the server with the approval.
        remarks.requestFocus();
        remarks.setText("Enjoy the conference");
        remarks.clearFocus();
        first(row, CheckBox.class).performClick();
        click((View) hr.getParent(), R.id.btnapp);
        assertEquals("Successfull", toast());
        assertEquals("Enjoy the conference", Store.table("LeaveApp").first("FromDate", day(40)).get("Remarks"));

        as("EMP051", false);
        ListView status = approvals(0);
        // The applicant sees the HR approval and the replacement's rejection in the status list.
        assertTrue(texts(row(status, day(40))).endsWith("|Approved|"));
        assertTrue(texts(row(status, day(42))).endsWith("|Rejected|"));
    }

    @Test
    public void aRowScrolledAwayAndBackKeepsWhatWasEnteredAndTheListScrollsWhileItReloads() throws Exception {
        waiting(120, 12, "Replacement Approved");
        waiting(170, 12, "Pending");
        // HR's remark, then the replacement's tick
        as("EMP050", true);
        ListView hr = approvals(4);
        EditText remarks = first(row(hr, day(120)), EditText.class);
        remarks.requestFocus();
        remarks.setText("Back on Monday");
        remarks.clearFocus();
        // Scrolling ten screens away and back reuses the row's view, and the remark typed before
        // must still be there and be sent.
        scroll(hr, 10);
        scroll(hr, -10);
        // The check box is ticked after the scroll, so only the remark is tested across it here.
        first(row(hr, day(120)), CheckBox.class).performClick();
        approveScrollingWhileItReloads(hr, 120);
        assertEquals("Back on Monday", Store.table("LeaveApp").first("FromDate", day(120)).get("Remarks"));

        as("EMP042", false);
        ListView list = approvals(1);
        first(row(list, day(170)), CheckBox.class).performClick();
        scroll(list, 10);
        scroll(list, -10);
        // Here the tick is made before the scroll and must survive it.
        assertTrue(first(row(list, day(170)), CheckBox.class).isChecked());
        approveScrollingWhileItReloads(list, 170);
        // The replacement's approval moves the request from Pending to "Replacement Approved".
        assertEquals("Replacement Approved", Store.table("LeaveApp").first("FromDate", day(170)).get("Status"));
    }

    @Test
    public void aTickedLeaveDecidedMeanwhileMakesTheDecisionReadError() throws Exception {
        waiting(160, 4, "Replacement Approved");
        waiting(164, 4, "Pending");
        // Each round uses two rows and d moves on by two: HR handles days 160 to 163 (waiting for
        // HR), the replacement days 164 to 167 (still Pending).
        int d = 160;
        for (int screen : new int[] {4, 1}) {
            // HR's approvals, then the replacement's
            as(screen == 4 ? "EMP050" : "EMP042", screen == 4);
            for (int button : new int[] {R.id.btnapp, R.id.btnrej}) {
                ListView list = approvals(screen);
                first(row(list, day(d)), CheckBox.class).performClick();
                // the next row comes up
                list.scrollListBy(list.getChildAt(0).getHeight());
                first(row(list, day(d + 1)), CheckBox.class).performClick();
                // the first of the two is decided elsewhere before this decision is sent
                Store.table("LeaveApp").first("FromDate", day(d)).put("Status", "Rejected");
                click((View) list.getParent(), button);
                // Approve and reject alike must report "Error".
                assertEquals("Error", toast());
                d += 2;
            }
        }
    }

    @Test
    public void collegeHodForwardsOrRejectsAndTheAdminDecides() throws Exception {
        as("EMP043", false);
        apply(60, 61, "Seminar");
        apply(62, 62, "Exam duty");
        as("EMP042", false);
        // Both applications pass the replacement step so they reach the college HOD list.
        replacementDecides(R.id.btnapp, day(60), day(62));

        as("EMP050", true);
        ListView hod = started("5", LeaveApprovalClg.class).findViewById(R.id.list_pendinglv);
        View row = row(hod, day(60));
        text(row, R.id.edt_remark, "For the admin");
        // Forwarding sends the leave on with the HOD's remark.
        click(row, R.id.btn_forward);
        assertEquals("Leave request has been forwarded to Admin...", toast());

        hod = started("5", LeaveApprovalClg.class).findViewById(R.id.list_pendinglv);
        // A freshly opened HOD list no longer has the forwarded leave.
        assertNull(find(hod, day(60)));
        row = row(hod, day(62));
        text(row, R.id.edt_remark, "Exams are on");
        click(row, R.id.btn_reject);
        assertEquals("Leave Reject Successfully...", toast());

        LeaveApprovalClg clg = started("5", LeaveApprovalClg.class);
        ((NavigationView) clg.findViewById(R.id.nav_viewclg)).getMenu().performIdentifierAction(R.id.admin_approve, 0);
        TestSupport.waitFor(() -> clg.findViewById(R.id.edt_aremark) != null);
        row = row(clg.findViewById(R.id.list_pendinglv), day(60));
        text(row, R.id.edt_aremark, "Approved");
        click(row, R.id.btn_aapproved);
        assertEquals("Leave Approved Successfully...", toast());

        as("EMP043", false);
        ListView mine = TestSupport.open("1").findViewById(R.id.list_leave);
        // The applicant sees the admin's approval and the HOD's rejection.
        assertTrue(texts(row(mine, "from " + day(60))).endsWith("|Approved|"));
        assertTrue(texts(row(mine, "from " + day(62))).endsWith("|Rejected|"));
    }

    @Test
    public void aCollegeListWhoseViewIsMadeAgainShowsEachLeaveOnce() throws Exception {
        // One leave for the HOD list and one forwarded to the admin list, one per menu item.
        waiting(150, 1, "Replacement Approved");
        waiting(151, 1, "Forwarded to Admin");
        as("EMP050", true);
        LeaveApprovalClg clg = started("5", LeaveApprovalClg.class);
        for (int item : new int[] {R.id.hod_approve, R.id.admin_approve}) {
            ((NavigationView) clg.findViewById(R.id.nav_viewclg)).getMenu().performIdentifierAction(item, 0);
            FragmentManager fm = clg.getSupportFragmentManager();
            // Runs the menu's fragment change now so the list found below is the new item's.
            fm.executePendingTransactions();
            String day = day(item == R.id.hod_approve ? 150 : 151);
            row(clg.findViewById(R.id.list_pendinglv), day);
            int shown = ((ListView) clg.findViewById(R.id.list_pendinglv)).getCount();
            // the view is made again, as on a return from the back stack
            TestSupport.remake(fm.findFragmentById(R.id.frame_containerclg));
            ListView list = clg.findViewById(R.id.list_pendinglv);
            row(list, day);
            // The list made again holds as many rows as before, not the earlier rows twice.
            assertEquals(shown, list.getCount());
        }
    }

    @Test
    public void aCollegeReplyThatArrivesAfterTheUserLeftIsDropped() throws Exception {
        waiting(152, 1, "Replacement Approved");
        waiting(153, 1, "Forwarded to Admin");
        as("EMP050", true);
        // The Intent HomeActivity starts for the college approvals, reused with each position
        // below.
        Intent i = shadowOf(TestSupport.open("5")).getNextStartedActivity();
        int[][] remarkAndApprove = {{R.id.edt_remark, R.id.btn_approved}, {R.id.edt_aremark, R.id.btn_aapproved}};
        for (int item = 0; item < 2; item++) {
            // Positions "0" and "1" open the two lists, whose rows use the remark and approve ids
            // paired in remarkAndApprove.
            Intent at = new Intent(i).putExtra("position", String.valueOf(item));
            // the user leaves before the list arrives
            Robolectric.buildActivity(LeaveApprovalClg.class, at).create().start().stop().destroy();
            // and before the decision's answer arrives
            ActivityController<LeaveApprovalClg> screen = Robolectric.buildActivity(LeaveApprovalClg.class, at).setup();
            View row = row(screen.get().findViewById(R.id.list_pendinglv), day(152 + item));
            text(row, remarkAndApprove[item][0], "Approved");
            row.findViewById(remarkAndApprove[item][1]).performClick();
            // Destroyed after the approve click, before the decision's answer.
            screen.pause().stop().destroy();
        }
        long end = System.currentTimeMillis() + 3000;
        // Three seconds of wall-clock waiting let the late replies arrive; the test passes if
        // handling them throws nothing.
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void managementPicksAnEmployeeAndSeesTheirLeave() throws Exception {
        as("EMP042", false);
        apply(80, 81, "Workshop");

        as("EMP050", true);
        View screen = TestSupport.open("14").getWindow().getDecorView();
        AutoCompleteTextView employee = screen.findViewById(R.id.autoCompleteTextView);
        TestSupport.waitFor(() -> employee.getAdapter() != null);
        employee.setText("Anita Sharma");
        // as picking the name from the drop-down does
        employee.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The management row reads name, from, to, reason and status.
        assertEquals("Anita Sharma|" + day(80) + "|" + day(81) + "|Family function|Pending|",
                texts(row(screen.findViewById(R.id.listPending), day(80))));
    }

    @Test
    public void pickingAnotherEmployeeKeepsTheShownListUntilTheirLeaveIsIn() throws Exception {
        Map<String, String> leave = leave("1031", 97, "Family function");
        try {
            as("EMP050", true);
            HomeActivity home = TestSupport.open("14");
            View screen = home.getWindow().getDecorView();
            choose(screen, "Vijay Rao");
            ListView list = screen.findViewById(R.id.listPending);
            // The first employee's leave must be on screen before the switch.
            row(list, day(97));
            AdminApprove admin = (AdminApprove) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            choose(screen, "Meena Iyer");
            // her leave is read, not yet shown: the list on screen and its adapter still agree
            admin.getPendingLeaves.get();
            assertEquals(list.getCount(), list.getAdapter().getCount());
            // Once the reply is shown, the earlier employee's leave is gone.
            TestSupport.waitFor(() -> find(list, day(97)) == null);
        } finally {
            Store.table("LeaveApp").rows.remove(leave);
        }
    }

    @Test
    public void aLeaveWithABlankReasonIsListedForTheEmployee() throws Exception {
        Map<String, String> leave = leave("1031", 98, "");
        try {
            as("EMP050", true);
            View screen = TestSupport.open("14").getWindow().getDecorView();
            choose(screen, "Vijay Rao");
            // A blank reason gives an empty segment, "||", between the dates and the status.
            assertEquals("Vijay Rao|" + day(98) + "|" + day(98) + "||Pending|",
                    texts(row(screen.findViewById(R.id.listPending), day(98))));
        } finally {
            Store.table("LeaveApp").rows.remove(leave);
        }
    }

    @Test
    public void leavingTheEmployeeScreenBeforeItsReplyIsNoCrash() throws Exception {
        as("EMP050", true);
        ActivityController<HomeActivity> home = screen("14");
        View screen = home.get().getWindow().getDecorView();
        AdminApprove admin = (AdminApprove) home.get().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The employee list must be in before choosing.
        TestSupport.waitFor(() -> admin.actvEmp.getAdapter() != null);
        synchronized (Store.class) {
            // the server answers once the test lets go of its store: the screen is gone before the reply
            choose(screen, "Meena Iyer");
            home.pause().stop().destroy();
        }
        // The fragment has left its activity, and waiting on getPendingLeaves then idling runs the
        // reply's handling with no activity, which must not throw.
        assertNull(admin.getActivity());
        admin.getPendingLeaves.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aStudentsLeaveWaitsWithTheClassTeacherUntilDecided() throws Exception {
        Controller app = (Controller) RuntimeEnvironment.getApplication();
        String[][] students = {{"702", "Isha Patel", "S7002"}, {"701", "Kabir Singh", "S7001"}};
        for (int i = 0; i < 2; i++) {
            // a student of VII-A, as the app keeps a student's profile
            app.saveBooleanInSP(app, true, true, students[i][0], students[i][1], "", "9811000013", students[i][2],
                    "Student", students[i][2], "0", "1", "7", "S", "11", "VII", "71", "A", "", "", "");
            View form = TestSupport.open("15").getWindow().getDecorView();
            // The student form shows the student's class.
            assertTrue(((TextView) form.findViewById(R.id.stu)).getText().toString().contains("Class : VII"));
            text(form, R.id.strtdt, day(50 + i));
            // The two leaves cover days 50 to 51 and 51 to 52.
            text(form, R.id.tilldt, day(51 + i));
            text(form, R.id.reason, "Fever");
            click(form, R.id.save);
            assertEquals(" Submitted Successfully", toast());
        }

        as("EMP042", false);
        View screen = TestSupport.open("16").getWindow().getDecorView();
        // Days 49 to 53 take in both leaves.
        text(screen, R.id.leaveFromDate, day(49));
        text(screen, R.id.leaveToDate, day(53));
        click(screen, R.id.btnshowdata);
        ListView pending = screen.findViewById(R.id.listPending);
        click(row(pending, "Isha Patel"), R.id.approveButton);
        assertEquals("Leave Approved Successfully ... ", toast());
        // An approved leave leaves the pending list, as does the rejected one below.
        TestSupport.waitFor(() -> find(pending, "Isha Patel") == null);
        click(row(pending, "Kabir Singh"), R.id.disapproveButton);
        assertEquals("Leave successfully rejected...", toast());
        TestSupport.waitFor(() -> find(pending, "Kabir Singh") == null);
    }

    @Test
    public void showingOtherDaysKeepsTheShownListUntilTheirLeaveIsIn() throws Exception {
        Map<String, String> leave = studentLeave("1", "702", 5, "Fever");
        try {
            as("EMP042", false);
            HomeActivity home = TestSupport.open("16");
            View screen = home.getWindow().getDecorView();
            ListView pending = screen.findViewById(R.id.listPending);
            // The leave of day 5 is on screen before the dates change.
            row(pending, "Isha Patel");
            leaveApproval teacher = (leaveApproval) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            text(screen, R.id.leaveFromDate, day(300));
            text(screen, R.id.leaveToDate, day(301));
            click(screen, R.id.btnshowdata);
            // the leave of those days is read, not yet shown: the list on screen and its adapter still agree
            teacher.getPendingLeaves.get();
            assertEquals(pending.getCount(), pending.getAdapter().getCount());
            // No leave falls in days 300 to 301, so the list ends empty.
            TestSupport.waitFor(() -> pending.getCount() == 0);
        } finally {
            Store.table("StudentLeave").rows.remove(leave);
        }
    }

    @Test
    public void aStudentsLeaveWithABlankReasonIsListed() throws Exception {
        Map<String, String> leave = studentLeave("1", "701", 4, "");
        try {
            as("EMP042", false);
            ListView pending = TestSupport.open("16").findViewById(R.id.listPending);
            // The blank reason shows as an empty segment before the row's two buttons.
            assertEquals("Kabir Singh|" + day(4) + "|" + day(4) + "||Approve|Reject|", texts(row(pending, "Kabir Singh")));
        } finally {
            Store.table("StudentLeave").rows.remove(leave);
        }
    }

    @Test
    public void aRejectionThatFailsIsNotShownAsDone() throws Exception {
        Map<String, String> leave = studentLeave("1", "701", 6, "Fever");
        try {
            as("EMP042", false);
            TestSupport.whileUnanswered("IsUserExist.asmx/deletePendingLeaves",
                    () -> assertEquals("Network error... ", teacherDecides("Kabir Singh", R.id.disapproveButton)));
        } finally {
            Store.table("StudentLeave").rows.remove(leave);
        }
    }

    @Test
    public void aTeacherOfAnotherSchoolApprovesTheirStudentsLeave() throws Exception {
        // A second company with its own teacher and student, so the approval has to follow the
        // teacher's company instead of the first company's.
        Map<String, String> school = Store.table("Company").add("2", "Belnedor Junior School", "S", "7", "2026-2027");
        Map<String, String> teacher = Store.table("Employee").add("2024", "2", "EMP242", "Kavya Menon", "9812300000",
                "kavya@school.example", "Science", "Teacher", "Ravi Menon", "11", "71", "EMP042.png");
        Map<String, String> student = Store.table("Student").add("2701", "2", "S2701", "Tara Menon", "11", "71", "1", "F",
                "02-Feb-2014", "Ravi Menon", "9812300001", "Latha Menon", "9812300002", "3 Bay Road", "S7001.jpg");
        Map<String, String> leave = studentLeave("2", "2701", 3, "Fever");
        try {
            as("EMP242", false);
            assertEquals("Leave Approved Successfully ... ", teacherDecides("Tara Menon", R.id.approveButton));
        } finally {
            Store.table("Company").rows.remove(school);
            Store.table("Employee").rows.remove(teacher);
            Store.table("Student").rows.remove(student);
            Store.table("StudentLeave").rows.remove(leave);
            // Registering as the added teacher leaves Device rows under that employee id, which go
            // with the other rows.
            Store.table("Device").rows.removeAll(Store.table("Device").where("EmpId", "2024"));
        }
    }

    @Test
    public void theDaysCountFullAndHalfDays() throws Exception {
        as("EMP042", false);
        LeaveApply form = form();
        EditText days = form.findViewById(R.id.totdys);
        text(form.getWindow().getDecorView(), R.id.strtdt, day(70));
        text(form.getWindow().getDecorView(), R.id.tilldt, day(72));
        // Days 70 to 72 count both ends, giving 3.
        assertEquals("3", days.getText().toString());
        ((Spinner) form.findViewById(R.id.strttype)).setSelection(1);
        TestSupport.waitFor(() -> days.getText().toString().equals("2.5"));
    }

    @Test
    public void theDaysCountWholeDaysAcrossAClockChange() throws Exception {
        as("EMP042", false);
        TimeZone zone = TimeZone.getDefault();
        // the clocks go forward on 14 March 2027 there
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            LeaveApply form = form();
            text(form.getWindow().getDecorView(), R.id.strtdt, "13-Mar-2027");
            text(form.getWindow().getDecorView(), R.id.tilldt, "15-Mar-2027");
            // The range spans a 23-hour day in that zone, and still counts 3 whole days.
            assertEquals("3", ((EditText) form.findViewById(R.id.totdys)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anEmptyRequiredFieldShowsItsErrorAndSendsNothing() throws Exception {
        as("EMP042", false);
        LeaveApply form = form();
        text(form.getWindow().getDecorView(), R.id.reason, "Family function");
        click(form.getWindow().getDecorView(), R.id.save);
        // With the subject empty, the save sets R.string.empty as its error.
        assertEquals(form.getString(R.string.empty), ((EditText) form.findViewById(R.id.edt_subject)).getError().toString());
        // No progress dialog means the application was not sent.
        assertFalse(sending());

        View student = TestSupport.open("15").getWindow().getDecorView();
        click(student, R.id.save);
        // The student form at position "15" checks its empty reason the same way.
        assertEquals(form.getString(R.string.empty), ((EditText) student.findViewById(R.id.reason)).getError().toString());
        assertFalse(sending());
    }

    @Test
    public void aDrawerItemTheUsersTypeDoesNotAllowIsAbsent() throws Exception {
        as("EMP051", false);
        ListView faculty = started("6", LeaveApprovalActivity.class).findViewById(R.id.list_slidermenu);
        // A non-management employee sees only the first two items.
        assertEquals("My Leave Status|Replacement Approval|", texts(faculty));

        as("EMP050", true);
        ListView management = started("6", LeaveApprovalActivity.class).findViewById(R.id.list_slidermenu);
        // Management sees all five.
        assertEquals("My Leave Status|Replacement Approval|HOD Approval|Admin Approval|HR Approval|", texts(management));
    }

    @Test
    public void anAdminWhoIsAlsoHrButNotHodOpensTheHrItem() throws Exception {
        as("EMP050", true);
        Intent i = shadowOf(TestSupport.open("6")).getNextStartedActivity();
        Controller app = (Controller) RuntimeEnvironment.getApplication();
        // The flags are stored after the Intent is taken but before the activity is built, so the
        // menu is made for a user who is admin and HR but not HOD, as the test's name has it.
        app.SaveUserTypeSP(app, "0", "1", "1");
        LeaveApprovalActivity a = Robolectric.buildActivity(LeaveApprovalActivity.class, i).setup().get();
        ListView menu = a.findViewById(R.id.list_slidermenu);
        assertEquals("My Leave Status|Replacement Approval|Admin Approval|HR Approval|", texts(menu));
        // With HOD left out, the HR item is at position 3, and it must open HRFragment with a
        // matching title.
        menu.performItemClick(null, 3, 3);
        a.getFragmentManager().executePendingTransactions();
        assertTrue(a.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HRFragment);
        assertEquals("HR Approval", a.getActionBar().getTitle().toString());
    }

    @Test
    public void withoutInternetTheApprovalsScreenWarns() throws Exception {
        as("EMP051", false);
        Intent i = shadowOf(TestSupport.open("6")).getNextStartedActivity();
        // The network is marked inactive before the activity is built, so its start sees no
        // connection and shows the alert.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        Robolectric.buildActivity(LeaveApprovalActivity.class, i).setup();
        assertEquals("Internet Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
