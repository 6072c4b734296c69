/*
 * Robolectric tests that drive the academic-planning screens (assignments list, daily diary and
 * its edit, lesson plans, homework and today's timetable) against the server that TestSupport
 * starts. They check both what the screens show and the rows kept in schoolserver.Store. Before
 * each test, the requests still in flight are recorded in earlier, so that settle and sent only
 * follow requests this test queues. A picked document is served by the Docs provider, which gives
 * its name, and by the shadow resolver, which gives its bytes.
 */
package com.belnedor;

import static com.belnedor.TestSupport.cell;
import static com.belnedor.TestSupport.inFlight;
import static com.belnedor.TestSupport.indexOf;
import static com.belnedor.TestSupport.next;
import static com.belnedor.TestSupport.row;
import static com.belnedor.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Request;
import com.belnedor.AllActivity.DailyDiary;
import com.belnedor.AllActivity.DailyDiaryEdit;
import com.belnedor.AllActivity.LessonPlan;
import com.belnedor.AllActivity.LessonPlanList;
import com.belnedor.AllFragment.AcademicPlanner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import schoolserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AcademicPlanningTest {

    /** A document picker's provider: the picked document's name and type (its content is registered with the resolver). */
    public static class Docs extends ContentProvider {
        /**
         * Set by pickDocument before the result is delivered, so the provider's query returns the
         * name of the document being picked. It is static because Robolectric creates the provider
         * instance.
         */
        static String name;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has one DISPLAY_NAME column and one row whatever projection is asked for.
            // FileUtils.getRealPath reads its first cell; a null name there makes it use the Uri's
            // last path segment instead.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{name});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports application/pdf, whatever its name.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update change nothing, so the provider only answers name and type
            // queries.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        // The server is started once for the whole class, before any test.
        TestSupport.startServer();
    }

    /** Requests of earlier tests, whose answers went to a main looper that has been reset since. */
    static Set<Object> earlier;

    @Before
    public void registerTeacher() throws Exception {
        Set<?> inFlight = inFlight();
        synchronized (inFlight) {
            // The set is copied under its own lock because other threads add and remove requests
            // while the copy iterates.
            earlier = new HashSet<>(inFlight);
        }
        Robolectric.setupContentProvider(Docs.class, "com.belnedor.test.docs");
        TestSupport.register("EMP042", false);
        // The employee is registered and HomeActivity is set up once before each test body runs.
        Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /**
     * Extras are given as key, value pairs: ("CLASS", "VII", "SECTION", "A") puts two string
     * extras. An odd count throws on the last key. setup() carries the activity through create,
     * start and resume.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen's list once the screen has filled and shown it, holding that many rows. */
    static ListView filled(Activity screen, int id, int rows) throws InterruptedException {
        ListView list = screen.findViewById(id);
        // Waits until an adapter is set and the list is visible, then requires an exact row count.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    /** Waits for the item in the spinner's list, picks it, and waits for what that asks of the server. */
    static void choose(Spinner spinner, String item) throws Exception {
        TestSupport.pick(spinner, item);
        // Choosing an item can send requests, such as the next spinner's list, so the test settles
        // before going on.
        settle();
    }

    /** Idles until every request that this test's screens queued has been answered and handled. */
    static void settle() throws Exception {
        Set<?> inFlight = inFlight();
        // Done when every request now in flight was already in flight before the test. Those
        // earlier requests are left out because their answers never arrive.
        TestSupport.waitFor(() -> {
            synchronized (inFlight) {
                return earlier.containsAll(inFlight);
            }
        });
    }

    /** A form field of the request that this test's screen queued to the web method, read before its answer is handled. */
    static String sent(String method, String field) throws Exception {
        // Must be called before settle: once a request is answered it leaves the in-flight set and
        // can no longer be found.
        Set<?> inFlight = inFlight();
        synchronized (inFlight) {
            for (Object queued : inFlight) {
                Request<?> request = (Request<?>) queued;
                if (!earlier.contains(request) && request.getUrl().endsWith(method)) {
                    // The body is read as a URL-encoded form. For "Extension=pdf&Name=x", the
                    // field "Extension" gives "pdf". Matching field + "=" keeps a shorter field
                    // name from matching a longer one that begins with it.
                    for (String pair : new String(request.getBody(), StandardCharsets.UTF_8).split("&")) {
                        if (pair.startsWith(field + "=")) {
                            return URLDecoder.decode(pair.substring(field.length() + 1), StandardCharsets.UTF_8);
                        }
                    }
                }
            }
        }
        // No request of this test to that method carries the field.
        return null;
    }

    /** Adds the named document as the screen's resource and returns the extension sent to the web method; the
     * resource is deleted again, as the user can. */
    static String extensionSent(Activity screen, String name, String method, int table) throws Exception {
        // Document is the resource type that takes a picked file.
        choose(screen.findViewById(R.id.spn_resourcetype), "Document");
        screen.findViewById(R.id.img_att).performClick();
        pickDocument(screen, name, "Ray diagrams".getBytes());
        screen.findViewById(R.id.btn_add).performClick();
        // Read before settle, while the save request is still in flight.
        String extension = sent(method, "Extension");
        settle();
        ((TableRow) ((TableLayout) screen.findViewById(table)).getChildAt(1)).getChildAt(2).performClick();
        settle();
        return extension;
    }

    /** The diary of a Science period of section A, opened as the timetable opens it, with the lesson chosen. */
    static DailyDiary scienceDiary(String cls, String period, String chapter, String topic, String subtopic) throws Exception {
        // The diary is opened the way the timetable opens it, for subject id 11, which the other
        // tests show as Science.
        DailyDiary diary = open(DailyDiary.class, "CLASS", cls, "SECTION", "A", "SUBJECTID", "11", "PERIOD", period, "AUTOFILL", "1");
        // The lists are chosen in order, chapter, then topic, then subtopic, because choose
        // settles each pick before the next list is used.
        choose(diary.findViewById(R.id.spn_chapter), chapter);
        choose(diary.findViewById(R.id.spn_topic), topic);
        choose(diary.findViewById(R.id.spn_subtopic), subtopic);
        return diary;
    }

    /** Picks a document in the picker that the screen opened. */
    static void pickDocument(Activity host, String name, byte[] content) throws Exception {
        Intent pick = shadowOf(host).getNextStartedActivity();
        // The screen must have launched a content picker; its intent is also the key that
        // receiveResult answers.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Docs.name = name;
        // The name is also the Uri's last segment.
        Uri uri = Uri.parse("content://com.belnedor.test.docs/" + name);
        shadowOf(host.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        // Delivers the picked Uri to the screen as if the picker had returned it.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A file the server serves. */
    static byte[] served(String path) throws Exception {
        // Reads the whole file from the server's host with readAllBytes.
        try (InputStream in = new URL("https://portal.school.example" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The homework screen with VII, its first section, Science, the month's first week and the text filled in. */
    static HomeActivity homework(String text) throws Exception {
        HomeActivity home = TestSupport.open("18");
        choose(home.findViewById(R.id.spnclass), "VII");
        choose(home.findViewById(R.id.spn_subject), "Science");
        Spinner week = home.findViewById(R.id.spn_week);
        TestSupport.waitFor(() -> week.getAdapter() != null && week.getAdapter().getCount() > 1);
        // The wait for more than one entry makes sure index 1 exists. false sets the selection
        // without animation.
        week.setSelection(1, false);
        ((EditText) home.findViewById(R.id.edt_message)).setText(text);
        settle();
        return home;
    }

    /** Taps Send and waits for the toast. */
    static void send(HomeActivity home, String toast) throws Exception {
        // Resetting first keeps an earlier toast with the same text from ending the wait.
        ShadowToast.reset();
        home.findViewById(R.id.btn_sendalert).performClick();
        TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String today() {
        // Locale.US keeps the month abbreviation in English, as in "06-Apr-2026", whatever the
        // device language is.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
    }

    @Test
    public void assignmentsOpenTheDiaryAndTheLessonPlanList() throws Exception {
        // The list is expected to hold three assignments; the first row is VII - A Science.
        HomeActivity home = TestSupport.open("17");
        ListView list = filled(home, R.id.list_lpdd, 3);
        View first = row(list, 0);
        assertEquals("Class : VII - A", text(first, R.id.txt_clssec));
        assertEquals("Subject : Science", text(first, R.id.txt_subject));

        first.findViewById(R.id.btn_dd).performClick();
        Intent diary = shadowOf(home).getNextStartedActivity();
        assertEquals(DailyDiary.class.getName(), diary.getComponent().getClassName());
        // The first row passes the class and section by name, VII and A.
        assertEquals("VII", diary.getStringExtra("CLASS"));
        assertEquals("A", diary.getStringExtra("SECTION"));
        assertEquals("11", diary.getStringExtra("SUBJECTID"));

        row(list, 2).findViewById(R.id.btn_lp).performClick();
        Intent plans = shadowOf(home).getNextStartedActivity();
        assertEquals(LessonPlanList.class.getName(), plans.getComponent().getClassName());
        // The third row passes the class and section as the ids 14 and 101 instead.
        assertEquals("14", plans.getStringExtra("CLASS"));
        assertEquals("101", plans.getStringExtra("SECTION"));
        assertEquals("11", plans.getStringExtra("SUBJECTID"));
    }

    @Test
    public void assignmentsAreListedOnceWhenTheListIsMadeAgain() throws Exception {
        HomeActivity home = TestSupport.open("17");
        filled(home, R.id.list_lpdd, 3);
        // The fragment is made again, and the list must still hold three rows, not six.
        TestSupport.remake(home.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        filled(home, R.id.list_lpdd, 3);
    }

    @Test
    public void aDiaryEntryWithItsResourcesIsListedInTheAcademicPlanner() throws Exception {
        DailyDiary diary = scienceDiary("VII", "1", "Light", "Reflection", "Spherical mirrors");

        // a file type sends the picked file
        Spinner type = diary.findViewById(R.id.spn_resourcetype);
        TableLayout resources = diary.findViewById(R.id.tbl);
        choose(type, "Document");
        diary.findViewById(R.id.img_att).performClick();
        byte[] notes = "Ray diagrams of concave and convex mirrors".getBytes();
        pickDocument(diary, "mirrors.pdf", notes);
        assertEquals("mirrors.pdf", text(diary, R.id.txt_filename));
        diary.findViewById(R.id.btn_add).performClick();
        // After one add, the table has one resource row below row 0.
        settle();
        assertEquals(2, resources.getChildCount());
        assertEquals("Document", cell(resources, 1, 0));
        assertEquals("mirrors.pdf", cell(resources, 1, 1));

        // a text type sends the typed link, not the file picked before
        choose(type, "Web link");
        TestSupport.waitFor(() -> diary.findViewById(R.id.edt_reasource).getVisibility() == View.VISIBLE);
        ((EditText) diary.findViewById(R.id.edt_reasource)).setText("https://science.example/mirrors");
        diary.findViewById(R.id.btn_add).performClick();
        settle();
        assertEquals(3, resources.getChildCount());
        assertEquals("https://science.example/mirrors", cell(resources, 2, 1));
        // A text resource is stored with an empty File, even though a document was picked earlier.
        assertEquals("", Store.table("Resource").first("ResourceName", "https://science.example/mirrors").get("File"));

        ((TableRow) resources.getChildAt(2)).getChildAt(2).performClick();
        // Deleting the link leaves only the document, so it is again in row 1.
        settle();
        assertEquals(2, resources.getChildCount());
        assertEquals("mirrors.pdf", cell(resources, 1, 1));

        diary.findViewById(R.id.chk_topiccomplete).performClick();
        ((EditText) diary.findViewById(R.id.edt_remark)).setText("Compared concave and convex mirrors");
        diary.findViewById(R.id.btn_save).performClick();
        // The diary closes itself once the save succeeds.
        TestSupport.waitFor(diary::isFinishing);
        assertEquals("Record Saved Sucessfully...", ShadowToast.getTextOfLatestToast());

        shadowOf(diary).clickMenuItem(R.id.ddview);
        // The planner menu item opens AcademicPlanner, which must list the one entry just saved,
        // dated today.
        AcademicPlanner planner = next(diary, AcademicPlanner.class);
        View entry = row(filled(planner, R.id.list_dd, 1), 0);
        assertEquals("Date : " + today(), text(entry, R.id.txt_date));
        assertEquals("1", text(entry, R.id.txt_period));
        assertEquals("Light", text(entry, R.id.txt_chapter));
        assertEquals("Reflection", text(entry, R.id.txt_topic));
        assertEquals("Spherical mirrors", text(entry, R.id.txt_subtopic));

        String ddid = Store.table("DailyDiary").select(d -> d.get("SectionID").equals("71")).get(0).get("DDID");
        // Exactly one resource belongs to the saved entry, because the link was deleted before
        // saving; the served file must hold the picked bytes.
        List<Map<String, String>> kept = Store.table("Resource").select(r -> r.get("Kind").equals("DD") && r.get("OwnerID").equals(ddid));
        assertEquals(1, kept.size());
        assertArrayEquals(notes, served(kept.get(0).get("File")));
    }

    @Test
    public void aDiaryResourceFileIsSentWithItsExtension() throws Exception {
        DailyDiary diary = scienceDiary("VII", "1", "Light", "Reflection", "Spherical mirrors");
        // The extension comes from the picked name: "mirrors.pdf" gives "pdf".
        assertEquals("pdf", extensionSent(diary, "mirrors.pdf", "SaveDailyDiaryDetailTemp_TSVS", R.id.tbl));
    }

    @Test
    public void anEditedDiaryEntryShowsItsChangeInTheAcademicPlanner() throws Exception {
        // Section 72 starts with one stored entry, dated 06-Apr-2026 and on Plane mirrors.
        AcademicPlanner planner = open(AcademicPlanner.class, "CLASSID", "11", "SECTIONID", "72", "SUBJECTID", "11", "AUTOFILL", "1");
        View entry = row(filled(planner, R.id.list_dd, 1), 0);
        assertEquals("Date : 06-Apr-2026", text(entry, R.id.txt_date));
        assertEquals("Plane mirrors", text(entry, R.id.txt_subtopic));

        entry.findViewById(R.id.btn_daily).performClick();
        DailyDiaryEdit edit = next(planner, DailyDiaryEdit.class);
        Spinner period = edit.findViewById(R.id.spn_period);
        Spinner subtopic = edit.findViewById(R.id.spn_subtopic);
        // The edit screen fills its spinners from the entry after their lists load, so the test
        // waits for the subtopic to show.
        TestSupport.waitFor(() -> "Plane mirrors".equals(subtopic.getSelectedItem()));
        assertEquals("Period 3", period.getSelectedItem());
        assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.chk_topiccomplete)).isChecked());
        assertEquals("Ray diagrams drawn", text(edit, R.id.edt_remark));

        choose(subtopic, "Spherical mirrors");
        ((EditText) edit.findViewById(R.id.edt_remark)).setText("Both kinds of mirror");
        edit.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(edit::isFinishing);
        assertEquals("Record Update Sucessfully....", ShadowToast.getTextOfLatestToast());

        AcademicPlanner back = next(edit, AcademicPlanner.class);
        View changed = row(filled(back, R.id.list_dd, 1), 0);
        assertEquals("Spherical mirrors", text(changed, R.id.txt_subtopic));
        // Only the subtopic and the remark change; the period stays 3.
        assertEquals("3", text(changed, R.id.txt_period));
    }

    @Test
    public void savingAnEditedEntryBeforeItsListsLoadAsksForTheClass() throws Exception {
        DailyDiaryEdit edit = open(DailyDiaryEdit.class, "AUTOFILL", "1", "CLASS", "VII", "SECTION", "B", "SUBJECTID", "11",
                "PERIODID", "3", "CHAPTERID", "701", "TOPICID", "7011", "SUBTOPICID", "70111", "CLASSTYPEID", "1",
                "TOPICCOM", "True", "LESSONCANCEL", "False", "DDID", "1");
        // Save is tapped right after opening, before the spinners have any lists, so the class
        // check fails first.
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("Class not selected!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSavedLessonPlanShowsAsPlannedInTheList() throws Exception {
        // The same extras reopen the list after the save.
        String[] extras = {"CLASS", "11", "SECTION", "71", "SUBJECTID", "11", "AUTOFILL", "1"};
        LessonPlanList plans = open(LessonPlanList.class, extras);
        ListView list = filled(plans, R.id.list_lessonplan, 4);
        View planned = row(list, 0);
        assertEquals("Plane mirrors", text(planned, R.id.txt_subtopic));
        // Row 0 already has a plan; row 2, Lenses, does not.
        assertEquals("LP Created", text(planned, R.id.txt_status));
        assertEquals("Edit", text(planned, R.id.btn_lp));
        View lenses = row(list, 2);
        assertEquals("Light", text(lenses, R.id.txt_chapter));
        assertEquals("Refraction", text(lenses, R.id.txt_topic));
        assertEquals("Lenses", text(lenses, R.id.txt_subtopic));
        assertEquals("LP Not Created", text(lenses, R.id.txt_status));
        assertEquals("Create New", text(lenses, R.id.btn_lp));

        lenses.findViewById(R.id.btn_lp).performClick();
        LessonPlan plan = next(plans, LessonPlan.class);
        assertEquals("Lenses", text(plan, R.id.txt_subtopic));
        choose(plan.findViewById(R.id.spn_resourcetype), "Document");
        plan.findViewById(R.id.img_att).performClick();
        pickDocument(plan, "lenses.pdf", "Convex and concave lenses".getBytes());
        plan.findViewById(R.id.btn_add).performClick();
        settle();
        TableLayout resources = plan.findViewById(R.id.tbl_lp);
        assertEquals(2, resources.getChildCount());
        // The picked document becomes the plan's first resource row.
        assertEquals("lenses.pdf", cell(resources, 1, 1));
        ((EditText) plan.findViewById(R.id.edt_periodno)).setText("3");
        ((EditText) plan.findViewById(R.id.edt_learing)).setText("Trace rays through a lens");
        ((EditText) plan.findViewById(R.id.edt_methodology)).setText("Demonstration");
        ((EditText) plan.findViewById(R.id.edt_activity)).setText("Lens bench");
        ((EditText) plan.findViewById(R.id.edt_imp)).setText("focus, image");
        plan.findViewById(R.id.btn_savelp).performClick();
        TestSupport.waitFor(plan::isFinishing);
        assertEquals("Recorde Save Successfully...", ShadowToast.getTextOfLatestToast());

        // A new list is opened to read the saved state from the server.
        LessonPlanList again = open(LessonPlanList.class, extras);
        View saved = row(filled(again, R.id.list_lessonplan, 4), 2);
        assertEquals("LP Created", text(saved, R.id.txt_status));
        saved.findViewById(R.id.btn_lp).performClick();
        Intent edit = shadowOf(again).getNextStartedActivity();
        // The Edit button passes ISEDIT "1" and the saved plan's fields to the editor.
        assertEquals("1", edit.getStringExtra("ISEDIT"));
        assertEquals("3", edit.getStringExtra("PERIODNO"));
        assertEquals("Trace rays through a lens", edit.getStringExtra("LEARING"));
        assertEquals("lenses.pdf", edit.getStringExtra("RESOURCEFILE"));
    }

    @Test
    public void aLessonPlanResourceFileIsSentWithItsExtension() throws Exception {
        // ISEDIT "0" opens the form for a new plan.
        LessonPlan plan = open(LessonPlan.class, "AUTOFILL", "1", "ISEDIT", "0", "CLASSID", "11", "SUBJECTID", "11");
        assertEquals("pdf", extensionSent(plan, "lenses.pdf", "SaveLessonPlanDetailTemp_TSVS", R.id.tbl_lp));
    }

    @Test
    public void homeworkGoesToTheTickedSectionsWithItsFile() throws Exception {
        HomeActivity home = TestSupport.open("18");
        choose(home.findViewById(R.id.spnclass), "VII");
        TextView sections = home.findViewById(R.id.spinnerMulti);
        Spinner subject = home.findViewById(R.id.spn_subject);
        TestSupport.waitFor(() -> indexOf(subject.getAdapter(), "Science") > 0);
        // Once the class's sections load, only A is ticked.
        assertEquals("A", sections.getText().toString());

        sections.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking item 1 adds the second section, B, before OK is pressed.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "A,B".equals(sections.getText().toString()));
        choose(subject, "Science");
        Spinner week = home.findViewById(R.id.spn_week);
        TestSupport.waitFor(() -> week.getAdapter() != null && week.getAdapter().getCount() > 1);
        week.setSelection(1, false);
        // The expected week start is today with its day replaced by 01: on 17-Apr-2026 it is
        // 01-Apr-2026, the first week chosen at index 1.
        String weekStart = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date()).replaceFirst("^\\d\\d", "01");
        ((EditText) home.findViewById(R.id.edt_message)).setText("Draw the ray diagram of a plane mirror");
        home.findViewById(R.id.img_att).performClick();
        byte[] sheet = "Worksheet: plane mirrors".getBytes();
        pickDocument(home, "worksheet.pdf", sheet);
        TestSupport.waitFor(() -> "worksheet.pdf".equals(text(home, R.id.txt_filename)));

        home.findViewById(R.id.btn_sendalert).performClick();
        TestSupport.waitFor(() -> "Save Successfully...".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, String>> sent = Store.table("Homework").where("Msg", "Draw the ray diagram of a plane mirror");
        // One Homework row is stored for each ticked section, A as 71 and B as 72, in that order.
        assertEquals(2, sent.size());
        assertEquals("71", sent.get(0).get("SectionID"));
        assertEquals("72", sent.get(1).get("SectionID"));
        for (Map<String, String> h : sent) {
            assertEquals("11", h.get("ClassID"));
            assertEquals("11", h.get("SubjectID"));
            assertEquals(weekStart, h.get("WeekFirstDate"));
        }
        assertArrayEquals(sheet, served("/AccSoft/HomeWork/worksheet.pdf"));
        // A successful send clears the message box.
        assertEquals("", text(home, R.id.edt_message));
    }

    @Test
    public void aHomeworkSentAfterOneWithAFileGoesWithoutIt() throws Exception {
        HomeActivity home = homework("Learn the laws of reflection");
        home.findViewById(R.id.img_att).performClick();
        pickDocument(home, "laws.pdf", "Laws of reflection".getBytes());
        send(home, "Save Successfully...");
        assertEquals("laws.pdf", Store.table("Homework").first("Msg", "Learn the laws of reflection").get("FileName"));

        ((EditText) home.findViewById(R.id.edt_message)).setText("Revise the laws of reflection");
        // The second send picks no file, so it must not reuse laws.pdf.
        send(home, "Save Successfully...");
        assertEquals("", Store.table("Homework").first("Msg", "Revise the laws of reflection").get("FileName"));
        // The file name is hidden once the file has been sent.
        assertEquals(View.GONE, home.findViewById(R.id.txt_filename).getVisibility());
    }

    @Test
    public void leavingTheHomeworkScreenBeforeItsWeeksArriveIsQuiet() throws Exception {
        HomeActivity home = TestSupport.open("18");
        choose(home.findViewById(R.id.spnclass), "VII");
        Spinner subject = home.findViewById(R.id.spn_subject);
        TestSupport.waitFor(() -> indexOf(subject.getAdapter(), "Science") > 0);
        // The listener is called directly and the test does not settle, so the weeks request is
        // still pending when the screen is left.
        subject.getOnItemSelectedListener().onItemSelected(subject, null, indexOf(subject.getAdapter(), "Science"), 0);
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_timetable));
        home.getSupportFragmentManager().executePendingTransactions();
        settle();
        TableLayout table = home.findViewById(R.id.tbl_timetable);
        // The timetable must still fill with its six rows after the late weeks reply arrives.
        TestSupport.waitFor(() -> table.getChildCount() == 6);
    }

    @Test
    public void aHomeworkAttachesAFileWhoseTypeIsUnknown() throws Exception {
        HomeActivity home = TestSupport.open("18");
        home.findViewById(R.id.img_att).performClick();
        // pickFile is used here instead of pickDocument, and the file name must still be shown.
        TestSupport.pickFile(home, "mirror.png", "Concave mirror".getBytes());
        assertEquals("mirror.png", text(home, R.id.txt_filename));
    }

    @Test
    public void aHomeworkSentBeforeTheClassesLoadAsksForTheClass() throws Exception {
        TestSupport.whileUnanswered("IsJsonAPI.asmx/GetClassSectionSub_HW", () -> {
            HomeActivity home = TestSupport.open("18");
            settle();
            ((EditText) home.findViewById(R.id.edt_message)).setText("Read chapter 10");
            // The classes never arrive, so sending asks for a class.
            send(home, "Select Class");
        });
    }

    @Test
    public void aHomeworkSentBeforeTheWeeksLoadAsksForTheWeek() throws Exception {
        HomeActivity home = TestSupport.open("18");
        TestSupport.whileUnanswered("IsJsonAPI.asmx/GetWeeks_HW", () -> {
            choose(home.findViewById(R.id.spnclass), "VII");
            choose(home.findViewById(R.id.spn_subject), "Science");
        });
        ((EditText) home.findViewById(R.id.edt_message)).setText("Read chapter 10");
        // Class and subject are chosen while the weeks request stays unanswered, so sending asks
        // for a week.
        send(home, "Select Week");
    }

    @Test
    public void aHomeworkOfAnotherClassNeedsThatClassesSections() throws Exception {
        HomeActivity home = homework("Label the parts of a mirror");
        // Switching to class X while its sections request is unanswered leaves no section to send
        // to.
        TestSupport.whileUnanswered("IsJsonAPI.asmx/GetClassSectionSub_HW", () -> choose(home.findViewById(R.id.spnclass), "X"));
        send(home, "Select Section");
        // Nothing is stored for this homework.
        assertTrue(Store.table("Homework").where("Msg", "Label the parts of a mirror").isEmpty());
    }

    @Test
    public void todaysTimetableOpensTheDiaryForAPeriod() throws Exception {
        HomeActivity home = TestSupport.open("19");
        TableLayout table = home.findViewById(R.id.tbl_timetable);
        TestSupport.waitFor(() -> table.getChildCount() == 6);
        // Row 1 is the first period; row 0 holds no period.
        assertEquals("Period 1", cell(table, 1, 0));
        assertEquals("08:00-08:40", cell(table, 1, 1));
        assertEquals("VII-A / Science", cell(table, 1, 2));

        ((TableRow) table.getChildAt(1)).getChildAt(2).performClick();
        DailyDiary diary = next(home, DailyDiary.class);
        Spinner subject = diary.findViewById(R.id.spn_subject);
        TestSupport.waitFor(() -> "Science".equals(subject.getSelectedItem()));
        assertEquals("Period 1", ((Spinner) diary.findViewById(R.id.spn_period)).getSelectedItem());
        assertEquals("VII", ((Spinner) diary.findViewById(R.id.spn_class)).getSelectedItem());
        assertEquals("A", ((Spinner) diary.findViewById(R.id.spn_section)).getSelectedItem());
    }

    @Test
    public void todaysTimetableShowsEachPeriodOnceWhenItIsMadeAgain() throws Exception {
        HomeActivity home = TestSupport.open("19");
        TestSupport.waitFor(() -> ((TableLayout) home.findViewById(R.id.tbl_timetable)).getChildCount() == 6);
        // The fragment is made again; the table must hold six children, not twelve.
        TestSupport.remake(home.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        TableLayout table = home.findViewById(R.id.tbl_timetable);
        TestSupport.waitFor(() -> table.getChildCount() > 0);
        assertEquals(6, table.getChildCount());
    }

    @Test
    public void todaysTimetableIsAskedForWhateverTheDeviceLanguage() throws Exception {
        Locale device = Locale.getDefault();
        // Russian is set as the device language, and the same six rows must still arrive.
        Locale.setDefault(new Locale("ru"));
        try {
            TableLayout table = TestSupport.open("19").findViewById(R.id.tbl_timetable);
            TestSupport.waitFor(() -> table.getChildCount() == 6);
        } finally {
            // The default language is restored even when the wait fails, so later tests are not
            // affected.
            Locale.setDefault(device);
        }
    }

    @Test
    public void assignmentsAndTimetableClosedBeforeTheirReplyLeaveIt() throws Exception {
        // each reply comes to a screen whose home is gone: it is left, and nothing fails
        TestSupport.closedBeforeTheReply("17");
        // Both the assignments screen and the timetable are checked this way.
        TestSupport.closedBeforeTheReply("19");
    }

    @Test
    public void aCancelledLessonNeedsItsReason() throws Exception {
        DailyDiary diary = scienceDiary("X", "4", "Electricity", "Ohm's Law", "Resistance");
        diary.findViewById(R.id.chk_Lessoncancel).performClick();
        // Cancelling a lesson shows the reason box and disables the remark.
        assertEquals(View.VISIBLE, diary.findViewById(R.id.edt_reason).getVisibility());
        assertFalse(diary.findViewById(R.id.edt_remark).isEnabled());

        diary.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(() -> "Please enter the reason for cancelling the lesson.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(diary.isFinishing());
        // A save without a reason must store no entry for section 101.
        assertTrue(Store.table("DailyDiary").where("SectionID", "101").isEmpty());

        ((EditText) diary.findViewById(R.id.edt_reason)).setText("Annual sports day");
        diary.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(diary::isFinishing);
        Map<String, String> saved = Store.table("DailyDiary").first("SectionID", "101");
        assertEquals("1", saved.get("LessonCancelled"));
        // A cancelled lesson is stored as not complete, with its reason.
        assertEquals("0", saved.get("TopicComplete"));
        assertEquals("Annual sports day", saved.get("Reason"));
    }

    @Test
    public void aSubjectWithoutChaptersAsksForTheChapterOnSave() throws Exception {
        // EMP051 is registered and a new home set up before the diary opens, so the diary works
        // for that employee.
        TestSupport.register("EMP051", false);
        Robolectric.buildActivity(HomeActivity.class).setup();
        DailyDiary diary = open(DailyDiary.class, "CLASS", "VII", "SECTION", "A", "SUBJECTID", "13", "PERIOD", "2", "AUTOFILL", "1");
        // Subject 13 has no chapters, so the screen toasts that none were found.
        TestSupport.waitFor(() -> "No chapter found...".equals(ShadowToast.getTextOfLatestToast()));
        diary.findViewById(R.id.btn_save).performClick();
        assertEquals("Chapter not selected!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTopicWithoutSubtopicsIsSavedWithNone() throws Exception {
        DailyDiary diary = open(DailyDiary.class, "CLASS", "VII", "SECTION", "A", "SUBJECTID", "11", "PERIOD", "1", "AUTOFILL", "1");
        choose(diary.findViewById(R.id.spn_chapter), "Heat");
        choose(diary.findViewById(R.id.spn_topic), "Radiation");
        // The reset lets the wait end on the toast from this save only.
        ShadowToast.reset();
        diary.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Record Saved Sucessfully...", ShadowToast.getTextOfLatestToast());
        Map<String, String> saved = Store.table("DailyDiary").first("TopicID", "7022");
        // the other tests count the entries of the section
        Store.table("DailyDiary").rows.remove(saved);
        // The subtopic id is read after the row is removed from the table, using the map the test
        // still holds.
        assertEquals("0", saved.get("SubTopicID"));
    }

    @Test
    public void noRecordFoundRepliesShowAsTheCodeShowsThem() throws Exception {
        // EMP050 has no assignments and no timetable.
        TestSupport.register("EMP050", true);
        ShadowToast.reset();
        HomeActivity assignments = TestSupport.open("17");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No record found.", ShadowToast.getTextOfLatestToast());
        // An empty reply hides the list, and only the toast remains.
        assertEquals(View.GONE, assignments.findViewById(R.id.list_lpdd).getVisibility());

        ShadowToast.reset();
        HomeActivity timetable = TestSupport.open("19");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No record found.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, timetable.findViewById(R.id.tbl_timetable).getVisibility());

        TestSupport.register("EMP051", false);
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowToast.reset();
        AcademicPlanner planner = open(AcademicPlanner.class, "CLASSID", "7", "SECTIONID", "31", "SUBJECTID", "13", "AUTOFILL", "1");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The planner uses its own wording, ending in three dots, for an empty reply.
        assertEquals("No record found...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, planner.findViewById(R.id.list_dd).getVisibility());
    }
}
