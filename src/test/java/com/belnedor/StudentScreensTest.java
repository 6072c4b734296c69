/*
 * Drives the app's student screens (search, achievements, credential book, discipline and monthly
 * report, opened as drawer positions "20" to "25") in Robolectric against the local school server,
 * which is started once for the whole class. Each test registers the seed employee through the
 * form, opens HomeActivity at a position, and then waits on the main looper until background calls
 * have filled adapters before it reads or picks anything. Screens that a click starts are followed
 * with next(), which checks the started class and builds it from the same intent. Failures are
 * simulated with whileUnanswered, which holds one web method for the length of a block.
 */
package com.belnedor;

import static com.belnedor.TestSupport.indexOf;
import static com.belnedor.TestSupport.next;
import static com.belnedor.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belnedor.AllActivity.CredentialBookDetails;
import com.belnedor.AllActivity.StuAchievementDetails;
import com.belnedor.AllActivity.StudentDetails;
import com.belnedor.AllActivity.StudentList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import schoolserver.Store;


@RunWith(RobolectricTestRunner.class)
public class StudentScreensTest {

    /**
     * The server and its seed tables are shared by every test in the class, so a test that edits
     * the seed must put the value back.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
        // a picked item is reported once, at the spinner's next layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinners() {
        // Cleared after the class so that test classes run later in the same JVM get Robolectric's
        // default spinner selection again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Registers Anita Sharma (EMP042) and opens the drawer's screen at the position. */
    static HomeActivity open(String position) throws Exception {
        // Registers as faculty rather than management, and returns only once the form has started
        // its next activity, so each test works as a registered user.
        TestSupport.register("EMP042", false);
        return TestSupport.open(position);
    }

