/*
 * Robolectric tests of the school information screens reached through the drawer: notices and
 * their attachment, holidays and working days between two dates, the mess menu, the profile,
 * events and the library's issued books. Each test registers EMP042, opens a drawer position
 * through open, then polls with TestSupport.waitFor for lists and tables filled in the background,
 * checking them with cell and the toasts shown. Several tests leave a screen before its reply
 * arrives and check that the late reply changes nothing on it. A test that adds a row to the
 * server's Store removes it again in a finally block, so later tests see the usual data.
 */
package com.belnedor;

import static com.belnedor.TestSupport.cell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belnedor.AllActivity.NoticeView;
import com.belnedor.event.eventDetail;
import com.belnedor.event.eventDetailFragment;
import com.belnedor.library.IssuedBookStatus;
import com.belnedor.worker.BookStatusDetails;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import schoolserver.Store;


@RunWith(RobolectricTestRunner.class)
public class SchoolInfoTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once, before the first test of the class, since every test sends its requests to
        // it.
        TestSupport.startServer();
    }

    @Before
    public void registerAnita() throws Exception {
        // The profile name Anita Sharma checked in myProfileShowsTheProfileAndPhoto comes from
        // this registration.
        TestSupport.register("EMP042", false);
    }

    /** Opens the drawer item at the position, as the app's "position" extra does, and returns its screen's view. */
    static Fragment open(int position) throws Exception {
        // The fragment is waited for because the frame container may still be empty right after
        // the screen is opened.
        HomeActivity home = TestSupport.open(String.valueOf(position));
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Asks a date-range screen for the range. */
    static void ask(View screen, String from, String to) {
        ((EditText) screen.findViewById(R.id.fromdate)).setText(from);
        ((EditText) screen.findViewById(R.id.todate)).setText(to);
        // Both fields are set before the click, so the button reads the new range; an empty field
        // gets its error instead of a request being sent.
        screen.findViewById(R.id.btnShow).performClick();
    }

    /** Waits for a date-range screen's first load, asks for the range and waits for its rows (the header's too). */
    static TableLayout showRange(View screen, String from, String to, int rows, String firstDate) throws Exception {
        TableLayout table = screen.findViewById(R.id.tbl);
        // Waiting for the first load to land keeps its rows from being taken for the answer to the
        // range asked next.
        TestSupport.waitFor(() -> table.getChildCount() > 0);
        ask(screen, from, to);
        // The row count includes the header, and the first date is checked as well, so an earlier
        // table of the same size cannot end the wait; e.g. 4 with 15-Aug-2026 waits for a header
        // and three holidays starting on 15 August.
        TestSupport.waitFor(() -> table.getChildCount() == rows && cell(table, 1, 0).equals(firstDate));
        return table;
    }

    @Test
    public void noticesListTheSessionsFacultyNoticesAndOneOpensWithItsAttachment() throws Exception {
        // Position 7 lists the notices; the adapter stays null until the reply has arrived.
        ListView list = open(7).getView().findViewById(R.id.list_notice);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.txtnotice);
        // The row text, its number included, is cut to 25 characters followed by ..., while the
        // notice screen shows the whole title.
        assertEquals("1. School reopens after t...", first.getText().toString());

        // The click starts NoticeView through the application, so the intent is taken from the
        // application's shadow and built into the activity.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NoticeView notice = Robolectric.buildActivity(NoticeView.class, opened).setup().get();
        assertEquals("School reopens after the summer break", ((TextView) notice.findViewById(R.id.txt_tittle)).getText().toString());
        assertEquals("Type : General", ((TextView) notice.findViewById(R.id.txt_type)).getText().toString());

        View attachment = notice.findViewById(R.id.btn_attachment);
        assertEquals(View.VISIBLE, attachment.getVisibility());
        attachment.performClick();
        // The attachment is fetched in the background, so the wait is for the activity that the
        // finished download starts.
        TestSupport.waitFor(() -> shadowOf(notice).peekNextStartedActivity() != null);
        Uri file = shadowOf(notice).getNextStartedActivity().getData();
        // The started intent carries a Uri under com.belnedor.provider; its last segment names the
        // file saved under TSVS_Notice in external storage, whose bytes must equal the served
        // photo.png resource.
        assertEquals("com.belnedor.provider", file.getAuthority());
        byte[] served;
        try (InputStream in = SchoolInfoTest.class.getResourceAsStream("/photo.png")) {
            served = in.readAllBytes();
        }
        File saved = new File(Environment.getExternalStorageDirectory(), "TSVS_Notice/" + file.getLastPathSegment());
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
        assertEquals("Download Successfully. Attachment in Storage TSVS_Notice Folder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticesAreListedOnceWhenTheListIsMadeAgain() throws Exception {
        Fragment screen = open(7);
        TestSupport.waitFor(() -> ((ListView) screen.getView().findViewById(R.id.list_notice)).getAdapter() != null);
        // remake rebuilds the fragment's view and loads again; the list must still show the two
        // notices, not four.
        TestSupport.remake(screen);
        ListView list = screen.getView().findViewById(R.id.list_notice);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void holidaysAndWorkingDaysAreListedBetweenTwoDates() throws Exception {
        // Position 26 lists holidays from August to October: a header and three rows, the first
        // being Independence Day.
        TableLayout table = showRange(open(26).getView(), "01-Aug-2026", "31-Oct-2026", 4, "15-Aug-2026");
        assertEquals("Independence Day", cell(table, 1, 1));
        assertEquals("Festival", cell(table, 3, 2));

        // Position 27 lists each day from 13 to 17 August, a header and five rows; the holiday's
        // status is drawn in #FA1A1A and a Sunday shows Sunday in both the day and status columns.
        TableLayout days = showRange(open(27).getView(), "13-Aug-2026", "17-Aug-2026", 6, "13-Aug-2026");
        assertEquals("Working Day", cell(days, 1, 2));
        assertEquals("Independence Day", cell(days, 3, 2));
        assertEquals(Color.parseColor("#FA1A1A"), ((TextView) ((TableRow) days.getChildAt(3)).getChildAt(2)).getCurrentTextColor());
        assertEquals("Sunday", cell(days, 4, 1));
        assertEquals("Sunday", cell(days, 4, 2));
    }

    @Test
    public void aReversedOrEmptyRangeBehavesAsTheScreensSay() throws Exception {
        // holidays: a to-date before the from-date has no holidays, shown as "No Record"
        View holidays = open(26).getView();
        // A reversed range gives two rows, the header and one No Record row.
        showRange(holidays, "31-Oct-2026", "01-Aug-2026", 2, "No Record");
        // An empty to-date is refused before any request, with the empty error on todate.
        ask(holidays, "01-Aug-2026", "");
        assertEquals(holidays.getContext().getString(R.string.empty),
                ((EditText) holidays.findViewById(R.id.todate)).getError().toString());

        // working days: a reversed range is sent as it is and leaves the days shown before; an empty
        // from-date is refused
        SchoolRunningStatusActivity working = (SchoolRunningStatusActivity) open(27);
        View days = working.getView();
        TableLayout calendar = showRange(days, "13-Aug-2026", "17-Aug-2026", 6, "13-Aug-2026");
        ask(days, "20-Aug-2026", "17-Aug-2026");
        // Status becoming an empty string is taken as the reply having been handled; the six
        // earlier rows, starting on 13 August, must still be there.
        TestSupport.waitFor(() -> "".equals(working.Status));
        assertEquals(6, calendar.getChildCount());
        assertEquals("13-Aug-2026", cell(calendar, 1, 0));
        // An empty from-date gets the empty error on fromdate.
        ask(days, "", "17-Aug-2026");
        assertEquals(days.getContext().getString(R.string.empty),
                ((EditText) days.findViewById(R.id.fromdate)).getError().toString());
    }

    @Test
    public void aRangeWithNoDaysClosesTheLoadingDialog() throws Exception {
        SchoolRunningStatusActivity working = (SchoolRunningStatusActivity) open(27);
        TableLayout calendar = working.getView().findViewById(R.id.tbl);
        // The first load is waited for so its own dialog is not the one checked.
        TestSupport.waitFor(() -> calendar.getChildCount() > 0);
        ask(working.getView(), "20-Aug-2026", "17-Aug-2026");
        TestSupport.waitFor(() -> "".equals(working.Status));
        // After the reversed range is handled with no days returned, the latest dialog, the
        // loading one, must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Asks the working days for the range and leaves the screen at once; waits until the reply has been handled. */
    static void askAndLeave(SchoolRunningStatusActivity working, String from, String to) throws Exception {
        TableLayout calendar = working.getView().findViewById(R.id.tbl);
        // The first load is waited for so it cannot be taken for the reply to this ask.
        TestSupport.waitFor(() -> calendar.getChildCount() > 0);
        TestSupport.answered(() -> {
            ask(working.getView(), from, to);
            // commitNow removes the fragment at once, right after the click and before its reply;
            // answered then waits until the request made in the block is handled.
            working.getFragmentManager().beginTransaction().remove(working).commitNow();
        });
    }

    @Test
    public void workingDaysThatArriveAfterTheScreenIsLeftAreDropped() throws Exception {
        SchoolRunningStatusActivity working = (SchoolRunningStatusActivity) open(27);
        TableLayout calendar = working.getView().findViewById(R.id.tbl);
        askAndLeave(working, "13-Aug-2025", "17-Aug-2025");
        // Had the late reply reached the table, its first row would read 13-Aug-2025; the table
        // must keep the days it showed before.
        assertNotEquals("13-Aug-2025", cell(calendar, 1, 0));
    }

    @Test
    public void aFailureThatArrivesAfterTheScreenIsLeftIsDropped() throws Exception {
        SchoolRunningStatusActivity working = (SchoolRunningStatusActivity) open(27);
        // Resetting makes the toast count start at zero, so any toast counted afterwards came from
        // the request that fails after the screen is gone.
        ShadowToast.reset();
        TestSupport.whileUnanswered("IsUserExistJosn.asmx/WorkingDayList_TSVS", () -> {
            askAndLeave(working, "13-Aug-2025", "17-Aug-2025");
        });
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void messMenuShowsTheMenuOfTheChosenDate() throws Exception {
        View screen = open(28).getView();
        // The first load, for the current date, has no menu; its toast is waited for so it is not
        // taken for a later one.
        TestSupport.waitFor(() -> "No data found.".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.edt_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 6 stands for July and the chosen date is 14 July
        // 2026.
        picker.updateDate(2026, 6, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TableLayout table = screen.findViewById(R.id.tbl_messmenu);
        // Confirming the picker loads that date's menu: four rows with the table visible, the
        // third row being Lunch.
        TestSupport.waitFor(() -> table.getChildCount() == 4 && table.getVisibility() == View.VISIBLE);
        assertEquals("Lunch", cell(table, 2, 0));
        assertEquals("Dal, Rice, Chapati, Salad", cell(table, 2, 1));

        ((EditText) screen.findViewById(R.id.edt_date)).setText("16-Jul-2026");
        // 16-Jul-2026 has no menu: pressing show hides the table and shows No data found. again.
        screen.findViewById(R.id.btnshow).performClick();
        TestSupport.waitFor(() -> table.getVisibility() == View.GONE);
        assertEquals("No data found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myProfileShowsTheProfileAndPhoto() throws Exception {
        View screen = open(0).getView();
        TextView session = screen.findViewById(R.id.id_session);
        // The session text is filled from the profile reply, so its being non-empty means the name
        // and academic fields are ready too.
        TestSupport.waitFor(() -> session.getText().length() > 0);
        assertEquals("2026-2027", session.getText().toString());
        assertEquals("Anita Sharma", ((TextView) screen.findViewById(R.id.txt_username)).getText().toString());
        assertEquals("Middle School", ((TextView) screen.findViewById(R.id.id_academic)).getText().toString());
        ImageView photo = screen.findViewById(R.id.img_profile);
        // Picasso wraps the downloaded photo in its own drawable (its error placeholder is set as it
        // is), and hands results over in batches after 200 ms of the paused clock
        TestSupport.waitFor(() -> {
            // Each poll moves the paused main looper on by 100 ms, so the photo's batch is handed
            // over after at most a few polls; the drawable is recognised by its simple class name.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return photo.getDrawable() != null && photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    @Test
    public void profileNoticesHolidaysAndMessMenuClosedBeforeTheirReplyLeaveIt() throws Exception {
        // each reply comes to a screen whose home is gone: it is left, and nothing fails
        for (String position : new String[]{"0", "7", "26", "28"}) {
            // Positions 0, 7, 26 and 28 open the profile, notices, holidays and mess menu; each is
            // closed by TestSupport before its reply comes back.
            TestSupport.closedBeforeTheReply(position);
        }
    }

    @Test
    public void eventsOfTheSessionAreListedAndOneOpens() throws Exception {
        // Position 29 lists this session's events, two by default; the first title is cut to 15
        // characters followed by ....
        ListView list = open(29).getView().findViewById(R.id.eventList);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Independence Da...", ((TextView) row.findViewById(R.id.title_action)).getText().toString());

        // The second event opens eventDetail, which shows its date and loads its image URL into
        // the WebView.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        eventDetail detail = Robolectric.buildActivity(eventDetail.class, opened).setup().get();
        assertEquals("12-Dec-2026", ((TextView) detail.findViewById(R.id.date_text)).getText().toString());
        assertEquals("https://portal.example/AccSoft/EventMedia/annual-day.png",
                shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void anEventWithoutADescriptionIsListedWithTheOthers() throws Exception {
        // Adds an Event row whose last field is empty; the list then shows three events, and that
        // row shows click to view. in place of a description.
        Map<String, String> event = Store.table("Event").add("4", "7", "05-Sep-2026", "Teachers' Day", "teachers-day.png", "");
        try {
            ListView list = open(29).getView().findViewById(R.id.eventList);
            TestSupport.waitFor(() -> list.getAdapter() != null);
            assertEquals(3, list.getAdapter().getCount());
            View row = list.getAdapter().getView(2, null, list);
            assertEquals("click to view.", ((TextView) row.findViewById(R.id.vdoDesc)).getText().toString());
        } finally {
            // Removing the row keeps the two-event count of the other tests true, even when an
            // assertion above fails.
            Store.table("Event").rows.remove(event);
        }
    }

    @Test
    public void theEventsLeftBeforeTheyLoadDoNotCrash() {
        // Leaves the events screen before its reply arrives; the test passes as long as nothing
        // fails.
        TestSupport.leaveBeforeAnswer("29");
    }

    @Test
    public void theEventDetailScreenShowsTheEventItIsGiven() {
        // eventDetailFragment is started directly as an activity with URL, DATE and DESC extras
        // and must show the date and description it was given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), eventDetailFragment.class).putExtra("URL",
                "https://portal.example/AccSoft/EventMedia/annual-day.png").putExtra("DATE", "12-Dec-2026").putExtra("DESC", "Annual Day");
        eventDetailFragment detail = Robolectric.buildActivity(eventDetailFragment.class, intent).setup().get();
        assertEquals("12-Dec-2026", ((TextView) detail.findViewById(R.id.date_text)).getText().toString());
        assertEquals("Annual Day", ((TextView) detail.findViewById(R.id.desc_text)).getText().toString());
    }

    @Test
    public void issuedBooksShowWithDuesAndFinesOrNoRecords() {
        // One book passed in the data list shows as one row with its title, due date and fine.
        BookStatusDetails book = new BookStatusDetails();
        book.setaccno("AC-1021");
        book.settitlename("Wings of Fire");
        book.setduedate("20-Jul-2026");
        book.setlate("5");
        book.setfine("25");
        ArrayList<BookStatusDetails> books = new ArrayList<>();
        books.add(book);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IssuedBookStatus.class).putParcelableArrayListExtra("data", books);
        IssuedBookStatus screen = Robolectric.buildActivity(IssuedBookStatus.class, intent).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("Wings of Fire", ((TextView) row.findViewById(R.id.titlename)).getText().toString());
        assertEquals("20-Jul-2026", ((TextView) row.findViewById(R.id.duedate)).getText().toString());
        assertEquals("25", ((TextView) row.findViewById(R.id.fine)).getText().toString());

        // Reusing the intent with an empty data list gives no rows and the No Records.. toast.
        intent.putParcelableArrayListExtra("data", new ArrayList<BookStatusDetails>());
        Robolectric.buildActivity(IssuedBookStatus.class, intent).setup();
        assertEquals("No Records..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEarlierIssuedBooksScreenKeepsItsBooksWhenAnotherOpens() {
        BookStatusDetails book = new BookStatusDetails();
        book.settitlename("Wings of Fire");
        ArrayList<BookStatusDetails> books = new ArrayList<>();
        books.add(book);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IssuedBookStatus.class).putParcelableArrayListExtra("data", books);
        ListView first = Robolectric.buildActivity(IssuedBookStatus.class, intent).setup().get().findViewById(android.R.id.list);
        // The first screen is already built when the intent's list is replaced and a second screen
        // opened with it; its adapter must still hold its one book.
        Robolectric.buildActivity(IssuedBookStatus.class, intent.putParcelableArrayListExtra("data", new ArrayList<BookStatusDetails>())).setup();
        assertEquals(1, first.getAdapter().getCount());
        assertEquals("Wings of Fire", ((TextView) first.getAdapter().getView(0, null, first).findViewById(R.id.titlename)).getText().toString());
    }
}
