/*
 * Robolectric tests that drive the school and college attendance screens against the test server
 * started once for the class, with each test first registered as one employee. Static helpers poll
 * while advancing the main looper's clock, pick dates through the dialog that a field opens, and
 * turn each Intent a screen starts into the next activity. A test walks from HomeActivity at a
 * drawer position, through class, period or lecture and date, to a register activity, then marks
 * rows and saves. It then rebuilds HomeActivity from the Intent the save returns and opens the
 * register again to read the marks back. Toasts, logs and static fields of the screens serve as
 * the observable state between steps.
 */
package com.belnedor.attendance;

import static com.belnedor.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belnedor.Controller;
import com.belnedor.HomeActivity;
import com.belnedor.R;
import com.belnedor.TestSupport;
import com.belnedor.worker.AttendanceCollegeDetails;
import com.belnedor.worker.AttendanceDetails;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;


/** Class and lecture registers marked and read back, and one's own and a student's attendance. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server serves every test of the class, so it is started once, from a static method
        // as @BeforeClass requires.
        TestSupport.startServer();
    }

    @Before
    public void teacher() throws Exception {
        // Runs before each test, so every test starts as this employee; the false flag is the same
        // one that LeaveTest's as() passes as its management argument.
        TestSupport.register("EMP042", false);
        // the registration's start of HomeActivity is not one of the screens' starts
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** HomeActivity opened at a drawer item, as the app reopens it. */
    static HomeActivity home(Intent intent) {
        // setup() takes the activity through creation to resumed, and the Intent's "position"
        // extra chooses the drawer item shown.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    static View screen(HomeActivity home) {
        // The fragment in frame_container is the screen the drawer item put there, and its view is
        // what the helpers search for widgets.
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return f.getView();
    }

    /** Idles, letting the clock run so that layout passes (and spinner selections) happen. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each poll first advances the main looper's clock by 20 ms, so posted and delayed work
        // (layout passes, spinner selection callbacks, reply handling) runs between checks.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** Picks a date in the picker that clicking (or touching) the field opens. */
    static void pickDate(EditText field, int year, int month, int day) {
        // performClick returns false when the field has no click listener; such a field gets an
        // ACTION_UP touch instead, for a picker opened from a touch listener.
        if (!field.performClick()) {
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the helper's month 6 is passed as 5.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the OK button posted, so the field and any lookup it starts have
        // run before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the screen starts next, once it has started one. */
    static Intent next(Activity from) throws InterruptedException {
        // peek does not take the Intent off the queue, so the wait leaves it for
        // getNextStartedActivity below.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T started(Activity from, Class<T> type) throws InterruptedException {
        // Builds the started activity from the Intent the screen sent, extras included.
        return Robolectric.buildActivity(type, next(from)).setup().get();
    }

    /** The row of the i-th student, scrolled into view. */
    static View row(Activity register, int i) throws InterruptedException {
        // setSelection only asks for the row to come into view; the wait lets layout passes run
        // until it does.
        ListView list = register.findViewById(R.id.attlist);
        list.setSelection(i);
        waitFor(() -> list.getChildCount() > 0 && list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition());
        // The ListView holds children only for rows on screen, so the child index is offset by the
        // first visible position; with rows 3 to 7 shown, row 5 is child 2.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    static boolean marked(Activity register, int i, int button) throws InterruptedException {
        // button is the id of one of the row's radio buttons, such as R.id.P or R.id.A.
        return ((RadioButton) row(register, i).findViewById(button)).isChecked();
    }

    static void mark(Activity register, int i, int button) throws InterruptedException {
        row(register, i).findViewById(button).performClick();
    }

    /** Saves the register; returns where the app goes next, once the message is shown. */
    static Intent save(Activity register, String message) throws InterruptedException {
        // The save toast and the following start of HomeActivity arrive asynchronously, so the
        // helper waits for the exact message before taking the Intent.
        register.findViewById(R.id.save).performClick();
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        return next(register);
    }

    /** In Attendance: picks the day of June 2026 and opens the register once the button reads so. */
    static AttendanceView schoolRegister(HomeActivity home, int day, String button) throws InterruptedException {
        View screen = screen(home);
        Button open = screen.findViewById(R.id.btnCreate);
        // The register button shows "View Students" for a day without a saved register and "Change
        // / View" for one with a saved register, so the caller's expected text says which case is
        // awaited.
        waitFor(() -> open.getVisibility() == View.VISIBLE);
        pickDate(screen.findViewById(R.id.strtdt), 2026, 6, day);
        waitFor(() -> open.getText().toString().equals(button));
        open.performClick();
        return started(home, AttendanceView.class);
    }

    /** In AttendanceClg: picks class VII, lecture 2 and the day of June 2026. */
    static View lecture(HomeActivity home, int day) throws InterruptedException {
        View screen = screen(home);
        Spinner lectures = screen.findViewById(R.id.lecno);
        // More than two entries are needed before index 2 can be selected.
        waitFor(() -> lectures.getCount() > 2);
        ((Spinner) screen.findViewById(R.id.spclass)).setSelection(1);
        lectures.setSelection(2);
        // the selections reach the screen on its next layout pass
        waitFor(() -> "11".equals(AttendanceClg.saveclassid) && "2".equals(AttendanceClg.savelecno));
        pickDate(screen.findViewById(R.id.strtdt), 2026, 6, day);
        return screen;
    }

    /** Opens the lecture's register once the button reads so; returns how the screen starts it. */
    static Intent openLecture(HomeActivity home, int day, String button) throws InterruptedException {
        // The button reads "View Students" for a new lecture register and "Modify" for a saved
        // one.
        Button open = lecture(home, day).findViewById(R.id.btnCreate);
        waitFor(() -> open.getVisibility() == View.VISIBLE && open.getText().toString().equals(button));
        open.performClick();
        return next(home);
    }

    /**
     * Built straight from the Intent, so two activities can be made from the same Intent, as the
     * Sunday test does.
     */
    static AttendanceViewClg lectureRegister(Intent open) {
        return Robolectric.buildActivity(AttendanceViewClg.class, open).setup().get();
    }

    /** In StaffAtt or StuAttenActivity: the days of June 2026 shown with their status, and the counts. */
    static String shown(HomeActivity home, int from, int to) throws InterruptedException {
        View screen = screen(home);
        pickDate(screen.findViewById(R.id.fromdate), 2026, 6, from);
        pickDate(screen.findViewById(R.id.todate), 2026, 6, to);
        screen.findViewById(R.id.btnShow).performClick();
        TableLayout table = screen.findViewById(R.id.tbl);
        // The table is filled from the server's reply, so the wait stops at the first row to
        // arrive.
        waitFor(() -> table.getChildCount() > 0);
        List<String> days = new ArrayList<>();
        // Starts at 1 because the first table row is not a day; every other row gives "date
        // status" from its first two cells.
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            days.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        // The result reads "day status, day status;" followed by the present and absent counts, so
        // one string comparison checks both the table and the totals.
        return String.join(", ", days) + ";" + text(screen, R.id.present) + " present," + text(screen, R.id.absent) + " absent";
    }

    @Test
    public void aTeacherMarksAClassRegisterAndChangesItAfterwards() throws Exception {
        // A day without a register opens a new one: the second student comes pre-marked present
        // and is changed to absent before saving.
        AttendanceView register = schoolRegister(TestSupport.open("3"), 8, "View Students");
        assertEquals("1-Kabir Singh", ((TextView) row(register, 0).findViewById(R.id.txt_stuname)).getText().toString());
        assertTrue(marked(register, 1, R.id.P));
        mark(register, 1, R.id.A);
        Intent back = save(register, "Saved Successfully...");
        // The returned Intent carries the drawer position, so home(back) reopens the same
        // Attendance item.
        assertEquals("3", back.getStringExtra("position"));

        HomeActivity home = home(back);
        // The same day now opens the saved register: the notice shows, the save button reads
        // Update and the marks saved earlier come back.
        register = schoolRegister(home, 8, "Change / View");
        assertEquals(View.VISIBLE, screen(home).findViewById(R.id.txtalreadysvd).getVisibility());
        assertEquals("Update", ((Button) register.findViewById(R.id.save)).getText().toString());
        assertTrue(marked(register, 0, R.id.P));
        assertTrue(marked(register, 1, R.id.A));
        mark(register, 1, R.id.L);
        back = save(register, "Update Successfully...");

        // A third opening shows that the update replaced the absent mark with the late one.
        register = schoolRegister(home(back), 8, "Change / View");
        assertTrue(marked(register, 0, R.id.P));
        assertTrue(marked(register, 1, R.id.L));
    }

    @Test
    public void aHolidayShowsTheServersMessageAndOpensNoRegister() throws Exception {
        HomeActivity home = TestSupport.open("3");
        View screen = screen(home);
        Button open = screen.findViewById(R.id.btnCreate);
        waitFor(() -> open.getVisibility() == View.VISIBLE);
        // The date is a holiday on the server, so the register button must answer with the
        // server's message instead of opening a register.
        pickDate(screen.findViewById(R.id.strtdt), 2026, 8, 15);
        open.performClick();
        waitFor(() -> "Holiday: Independence Day".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aRegisterIsSavedAndReadForThePeriodPicked() throws Exception {
        HomeActivity home = TestSupport.open("3");
        waitFor(() -> screen(home).findViewById(R.id.btnCreate).getVisibility() == View.VISIBLE);
        // The register is saved for period "2", picked before the date.
        TestSupport.pick(screen(home).findViewById(R.id.periodid), "2");
        Intent back = save(schoolRegister(home, 11, "View Students"), "Saved Successfully...");

        View screen = screen(home(back));
        Button open = screen.findViewById(R.id.btnCreate);
        waitFor(() -> open.getVisibility() == View.VISIBLE);
        pickDate(screen.findViewById(R.id.strtdt), 2026, 6, 11);
        TestSupport.pick(screen.findViewById(R.id.periodid), "2");
        // Only period "2" has a saved register, so switching the period flips the button text: the
        // saved-register lookup depends on the period as well as the day.
        waitFor(() -> open.getText().toString().equals("Change / View"));
        TestSupport.pick(screen.findViewById(R.id.periodid), "1");
        waitFor(() -> open.getText().toString().equals("View Students"));
    }

    @Test
    public void aDatePickedBeforeTheSectionsArriveCrashesNothing() throws Exception {
        View screen = screen(TestSupport.open("3"));
        Spinner classes = screen.findViewById(R.id.spclass);
        // no layout pass yet, so no class (nor section) is selected
        TestSupport.waitFor(() -> classes.getCount() > 0);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on a background thread would not fail the test by itself, so every uncaught
        // exception is collected and the list must end empty.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            pickDate(screen.findViewById(R.id.strtdt), 2026, 6, 12);
            Button open = screen.findViewById(R.id.btnCreate);
            waitFor(() -> open.getVisibility() == View.VISIBLE);
            assertEquals("View Students", open.getText().toString());
            assertEquals(List.of(), crashes);
        } finally {
            // The default handler is JVM-wide, so it is put back even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void aClassListThatFailsToLoadIsToldAsNoClass() throws Exception {
        TestSupport.whileUnanswered("Attendance.asmx/Get_FacultyClass", () -> {
            View screen = screen(TestSupport.open("3"));
            waitFor(() -> "Class not found...".equals(ShadowToast.getTextOfLatestToast()));
            // With no class list the date and register area stays hidden.
            assertEquals(View.GONE, screen.findViewById(R.id.lay_meeting).getVisibility());
        });
    }

    @Test
    public void sectionsThatFailToLoadAreToldNotTakenFromTheLastClass() throws Exception {
        View screen = screen(TestSupport.open("3"));
        waitFor(() -> screen.findViewById(R.id.btnCreate).getVisibility() == View.VISIBLE);
        TestSupport.whileUnanswered("Attendance.asmx/Get_FacultySection", () -> {
            // Picking another class while its sections fail must hide the area instead of keeping
            // the previous class's sections.
            TestSupport.pick(screen.findViewById(R.id.spclass), "X");
            waitFor(() -> "Section not found...".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, screen.findViewById(R.id.lay_meeting).getVisibility());
        });
        // a class whose sections load brings the date and the register back
        TestSupport.pick(screen.findViewById(R.id.spclass), "VII");
        waitFor(() -> screen.findViewById(R.id.lay_meeting).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedLookUpOfTheSavedRegisterStillLoadsTheStudents() throws Exception {
        TestSupport.whileUnanswered("Attendance.asmx/GetStuAtt_TSVS", () -> {
            AttendanceView register = schoolRegister(TestSupport.open("3"), 12, "View Students");
            // Both students are still listed when the saved-register lookup fails.
            assertEquals(2, ((ListView) register.findViewById(R.id.attlist)).getCount());
        });
    }

    @Test
    public void aNameListThatFailedToLoadIsLoadedOnTheNextTap() throws Exception {
        HomeActivity home = TestSupport.open("3");
        View screen = screen(home);
        Button open = screen.findViewById(R.id.btnCreate);
        waitFor(() -> open.getVisibility() == View.VISIBLE);
        pickDate(screen.findViewById(R.id.strtdt), 2026, 6, 12);
        TestSupport.whileUnanswered("Attendance.asmx/GetStuName_TSVS", () -> {
            open.performClick();
            // the reply did not parse, and the screen has taken the result
            waitFor(() -> Attendance.mStuAttendanceSrch == null && ShadowLog.getLogsForTag("TSVS").stream()
                    .anyMatch(log -> log.msg.contains("SAXParseException")));
        });
        // With nothing cached from the failed tap, this tap fetches the names again and opens a
        // new register ("Att_Modify" is "0") with both students.
        open.performClick();
        Intent register = next(home);
        assertEquals("0", register.getStringExtra("Att_Modify"));
        assertEquals(2, register.getParcelableArrayListExtra("data").size());
    }

    /** The radio group of the list's second row, bound on the row view that the first was bound to, as scrolling reuses it. */
    static RadioGroup recycled(BaseAdapter adapter) {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // The row made for item 0 is passed back as the convertView for item 1, as the ListView
        // does when a row scrolls out and another comes in.
        return adapter.getView(1, adapter.getView(0, null, list), list).findViewById(R.id.rg1);
    }

    @Test
    public void aRecycledRowShowsNoMarkForAStudentWithNone() {
        AttendanceDetails marked = new AttendanceDetails(), unmarked = new AttendanceDetails();
        marked.setAttendance("P");
        unmarked.setAttendance("-");
        // RadioGroup reports -1 when nothing is checked, so the "P" left on the reused row must be
        // cleared for the unmarked student, and the binding must not change that student's value.
        assertEquals(-1, recycled(new AttendanceBaseAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(marked, unmarked)))).getCheckedRadioButtonId());
        assertEquals("-", unmarked.getAttendance());
    }

    @Test
    public void aLecturerMarksALectureRegisterAndReadsItBackAsSaved() throws Exception {
        // The lecture register for a new day: the third student is marked absent and the second
        // with E before saving.
        AttendanceViewClg register = lectureRegister(openLecture(TestSupport.open("4"), 16, "View Students"));
        assertEquals("Rohan Das", ((TextView) row(register, 2).findViewById(R.id.txtName)).getText().toString());
        mark(register, 2, R.id.A);
        mark(register, 1, R.id.E);
        // The lecture screens end their save message with one dot, the school screens with three.
        Intent back = save(register, "Saved Successfully.");
        assertEquals("4", back.getStringExtra("position"));

        // The same day now reads "Modify", and each row shows what was saved, the first row having
        // kept its default P.
        register = lectureRegister(openLecture(home(back), 16, "Modify"));
        assertTrue(marked(register, 0, R.id.P));
        assertTrue(marked(register, 1, R.id.E));
        assertTrue(marked(register, 2, R.id.A));
    }

    @Test
    public void aSundayIsToldAndALectureSavedMeanwhileIsNotSavedAgain() throws Exception {
        lecture(TestSupport.open("4"), 7);
        // Picking this day on the lecture screen shows the Sunday toast.
        assertEquals("It's Sunday.", ShadowToast.getTextOfLatestToast());

        // two screens open the same new lecture register; the second save finds it saved
        Intent open = openLecture(TestSupport.open("4"), 17, "View Students");
        AttendanceViewClg first = lectureRegister(open);
        AttendanceViewClg second = lectureRegister(open);
        // The first save succeeds; the second register, opened before that save, must be refused
        // and must start nothing.
        save(first, "Saved Successfully.");
        second.findViewById(R.id.save).performClick();
        waitFor(() -> "Attendance Already Exists !".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void aClassListThatFailsToLoadShowsNoEarlierClasses() throws Exception {
        Spinner classes = screen(TestSupport.open("4")).findViewById(R.id.spclass);
        // One successful load first, so that classes existed on an earlier screen.
        waitFor(() -> classes.getCount() > 1);
        TestSupport.whileUnanswered("AttendanceColg.asmx/Get_FacultyClass", () -> {
            View screen = screen(TestSupport.open("4"));
            waitFor(() -> "Network error... ".equals(ShadowToast.getTextOfLatestToast()));
            // The failed load must leave the new screen's spinner empty, not holding the earlier
            // screen's classes.
            assertEquals(0, ((Spinner) screen.findViewById(R.id.spclass)).getCount());
        });
    }

    @Test
    public void aFailedLookUpOfTheSavedLectureStillLoadsTheStudents() throws Exception {
        TestSupport.whileUnanswered("AttendanceColg.asmx/GetStuAtt", () -> {
            Intent open = openLecture(TestSupport.open("4"), 18, "View Students");
            // All three students arrive even when the saved-lecture lookup fails.
            assertEquals(3, open.getParcelableArrayListExtra("data").size());
        });
    }

    @Test
    public void aLectureNameListThatFailedToLoadIsLoadedOnTheNextTap() throws Exception {
        HomeActivity home = TestSupport.open("4");
        Button open = lecture(home, 19).findViewById(R.id.btnCreate);
        waitFor(() -> open.getVisibility() == View.VISIBLE && open.getText().toString().equals("View Students"));
        TestSupport.whileUnanswered("AttendanceColg.asmx/GetStuName", () -> {
            open.performClick();
            // the failed reply takes the no-record branch, which shows the parser's result
            waitFor(() -> "false".equals(ShadowToast.getTextOfLatestToast()));
        });
        open.performClick();
        // The next tap fetches the names again and the register gets all three students.
        assertEquals(3, next(home).getParcelableArrayListExtra("data").size());
    }

    @Test
    public void aRecycledLectureRowShowsNoMarkForAStudentWithNone() {
        AttendanceCollegeDetails marked = new AttendanceCollegeDetails(), unmarked = new AttendanceCollegeDetails();
        marked.setAttendance("P");
        // The lecture adapter uses "0" for a student without a mark, where the school adapter uses
        // "-".
        unmarked.setAttendance("0");
        assertEquals(-1, recycled(new ClgAttndnceBaseAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(marked, unmarked)))).getCheckedRadioButtonId());
        assertEquals("0", unmarked.getAttendance());
    }

    @Test
    public void myOwnAttendanceBetweenTwoDatesWithItsCounts() throws Exception {
        // An L row counts as neither present nor absent: the five days give 3 present and 1
        // absent.
        assertEquals("01-Jun-2026 P, 02-Jun-2026 P, 03-Jun-2026 A, 04-Jun-2026 P, 05-Jun-2026 L; 3 present, 1 absent",
                shown(TestSupport.open("12"), 1, 5));
    }

    @Test
    public void aStudentSeesTheAttendanceTheTeachersSaved() throws Exception {
        AttendanceView register = schoolRegister(TestSupport.open("3"), 10, "View Students");
        mark(register, 1, R.id.A);
        save(register, "Saved Successfully...");

        // this device becomes the student's, as the app stores its user
        Controller app = (Controller) RuntimeEnvironment.getApplication();
        // After the save the stored user is replaced with a student's profile, so position "13"
        // reads as that student.
        app.saveBooleanInSP(app, true, true, "702", "Isha Patel", "", "9811000013", "S7002", "Student", "S7002", "0",
                "1", "7", "S", "11", "VII", "71", "A", "Nitin Patel", "Rupa Patel", "");
        // The student marked absent in the register saved for day 10 sees that day as A and only
        // it, within days 9 to 12.
        assertEquals("10-Jun-2026 A; 0 present, 1 absent", shown(TestSupport.open("13"), 9, 12));
    }

    @Test
    public void anEmptyDateShowsItsErrorAndSendsNothing() throws Exception {
        View screen = screen(TestSupport.open("12"));
        // The dialog shown when the screen opened; a progress dialog for a request would replace
        // it as the latest.
        Dialog shown = ShadowDialog.getLatestDialog();
        EditText from = screen.findViewById(R.id.fromdate);
        EditText to = screen.findViewById(R.id.todate);
        from.setText("");
        screen.findViewById(R.id.btnShow).performClick();
        // An empty from-date sets R.string.empty as the field's error.
        assertEquals(from.getContext().getString(R.string.empty), from.getError().toString());
        from.setText("01-Jun-2026");
        to.setText("");
        screen.findViewById(R.id.btnShow).performClick();
        assertEquals(to.getContext().getString(R.string.empty), to.getError().toString());
        // No new dialog appeared for either click, so no request was sent.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
