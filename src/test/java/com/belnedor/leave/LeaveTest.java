package com.belnedor.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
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
import com.belnedor.leaveapproval.LeaveApprovalActivity;
import com.belnedor.leaveapproval.LeaveApprovalClg;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import schoolserver.Store;

/** Leave: applying, the applicant's status, and the approvals, on the school server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** The day so many days from today, as the app writes dates. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(c.getTime());
    }

    /** The activity that HomeActivity's menu item starts. */
    static <T extends Activity> T started(String position, Class<T> type) {
        Intent i = shadowOf(TestSupport.open(position)).getNextStartedActivity();
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The row on screen whose texts hold the text, or null. */
    static View find(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the list to show a row holding the text, and gives that row. */
    static View row(ListView list, String text) throws InterruptedException {
        TestSupport.waitFor(() -> find(list, text) != null);
        return find(list, text);
    }

    static void text(View v, int id, String value) {
        ((EditText) v.findViewById(id)).setText(value);
    }

    /** The row's first view of the type (the approval adapters give their check box and remarks the row's index as id). */
    static <T extends View> T first(View v, Class<T> type) {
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
        ShadowToast.reset();
        v.findViewById(id).performClick();
    }

    /** Registers as the seed employee, as the registration form does. */
    static void as(String code, boolean management) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // the activities started so far are done with
        }
        TestSupport.register(code, management);
        app.getNextStartedActivity();
        ShadowToast.reset();
    }

    /** Whether a "Submitting" progress dialog shows. */
    static boolean sending() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** Waits for a toast and gives its text. */
    static String toast() throws InterruptedException {
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String t = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return t;
    }

    /** The leave form as LeaveApplicationNew's button opens it, its leave types loaded. */
    static LeaveApply form() throws InterruptedException {
        HomeActivity home = TestSupport.open("1");
        click(home.getWindow().getDecorView(), R.id.fab_leave);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals("0", i.getStringExtra("IsEdit"));
        LeaveApply form = Robolectric.buildActivity(LeaveApply.class, i).setup().get();
        TestSupport.waitFor(() -> ((Spinner) form.findViewById(R.id.lnm)).getCount() > 0);
        return form;
    }

    /** Applies for leave from and to the days given, as the registered employee. */
    static void apply(int from, int to, String subject) throws InterruptedException {
        View form = form().getWindow().getDecorView();
        text(form, R.id.strtdt, day(from));
        text(form, R.id.tilldt, day(to));
        text(form, R.id.edt_subject, subject);
        text(form, R.id.reason, "Family function");
        click(form, R.id.save);
        assertEquals("Submitted Successfully...", toast());
    }

    /** LeaveApprovalActivity (HomeActivity's item 6) showing its slide menu's item. */
    static ListView approvals(int item) throws InterruptedException {
        LeaveApprovalActivity a = started("6", LeaveApprovalActivity.class);
        ((ListView) a.findViewById(R.id.list_slidermenu)).performItemClick(null, item, item);
        a.getFragmentManager().executePendingTransactions();
        return a.findViewById(android.R.id.list);
    }

    /** The replacement person (registered) ticks the rows of these days and approves or rejects them; gives the reloaded list. */
    static ListView replacementDecides(int button, String... days) throws InterruptedException {
        ListView list = approvals(1);
        for (String d : days) {
            first(row(list, d), CheckBox.class).performClick();
        }
        click((View) list.getParent(), button);
        assertEquals("Successfull", toast());
        TestSupport.waitFor(() -> find(list, days[0]) == null);
        return list;
    }

    @Test
    public void anEmployeeAppliesAndSeesItPending() throws Exception {
        as("EMP042", false);
        LeaveApply form = form();
        assertEquals("14 Green Park, Sector 5", ((EditText) form.findViewById(R.id.cntct)).getText().toString());
        assertEquals("9812345678", ((EditText) form.findViewById(R.id.cntctno)).getText().toString());
        apply(30, 31, "Wedding");

        ListView mine = TestSupport.open("1").findViewById(R.id.list_leave);
        assertEquals("from " + day(30) + " to " + day(31) + "|2 day -Casual Leave|Pending|",
                texts(row(mine, "from " + day(30))));
        ListView status = approvals(0);
        assertEquals(day(30) + " - " + day(31) + "|2 day -Casual Leave|Pending|", texts(row(status, day(30))));
    }

    @Test
    public void theReplacementThenHrApproveAndARejectionReadsRejected() throws Exception {
        as("EMP051", false);
        apply(40, 41, "Conference");
        apply(42, 42, "Travel");
        // more requests wait for the replacement than the list draws
        Store.Table apps = Store.table("LeaveApp");
        List<Map<String, String>> waiting = new ArrayList<>();
        for (int d = 100; d < 112; d++) {
            waiting.add(apps.add(String.valueOf(apps.nextId("ReqID")), "1", "1045", "1", "1024", day(d), day(d), "1", "Full Day",
                    day(0), "Visit", "Family function", "9833445566", "7 Canal Colony", "Pending", ""));
        }

        as("EMP042", false);
        ListView list = replacementDecides(R.id.btnapp, day(40));
        assertTrue(list.getChildCount() < list.getCount());
        replacementDecides(R.id.btnrej, day(42));
        apps.rows.removeAll(waiting);

        as("EMP050", true);
        ListView hr = approvals(4);
        View row = row(hr, day(40));
        assertTrue(texts(row).contains(": Rahul Verma|"));
        EditText remarks = first(row, EditText.class);
        remarks.requestFocus();
        remarks.setText("Enjoy the conference");
        remarks.clearFocus();
        first(row, CheckBox.class).performClick();
        click((View) hr.getParent(), R.id.btnapp);
        assertEquals("Successfull", toast());
        assertEquals("Enjoy the conference", Store.table("LeaveApp").first("FromDate", day(40)).get("Remarks"));

        as("EMP051", false);
        ListView status = approvals(0);
        assertTrue(texts(row(status, day(40))).endsWith("|Approved|"));
        assertTrue(texts(row(status, day(42))).endsWith("|Rejected|"));
    }

    @Test
    public void collegeHodForwardsOrRejectsAndTheAdminDecides() throws Exception {
        as("EMP043", false);
        apply(60, 61, "Seminar");
        apply(62, 62, "Exam duty");
        as("EMP042", false);
        replacementDecides(R.id.btnapp, day(60), day(62));

        as("EMP050", true);
        ListView hod = started("5", LeaveApprovalClg.class).findViewById(R.id.list_pendinglv);
        View row = row(hod, day(60));
        text(row, R.id.edt_remark, "For the admin");
        click(row, R.id.btn_forward);
        assertEquals("Leave request has been forwarded to Admin...", toast());

        hod = started("5", LeaveApprovalClg.class).findViewById(R.id.list_pendinglv);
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
        assertTrue(texts(row(mine, "from " + day(60))).endsWith("|Approved|"));
        assertTrue(texts(row(mine, "from " + day(62))).endsWith("|Rejected|"));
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
        assertEquals("Anita Sharma|" + day(80) + "|" + day(81) + "|Family function|Pending|",
                texts(row(screen.findViewById(R.id.listPending), day(80))));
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
            assertTrue(((TextView) form.findViewById(R.id.stu)).getText().toString().contains("Class : VII"));
            text(form, R.id.strtdt, day(50 + i));
            text(form, R.id.tilldt, day(51 + i));
            text(form, R.id.reason, "Fever");
            click(form, R.id.save);
            assertEquals(" Submitted Successfully", toast());
        }

        as("EMP042", false);
        View screen = TestSupport.open("16").getWindow().getDecorView();
        text(screen, R.id.leaveFromDate, day(49));
        text(screen, R.id.leaveToDate, day(53));
        click(screen, R.id.btnshowdata);
        ListView pending = screen.findViewById(R.id.listPending);
        click(row(pending, "Isha Patel"), R.id.approveButton);
        assertEquals("Leave Approved Successfully ... ", toast());
        TestSupport.waitFor(() -> find(pending, "Isha Patel") == null);
        click(row(pending, "Kabir Singh"), R.id.disapproveButton);
        assertEquals("Leave successfully rejected...", toast());
        TestSupport.waitFor(() -> find(pending, "Kabir Singh") == null);
    }

    @Test
    public void theDaysCountFullAndHalfDays() throws Exception {
        as("EMP042", false);
        LeaveApply form = form();
        EditText days = form.findViewById(R.id.totdys);
        text(form.getWindow().getDecorView(), R.id.strtdt, day(70));
        text(form.getWindow().getDecorView(), R.id.tilldt, day(72));
        assertEquals("3", days.getText().toString());
        ((Spinner) form.findViewById(R.id.strttype)).setSelection(1);
        TestSupport.waitFor(() -> days.getText().toString().equals("2.5"));
    }

    @Test
    public void anEmptyRequiredFieldShowsItsErrorAndSendsNothing() throws Exception {
        as("EMP042", false);
        LeaveApply form = form();
        text(form.getWindow().getDecorView(), R.id.reason, "Family function");
        click(form.getWindow().getDecorView(), R.id.save);
        assertEquals(form.getString(R.string.empty), ((EditText) form.findViewById(R.id.edt_subject)).getError().toString());
        assertFalse(sending());

        View student = TestSupport.open("15").getWindow().getDecorView();
        click(student, R.id.save);
        assertEquals(form.getString(R.string.empty), ((EditText) student.findViewById(R.id.reason)).getError().toString());
        assertFalse(sending());
    }

    @Test
    public void aDrawerItemTheUsersTypeDoesNotAllowIsAbsent() throws Exception {
        as("EMP051", false);
        ListView faculty = started("6", LeaveApprovalActivity.class).findViewById(R.id.list_slidermenu);
        assertEquals("My Leave Status|Replacement Approval|", texts(faculty));

        as("EMP050", true);
        ListView management = started("6", LeaveApprovalActivity.class).findViewById(R.id.list_slidermenu);
        assertEquals("My Leave Status|Replacement Approval|HOD Approval|Admin Approval|HR Approval|", texts(management));
    }
}