    /** Lets a frame pass: the views are laid out and the spinners report their selections. */
    static void idle() {
        // idleFor moves the paused looper's clock forward, so layout passes posted with a delay
        // run too; with real spinner selection, this is where the listener hears of a pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts of a row view's TextViews with the ids. */
    static String row(View v, int... ids) {
        // Texts are joined with " | ". The separator depends on the builder's length, so an empty
        // first text leaves no separator before the second, for example "" and "A" give "A".
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) v.findViewById(id)).getText());
        }
        return sb.toString();
    }

    /** A row of a student list: name, scholar number, class / section. */
    static String student(ListView list, int position) {
        // The third field is a single TextView holding "class / section", for example "VII / A".
        return row(TestSupport.row(list, position), R.id.txt_stuname, R.id.txt_schloarid, R.id.txt_studetails);
    }

    /** The texts of a table row's cells. */
    static String cells(TableRow r) {
        // The separator here goes by child index, so empty cells keep their separators. Every
        // child must be a TextView, or the cast throws.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < r.getChildCount(); i++) {
            sb.append(i == 0 ? "" : " | ").append(((TextView) r.getChildAt(i)).getText());
        }
        return sb.toString();
    }

    /** Waits until the spinner offers the item, then picks it as a user does. */
    static void select(Spinner spinner, String item) throws Exception {
        // The adapter is filled by a background call; indexOf returns -1 while the adapter is
        // still null, so this waits instead of selecting a missing position.
        TestSupport.waitFor(() -> indexOf(spinner.getAdapter(), item) >= 0);
        // One-argument setSelection under the real-selection property fires the listener only at
        // the next layout, which idle() then provides.
        spinner.setSelection(indexOf(spinner.getAdapter(), item));
        idle();
    }

    /** Types the name and picks it from the suggestions. */
    static void pickStudent(AutoCompleteTextView box, String name) throws Exception {
        // Waits for the suggestions adapter to offer the name before typing, because setText alone
        // never fires the item-click listener.
        TestSupport.waitFor(() -> indexOf(box.getAdapter(), name) >= 0);
        box.setText(name);
        // The listener is called directly with a null parent and id 0, using the position as it
        // stands in the adapter after typing.
        box.getOnItemClickListener().onItemClick(null, box, indexOf(box.getAdapter(), name), 0);
        idle();
    }

    /** Opens the screen at the position and picks VII-A's Kabir Singh in its class, section and name boxes. */
    static HomeActivity openForKabir(String position) throws Exception {
        // Order matters: the section list is requested for the picked class (see the section test
        // below), so the section can only be chosen after the class.
        HomeActivity home = open(position);
        select(home.findViewById(R.id.spnclass), "VII");
        select(home.findViewById(R.id.spnsection), "A");
        pickStudent(home.findViewById(R.id.autoCompleteTextView), "Kabir Singh");
        return home;
    }

    /** The student's profile that the screen opens, once it shows the name. */
    static StudentDetails details(Activity from, String name) throws Exception {
        // next() fails if the started activity is not StudentDetails. The profile fills from its
        // own call, so the name is awaited before any field is read.
        StudentDetails details = next(from, StudentDetails.class);
        TestSupport.waitFor(() -> text(details, R.id.txt_stuname).equals(name));
        return details;
    }


    /** The screen at the position, once its spinner offers the item, shown again: its spinner once that has its items anew. */
    static Spinner shownAgain(String position, int spinner, String item) throws Exception {
        HomeActivity home = open(position);
        // Uses > 0, not >= 0: the item must follow at least one other entry before the view is
        // remade.
        TestSupport.waitFor(() -> indexOf(((Spinner) home.findViewById(spinner)).getAdapter(), item) > 0);
        // Detaching and re-attaching the fragment builds a new view and runs its loading again. A
        // screen that appends to a kept list would then offer each item twice.
        TestSupport.remake(home.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        // The old view is discarded, so the spinner must be looked up again in the new one.
        Spinner again = home.findViewById(spinner);
        TestSupport.waitFor(() -> again.getAdapter() != null);
        return again;
    }

    /** Waits until the list shows at least the rows (the seed's core tables may gain students). */
    static void waitForRows(ListView list, int count) throws Exception {
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
    }

    @Test
    public void studentSearchFindsByScholarNumberAndByNameAndListsAClassSection() throws Exception {
        HomeActivity home = open("20");
        EditText name = home.findViewById(R.id.edt_stuname);
        EditText scholar = home.findViewById(R.id.edt_schloarno);

        // Lower-case input still finds S7001, so the lookup does not depend on case.
        scholar.setText("s7001");
        home.findViewById(R.id.btn_show).performClick();
        StudentDetails kabir = details(home, "Kabir Singh");
        assertEquals(" Scholar No. - S7001", text(kabir, R.id.txt_studetails));
        assertEquals("Class : VII-A", text(kabir, R.id.txt_stucls));
        assertEquals("Harpreet Singh", text(kabir, R.id.txt_father));
        assertEquals("9811000012", text(kabir, R.id.txt_motherno));
        assertEquals("412300007011", text(kabir, R.id.txt_aadhar));
        assertEquals("8 Park Avenue", text(kabir, R.id.txt_address));

        // With the scholar box empty the search goes by name. "AR" matches three seed students
        // wherever "ar" appears in their names, in either case.
        scholar.setText("");
        name.setText("AR");
        home.findViewById(R.id.btn_show).performClick();
        // A name search opens a list, whereas the scholar-number search above opened the profile
        // directly.
        StudentList found = next(home, StudentList.class);
        ListView list = found.findViewById(R.id.list_stuinfo);
        waitForRows(list, 3);
        assertEquals("Aarav Gupta | S3001 | III / A", student(list, 0));
        assertEquals("Sneha Kulkarni | S1001 | X / A", student(list, 1));
        assertEquals("Arjun Mehta | S1002 | X / A", student(list, 2));

        select(home.findViewById(R.id.spnclass), "VII");
        select(home.findViewById(R.id.spnsection), "A");
        home.findViewById(R.id.btn_showlist).performClick();
        StudentList section = next(home, StudentList.class);
        ListView students = section.findViewById(R.id.list_stuinfo);
        waitForRows(students, 2);
        assertEquals("Isha Patel | S7002 | VII / A", student(students, 1));
        // Clicking row 1 opens that student's own profile, shown by the date of birth below.
        shadowOf(students).performItemClick(1);
        StudentDetails isha = details(section, "Isha Patel");
        assertEquals("30-Sep-2014", text(isha, R.id.txt_dob));
    }

    /** The student list of the class section, as the student search opens it. */
    static ListView classList(String classId, String sectionId) {
        // Builds the list with the extras the search's list button sends ("Btn_View" "0", class
        // and section ids) rather than going through the spinners.
        Intent in = new Intent().putExtra("Btn_View", "0").putExtra("CLS_ID", classId).putExtra("SEC_ID", sectionId);
        return Robolectric.buildActivity(StudentList.class, in).setup().get().findViewById(R.id.list_stuinfo);
    }

    @Test
    public void aStudentOfASectionWithoutANameIsListed() throws Exception {
        // first() returns the live row map, so put() changes what the running server answers. The
        // finally block restores "A" for the other tests.
        Map<String, String> section = Store.table("Section").first("SectionID", "151");
        section.put("SectionName", "");
        try {
            open("20");
            ListView students = classList("15", "151");
            waitForRows(students, 1);
            // An empty section name still yields a row; the field reads "XI / " with a trailing
            // space.
            assertEquals("Vikram Bose | S1501 | XI / ", student(students, 0));
        } finally {
            section.put("SectionName", "A");
        }
    }

    @Test
    public void aWifiOnlyTabletListsAClassSection() throws Exception {
        open("20");
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no mobile network and only a connected Wi-Fi network, a connectivity check that
        // looks at either type still finds a connection.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Ids "11" and "71" are the class and section that this seed shows as VII / A.
        ListView students = classList("11", "71");
        waitForRows(students, 2);
        assertEquals("Kabir Singh | S7001 | VII / A", student(students, 0));
    }

    @Test
    public void showListOpensNothingWhileTheClassHasNoSectionsLoaded() throws Exception {
        HomeActivity home = open("20");
        // The section request is held while the class is picked, so the screen toasts that no
        // sections came and keeps none.
        TestSupport.whileUnanswered("IsUserExist.asmx/Get_SectionTSVS", () -> {
            select(home.findViewById(R.id.spnclass), "VII");
            TestSupport.waitFor(() -> "No section found...".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Clicked after the block, so the server answers again, yet the list button has no section
        // to send.
        home.findViewById(R.id.btn_showlist).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void studentSearchShownAgainOffersEachClassOnce() throws Exception {
        // Six classes in all; a screen that added its classes again on rebuild would report more.
        assertEquals(6, shownAgain("20", R.id.spnclass, "XI").getAdapter().getCount());
    }

    @Test
    public void achievementsListTheTeachersRecordsAndOpenOneWithItsStudents() throws Exception {
        HomeActivity home = open("21");
        ListView list = home.findViewById(R.id.list_achievement);
        waitForRows(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        // Titles are numbered from 1 and cut to their first 22 characters plus "...":
        // "Inter-school Science Quiz" gives "Inter-school Science Q...".
        assertEquals("1. Inter-school Science Q... | Competition Date : 14-Aug-2026",
                row(list.getAdapter().getView(0, null, list), R.id.txt_event, R.id.txt_date));
        assertEquals("2. District Athletics Mee...", row(list.getAdapter().getView(1, null, list), R.id.txt_event));

        shadowOf(list).performItemClick(0);
        StuAchievementDetails quiz = next(home, StuAchievementDetails.class);
        // The detail screen shows the title uncut, with its type and result.
        assertEquals("Inter-school Science Quiz | Competition Date : 14-Aug-2026 | Academic | First",
                row(quiz.getWindow().getDecorView(), R.id.txt_event, R.id.txt_date, R.id.txt_type, R.id.txt_achivement));
        ListView students = quiz.findViewById(R.id.list_student);
        waitForRows(students, 2);
        assertEquals("Kabir Singh | S7001 | VII / A", student(students, 0));
        assertEquals("Isha Patel | S7002 | VII / A", student(students, 1));
    }

    @Test
    public void achievementsShownAgainListEachRecordOnce() throws Exception {
        HomeActivity home = open("21");
        waitForRows(home.findViewById(R.id.list_achievement), 2);
        // Waits for both records before remaking, so a second load would have something to
        // duplicate.
        TestSupport.remake(home.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        ListView list = home.findViewById(R.id.list_achievement);
        waitForRows(list, 2);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void myCredentialBookListsMyEntriesWithTheirStatusAndOpensOne() throws Exception {
        HomeActivity home = open("23");
        ListView list = home.findViewById(R.id.list_cb);
        waitForRows(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Date : 10-Jul-2026 | Approved By : Meena Iyer | Achievement Type : Workshop attended | Approved",
                row(list.getAdapter().getView(0, null, list), R.id.txt_date, R.id.txt_name, R.id.txt_achivetype, R.id.txt_status));
        View pending = list.getAdapter().getView(1, null, list);
        assertEquals("Pending", row(pending, R.id.txt_status));
        // A pending entry's status is drawn in the lightred colour; the approved row is checked by
        // text only.
        assertEquals(home.getResources().getColor(R.color.lightred), ((TextView) pending.findViewById(R.id.txt_status)).getCurrentTextColor());

        // Item 1 is the pending entry; its detail shows the submitted date, the event date and the
        // remarks.
        shadowOf(list).performItemClick(1);
        CredentialBookDetails entry = next(home, CredentialBookDetails.class);
        assertEquals("Date : 16-Aug-2026 | Training conducted | Vijay Rao | 14-Aug-2026 | Pending | Quiz team coaching",
                row(entry.getWindow().getDecorView(), R.id.txt_date, R.id.txt_achitype, R.id.txt_approveby, R.id.txt_sdate,
                        R.id.txt_status, R.id.txt_remarks));
        ListView students = entry.findViewById(R.id.list_student);
        waitForRows(students, 2);
        assertEquals("Isha Patel | S7002 | VII / A", student(students, 1));
    }

    @Test
    public void credentialBookEntryFillsItsListsAndFindsAStudent() throws Exception {
        HomeActivity home = open("22");
        Spinner types = home.findViewById(R.id.spn_cbachievement);
        Spinner approvers = home.findViewById(R.id.spn_approved);
        // Exact positions are awaited, not mere presence, so an item shifted by a duplicate or a
        // stray entry keeps the wait going until it times out.
        TestSupport.waitFor(() -> indexOf(types.getAdapter(), "Paper published") == 3);
        idle();
        TestSupport.waitFor(() -> indexOf(approvers.getAdapter(), "Vijay Rao") == 2);
        assertEquals("Meena Iyer", approvers.getAdapter().getItem(1));

        // Ticking the student box shows the student layout, and its class, achievement-type and
        // result lists load at that point.
        home.findViewById(R.id.chk_student).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.lay_student).getVisibility());
        Spinner classes = home.findViewById(R.id.spnclass);
        TestSupport.waitFor(() -> indexOf(classes.getAdapter(), "X") == 3
                && indexOf(((Spinner) home.findViewById(R.id.spn_achitype)).getAdapter(), "Cultural") == 3
                && indexOf(((Spinner) home.findViewById(R.id.spn_achi)).getAdapter(), "Participation") == 4);
        idle();
        // the class list goes to the class spinner only: the types and approvers keep their own lists
        TestSupport.waitFor(() -> indexOf(approvers.getAdapter(), "Vijay Rao") == 2);
        // -1 shows that the class names did not land in the types spinner.
        assertEquals(-1, indexOf(types.getAdapter(), "X"));
        assertEquals(3, indexOf(types.getAdapter(), "Paper published"));

        ((EditText) home.findViewById(R.id.edt_schloarno)).setText("S1002");
        home.findViewById(R.id.btn_show).performClick();
        StudentDetails arjun = details(home, "Arjun Mehta");
        assertEquals("Class : X-A", text(arjun, R.id.txt_stucls));
    }

    @Test
    public void credentialBookEntryShownAgainOffersEachTypeOnce() throws Exception {
        // Five types, counted after the view is rebuilt.
        assertEquals(5, shownAgain("22", R.id.spn_cbachievement, "Award received").getAdapter().getCount());
    }

    @Test
    public void credentialBookEntryAttachesAFileWhoseTypeIsUnknown() throws Exception {
        HomeActivity home = open("22");
        home.findViewById(R.id.btn_choosefile).performClick();
        TestSupport.pickFile(home, "certificate.pdf", "Workshop certificate".getBytes());
        // Only the file's name is shown, not its full path.
        assertEquals("certificate.pdf", text(home, R.id.txt_filename));
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_filename).getVisibility());
    }

    @Test
    public void disciplineShowsAStudentsRecordOfTheCategoryOnADate() throws Exception {
        HomeActivity home = openForKabir("24");
        select(home.findViewById(R.id.distype), "School Discipline");
        Spinner dates = home.findViewById(R.id.disdate);
        // Three entries for this category; the first real date sits at index 1.
        TestSupport.waitFor(() -> dates.getAdapter() != null && dates.getAdapter().getCount() == 3);
        assertEquals("07-Sep-2026", dates.getAdapter().getItem(1));
        select(dates, "12-Oct-2026");
        // Picking a date loads that record; the remark is awaited because it arrives from a
        // separate call.
        TestSupport.waitFor(() -> text(home, R.id.remark).equals("Disturbed the class"));
        assertEquals("Parents called | 9811000011 | 9811000012 | 9811000017",
                row(home.getWindow().getDecorView(), R.id.pnis, R.id.mobp1, R.id.mobp2, R.id.mobp3));
        LinearLayout points = home.findViewById(R.id.layoutdis);
        // Each point becomes its own numbered TextView inside the layout.
        assertEquals(3, points.getChildCount());
        assertEquals("3. Mobile phone in class", ((TextView) points.getChildAt(2)).getText().toString());
    }

    @Test
    public void monthlyReportShowsAStudentsEvaluationForASubjectMonthAndYear() throws Exception {
        HomeActivity home = openForKabir("25");
        select(home.findViewById(R.id.spnyear), "2026");
        select(home.findViewById(R.id.spnmonth), "September");
        Spinner subjects = home.findViewById(R.id.spnsubj);
        TestSupport.waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 3);
        select(subjects, "Science");
        TableLayout table = home.findViewById(R.id.tblevalution);
        // Seven rows in all: rows 1 and 5 are the two section headers, each followed by its
        // criteria.
        TestSupport.waitFor(() -> table.getChildCount() == 7);
        // The header's second cell keeps a space on both sides of "Remarks".
        assertEquals("Scholastic |  Remarks ", cells((TableRow) table.getChildAt(1)));
        assertEquals("Understanding of concepts | A", cells((TableRow) table.getChildAt(2)));
        assertEquals("Lab work | B", cells((TableRow) table.getChildAt(3)));
        assertEquals("Co-Scholastic |  Remarks ", cells((TableRow) table.getChildAt(5)));
        assertEquals("Discipline | A", cells((TableRow) table.getChildAt(6)));
    }

    @Test
    public void disciplineWhoseDatesFailToComeOffersNoDate() throws Exception {
        HomeActivity home = openForKabir("24");
        TestSupport.whileUnanswered("IsUserExist.asmx/Get_DisciplineDate", () -> {
            select(home.findViewById(R.id.distype), "School Discipline");
            Spinner dates = home.findViewById(R.id.disdate);
            // Stops on either outcome, so dates that arrive anyway fail the assertion below
            // instead of timing out.
            TestSupport.waitFor(() -> dates.getAdapter() != null || "No Data Found..".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(dates.getAdapter());
        });
    }

    @Test
    public void monthlyReportWhoseSubjectsFailToComeSaysSo() throws Exception {
        // The subject request goes out during the picks inside openForKabir, so the whole opening
        // runs inside the block.
        TestSupport.whileUnanswered("IsUserExist.asmx/GetStuEvalSub", () -> {
            openForKabir("25");
            TestSupport.waitFor(() -> "No subject found..".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void monthlyReportWhoseEvaluationFailsToComeHidesTheLastOne() throws Exception {
        HomeActivity home = openForKabir("25");
        select(home.findViewById(R.id.spnyear), "2026");
        select(home.findViewById(R.id.spnmonth), "September");
        select(home.findViewById(R.id.spnsubj), "Science");
        TableLayout table = home.findViewById(R.id.tblevalution);
        // A first evaluation must be on screen, so hiding the table below is a change the failure
        // causes.
        TestSupport.waitFor(() -> table.getChildCount() == 7);
        TestSupport.whileUnanswered("IsUserExist.asmx/Get_Eveluation", () -> {
            select(home.findViewById(R.id.spnsubj), "Mathematics");
            // Waits for the progress dialog to close, which happens once the held request gives
            // up.
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("No Record Found..", ShadowToast.getTextOfLatestToast());
            // The table from the earlier subject is hidden rather than left showing stale grades.
            assertEquals(View.GONE, table.getVisibility());
        });
    }

    @Test
    public void disciplineOrMonthlyReportLeftWhileItsClassesLoadShowsThemNowhere() throws Exception {
        // Registers once; both screens reuse it. The test passes if answers reaching removed
        // screens raise nothing.
        TestSupport.register("EMP042", false);
        TestSupport.leaveBeforeAnswer("24");
        TestSupport.leaveBeforeAnswer("25");
    }

    @Test
    public void aSearchWithNoMatchOrNothingToSearchForOpensNothing() throws Exception {
        HomeActivity home = open("20");
        // Both boxes are empty, so the toast comes at once with no request and no wait.
        home.findViewById(R.id.btn_show).performClick();
        assertEquals("Enter Name / Scholar Id.", ShadowToast.getTextOfLatestToast());

        ((EditText) home.findViewById(R.id.edt_stuname)).setText("Kabir");
        ((EditText) home.findViewById(R.id.edt_schloarno)).setText("S7002");
        // The name and the scholar number belong to different students, so the server finds no
        // match.
        home.findViewById(R.id.btn_show).performClick();
        TestSupport.waitFor(() -> "Name / Scholar ID Combination Not Exists...".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
