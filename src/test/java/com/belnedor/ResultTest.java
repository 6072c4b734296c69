/*
 * Robolectric tests of the exam result screens, run with EMP042 registered before each test. For
 * each class band, the card opened from drawer position 8 must show the exam row, that band's
 * column headings and marks, the remark, and for the lowest classes a separate non-academic table.
 * Drawer position 9 shows the same kind of table inline, without opening a card. The helpers
 * choose, pick and show walk through class, section, student and exam, and rows flattens a
 * TableLayout into one string per row so a whole table compares in one assertion.
 */
package com.belnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once, before the first test of the class; every test then sends its requests to it.
        TestSupport.startServer();
    }

    @Before
    public void registered() throws Exception {
        // Registers again before each test, so every test starts from a registered application.
        TestSupport.register("EMP042", false);
    }

    @Test
    public void classesIAndIIShowWrittenAndInternalGradesAndNonAcademicGrades() throws Exception {
        ResultShow card = resultCard("I", "Anaya Joshi", R.id.tblresultna, "Reads well, practise numbers",
                "Subject\nName|Written\nTest|Internal\nAssessment", "English|A1|A2", "Mathematics|B1|B1");
        assertEquals(List.of("Non-Academic", "Art Education|A", "Health and Physical Education|B"), rows(card, R.id.tblresultna));
    }

    @Test
    public void classesIIIToVShowWrittenAndInternalMarks() throws Exception {
        // For class III the written column is out of 80 and internal assessment out of 20, e.g.
        // English 62 and 16.
        ResultShow card = resultCard("III", "Aarav Gupta", R.id.tblresultna, "Reads fluently",
                "Subject\nName|Written\n(80)|Internal\nAssessment(20)", "English|62|16", "Hindi|55|15");
        assertEquals(List.of("Non-Academic", "Work Education|A"), rows(card, R.id.tblresultna));
    }

    @Test
    public void classesVIToXShowMarksAndNoteBookMarks() throws Exception {
        // From VI to X only tblresult is waited on and checked; its columns are marks out of 80
        // and note book marks out of 20.
        resultCard("VII", "Kabir Singh", R.id.tblresult, "Good progress",
                "Subject\nName|Obt.Mark\n(80)|Note Book \n(20)", "Science|66|18", "Mathematics|71|17", "English|50|14");
    }

    @Test
    public void classesXIAndXIIShowMaximumAndObtainedMarks() throws Exception {
        resultCard("XI", "Vikram Bose", R.id.tblresult, "Work harder at Mathematics",
                "Subject Name|Max.Mark|Obt.Mark", "Science|100|88", "Mathematics|100|60");
    }

    @Test
    public void theFacultyScreenShowsTheResultInline() throws Exception {
        // Position 9 fills its own tblresult as soon as an exam is picked, with no button click
        // and no exam-name row before the heading.
        HomeActivity home = choose(9, "VII", "A", "Isha Patel");
        pick(home, R.id.spnexam, "Unit Test 1");
        waitForRows(home, R.id.tblresult);
        assertEquals(List.of("Subject Name|Max.Mark|Obt.Mark", "Science|25|22", "Mathematics|25|16"),
                rows(home, R.id.tblresult));
    }

    @Test
    public void anExamMustBeChosenAndAStudentWithoutMarksShowsNoData() throws Exception {
        HomeActivity home = choose(8, "VII", "B", "Rohan Das");
        // With --Select-- left as the exam, the button only shows a toast; the started intents are
        // cleared first so an earlier intent cannot make assertNull fail.
        pick(home, R.id.spnexam, "--Select--");
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.showresult).performClick();
        assertEquals("Select Exam Name..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Rohan Das has no Half Yearly marks, so the card hides its title layout and leaves the
        // result table empty.
        ResultShow card = show(home, "Half Yearly");
        TestSupport.waitFor(() -> "No Data found..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, card.findViewById(R.id.layouttittle).getVisibility());
        assertEquals(0, ((TableLayout) card.findViewById(R.id.tblresult)).getChildCount());

        // Reset so the next wait cannot be met by the No Data toast the card has already shown.
        ShadowToast.reset();
        home = choose(9, "VII", "B", "Rohan Das");
        pick(home, R.id.spnexam, "Half Yearly");
        TestSupport.waitFor(() -> "No Data found..".equals(ShadowToast.getTextOfLatestToast()));
        // On the inline screen a missing result hides the table itself rather than leaving it
        // empty.
        assertEquals(View.GONE, home.findViewById(R.id.tblresult).getVisibility());
    }

    @Test
    public void aClassWithoutAResultCardFreesTheScreenAndShowsNoData() {
        // ResultShow is opened directly with the class, section, student and exam extras; for
        // class id 4 its loading dialog must be dismissed and No Data found shown.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ResultShow.class).putExtra("CLSId", "4")
                .putExtra("SECId", "41").putExtra("STUId", "401").putExtra("EXAMId", "2").putExtra("EXAMNm", "Half Yearly");
        Robolectric.buildActivity(ResultShow.class, in).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No Data found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResultScreenLeftWhileItsClassesLoadShowsThemNowhere() throws Exception {
        // Leaves drawer screens 8 and 9 before their replies arrive; the test passes as long as
        // nothing fails.
        TestSupport.leaveBeforeAnswer("8");
        TestSupport.leaveBeforeAnswer("9");
    }

    /**
     * Result's choice of the student of section A and the Half Yearly, then its button: the card it
     * opens, once the table waited for is filled, shows the exam, the rows given and the remark.
     */
    private static ResultShow resultCard(String cls, String student, int waitFor, String remark, String... rows) throws Exception {
        // Position 8 with section A and the Half Yearly opens ResultShow, whose tblresult starts
        // with a row naming the exam, followed by the given rows.
        ResultShow card = show(choose(8, cls, "A", student), "Half Yearly");
        waitForRows(card, waitFor);
        // The expected list starts with Half Yearly because the card's first row is the exam name.
        List<String> shown = new ArrayList<>(List.of("Half Yearly"));
        shown.addAll(List.of(rows));
        assertEquals(shown, rows(card, R.id.tblresult));
        assertEquals(remark, ((TextView) card.findViewById(R.id.txtremark)).getText().toString());
        return card;
    }

    private static ResultShow show(HomeActivity home, String exam) throws Exception {
        pick(home, R.id.spnexam, exam);
        // Clearing first makes getNextStartedActivity return the intent started by this click, not
        // one left from earlier.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.showresult).performClick();
        return Robolectric.buildActivity(ResultShow.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Opens the drawer item's screen and picks class, section and the student, by typing the name. */
    private static HomeActivity choose(int position, String cls, String section, String student) throws Exception {
        // The int is turned into the string form that TestSupport.open takes for the drawer
        // position.
        HomeActivity home = TestSupport.open("" + position);
        pick(home, R.id.spnclass, cls);
        pick(home, R.id.spnsection, section);
        AutoCompleteTextView name = home.findViewById(R.id.autoCompleteTextView);
        // Waiting first for an adapter and then for exactly one filtered match keeps the typed
        // name from being committed before its suggestion exists.
        TestSupport.waitFor(() -> name.getAdapter() != null);
        name.setText(student);
        TestSupport.waitFor(() -> name.getAdapter().getCount() == 1);
        name.showDropDown();
        // The name is committed as a completion once showDropDown has opened the suggestions.
        name.onCommitCompletion(new CompletionInfo(0, 0, student));
        return home;
    }

    private static void pick(Activity a, int spinner, String item) throws Exception {
        TestSupport.pick(a.findViewById(spinner), item);
        // Idling the main looper runs the work the pick posted there before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForRows(Activity a, int table) throws Exception {
        // Rows are added asynchronously, so the table is polled until its first child appears.
        TestSupport.waitFor(() -> ((TableLayout) a.findViewById(table)).getChildCount() > 0);
    }

    /** The table's rows, each its cells' texts joined by "|". */
    private static List<String> rows(Activity a, int table) {
        List<String> rows = new ArrayList<>();
        TableLayout t = a.findViewById(table);
        for (int i = 0; i < t.getChildCount(); i++) {
            // Each row is cast to ViewGroup and each cell to TextView; a row holding any other
            // kind of view throws ClassCastException.
            ViewGroup row = (ViewGroup) t.getChildAt(i);
            List<String> cells = new ArrayList<>();
            for (int j = 0; j < row.getChildCount(); j++) {
                cells.add(((TextView) row.getChildAt(j)).getText().toString());
            }
            // E.g. a row with cells English, A1 and A2 becomes English|A1|A2.
            rows.add(String.join("|", cells));
        }
        return rows;
    }
}
