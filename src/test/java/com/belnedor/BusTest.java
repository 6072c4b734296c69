/*
 * Robolectric tests drive the bus screens of HomeActivity against a test server that is started
 * once for the class. Each test first registers an employee code through TestSupport, then opens a
 * screen by its position string and waits on the screen's views, dialogs or toasts rather than on
 * fixed delays. openSetting must run before saveRoute, because saveRoute works on the BusSetting
 * that openSetting builds and waits on the loading dialog that screen shows. faculty and select
 * read the faculty table and change spinner selections for the My Bus checks.
 */
package com.belnedor;

import static com.belnedor.TestSupport.open;
import static com.belnedor.TestSupport.row;
import static com.belnedor.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belnedor.AllActivity.BusAttendanceMark;
import com.belnedor.AllActivity.BusSetting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusTest {

    @BeforeClass
    public static void server() throws Exception {
        // Because of @BeforeClass this runs once before any test here, and every test relies on
        // the server already answering.
        TestSupport.startServer();
    }

    /** The faculty rows of Busdetaile's table, "name phone" each. */
    static String faculty(HomeActivity home) {
        TableLayout table = home.findViewById(R.id.tblbus);
        StringBuilder sb = new StringBuilder();
        // The cast assumes every child of the table is a TableRow; an empty table yields "".
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            // Each row adds its first two cells joined by a space, then ';', so two rows give
            // "Anita Sharma 9812345678;Vijay Rao 9898989898;".
            sb.append(((TextView) row.getChildAt(0)).getText()).append(' ').append(((TextView) row.getChildAt(1)).getText()).append(';');
        }
        return sb.toString();
    }

    /** Picks the spinner's item once the screen is laid out; the item is selected once, as on a device
     * (Robolectric's one-argument setSelection tells the listener twice). */
    static void select(Spinner spinner, int position) throws Exception {
        // Selecting while a layout is still pending could fire the listener before the screen is
        // measured, so the wait comes first.
        TestSupport.waitFor(() -> !spinner.getRootView().isLayoutRequested());
        spinner.setSelection(position, false);
        // A second wait lets the relayout started by the selection listener finish before the
        // caller reads the views.
        TestSupport.waitFor(() -> !spinner.getRootView().isLayoutRequested());
    }

    /** Opens Bus Attendance in the drawer and its route setting. */
    static BusSetting openSetting() throws Exception {
        // Position "11" is the Bus Attendance screen; its setting button exists only once that
        // screen's view has been built, hence the wait.
        HomeActivity home = open("11");
        TestSupport.waitFor(() -> home.findViewById(R.id.btn_setting) != null);
        home.findViewById(R.id.btn_setting).performClick();
        // Under Robolectric the click only records an intent, so the test builds BusSetting itself
        // from that recorded intent.
        BusSetting setting = Robolectric.buildActivity(BusSetting.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Spinner routes = setting.findViewById(R.id.spn_busroute);
        // The route spinner gets its adapter only after the route list has loaded; without this
        // wait saveRoute would read a null adapter.
        TestSupport.waitFor(() -> routes.getAdapter() != null);
        return setting;
    }

    /** Picks the route type and the named route once the list is loaded, and saves. */
    static void saveRoute(BusSetting setting, boolean afternoon, String route) throws Exception {
        Spinner routes = setting.findViewById(R.id.spn_busroute);
        // This expects a dialog to have been shown already; ShadowDialog.getLatestDialog returns
        // null otherwise, and this line would throw.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        if (afternoon) {
            // Choosing afternoon reloads the routes behind a dialog again, so the adapter is read
            // only after that dialog closes.
            setting.findViewById(R.id.rdo_afternoon).performClick();
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // The adapter's getPosition gives -1 for a name it does not hold, and setSelection then
        // receives that value.
        select(routes, ((ArrayAdapter<String>) routes.getAdapter()).getPosition(route));
        setting.findViewById(R.id.btn_save).performClick();
    }

    /** Registers the seed employee, leaving no started screen behind. */

    @Test
    public void myBusShowsThePickupAndDropBusWithItsCrewAndTheFacultyOnTheRoute() throws Exception {
        TestSupport.register("EMP042", false);
        // Position "10" is My Bus; a non-empty bus number shows that the pickup data has arrived.
        HomeActivity home = open("10");
        TestSupport.waitFor(() -> text(home.getWindow().getDecorView(), R.id.busno).length() > 0);
        View screen = home.getWindow().getDecorView();
        assertEquals("Bus No : 12", text(screen, R.id.busno));
        assertEquals("Vehicle No : MP09AB1234", text(screen, R.id.busvechelno));
        assertEquals("Ram Singh 9876543210 Shyam Lal 9876500000", text(screen, R.id.drivername) + " " + text(screen, R.id.driverno)
                + " " + text(screen, R.id.condcname) + " " + text(screen, R.id.condcno));
        assertEquals("Anita Sharma 9812345678;Vijay Rao 9898989898;", faculty(home));

        // Item 1 of the pickup/drop spinner switches to the drop bus, and waiting for "Bus No : 7"
        // confirms the screen reloaded.
        select(home.findViewById(R.id.spnpicdropn), 1);
        TestSupport.waitFor(() -> text(screen, R.id.busno).equals("Bus No : 7"));
        assertEquals("Mohan Das", text(screen, R.id.drivername));
        // Anita Sharma is on both routes, and only the second faculty row changes between pickup
        // and drop.
        assertEquals("Anita Sharma 9812345678;Rahul Verma 9833445566;", faculty(home));
    }

    @Test
    public void anEmployeeWithoutABusIsToldSo() throws Exception {
        // EMP050 has no bus on the server, so the only sign is the toast, and the bus number stays
        // empty.
        TestSupport.register("EMP050", true);
        HomeActivity home = open("10");
        TestSupport.waitFor(() -> "No Data found..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(home.getWindow().getDecorView(), R.id.busno));
    }

    @Test
    public void routeSettingSavesTheMorningAndAfternoonRoutesThatBusAttendanceShows() throws Exception {
        TestSupport.register("EMP042", false);
        BusSetting setting = openSetting();
        saveRoute(setting, false, "R-3 Kolar");
        // One save both shows the toast and writes the morning route into the pickup label.
        assertEquals("Save...", ShadowToast.getTextOfLatestToast());
        assertEquals("R-3 Kolar", text(setting.getWindow().getDecorView(), R.id.txt_pickupno));
        saveRoute(setting, true, "R-6 Airport");
        assertEquals("R-6 Airport", text(setting.getWindow().getDecorView(), R.id.txt_dropno));

        // Going back starts HomeActivity again; rebuilding it from that intent shows that both
        // saved routes outlast the setting screen.
        setting.onBackPressed();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> home.findViewById(R.id.txt_pickupno) != null);
        assertEquals("R-3 Kolar", text(home.getWindow().getDecorView(), R.id.txt_pickupno));
        assertEquals("R-6 Airport", text(home.getWindow().getDecorView(), R.id.txt_dropno));
    }

    @Test
    public void busAttendanceMarksTheRouteStudentsAndShowsAStudentsStopsAndParents() throws Exception {
        TestSupport.register("EMP043", false);
        // A morning route is saved first so that Bus Attendance has a route to list students for.
        saveRoute(openSetting(), false, "R-3 Kolar");
        HomeActivity home = open("11");
        TestSupport.waitFor(() -> home.findViewById(R.id.btn_viewstu) != null);
        home.findViewById(R.id.btn_viewstu).performClick();
        BusAttendanceMark mark = Robolectric.buildActivity(BusAttendanceMark.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View screen = mark.getWindow().getDecorView();
        ListView list = mark.findViewById(R.id.list_stulist);
        // Three students with none marked; the counts update as rows are marked.
        TestSupport.waitFor(() -> text(screen, R.id.txt_pa).equals("Total : 3, Present : 0, Absent : 0"));
        assertEquals("Morning Route", text(screen, R.id.txt_routtype));
        assertEquals("Route No :R-3 Kolar", text(screen, R.id.txt_routeno));

        row(list, 0).findViewById(R.id.btn_present).performClick();
        // Each mark is awaited before the next click, so the Present and Absent counts are checked
        // one step at a time.
        TestSupport.waitFor(() -> text(screen, R.id.txt_pa).equals("Total : 3, Present : 1, Absent : 0"));
        row(list, 1).findViewById(R.id.btn_absent).performClick();
        TestSupport.waitFor(() -> text(screen, R.id.txt_pa).equals("Total : 3, Present : 1, Absent : 1"));
        assertEquals("Kabir Singh Present", text(row(list, 0), R.id.txt_name) + " " + text(row(list, 0), R.id.txt_status));
        assertEquals("Isha Patel Absent", text(row(list, 1), R.id.txt_name) + " " + text(row(list, 1), R.id.txt_status));

        row(list, 2).findViewById(R.id.img_stuprofile).performClick();
        // The wait is for a dialog that already holds the name field, so a leftover dialog that is
        // still showing does not satisfy it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_name) != null);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Rohan Das", ((TextView) info.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("River Lane Station Square", ((TextView) info.findViewById(R.id.txt_pstop)).getText() + " "
                + ((TextView) info.findViewById(R.id.txt_dstop)).getText());
        assertEquals("9811000015 9811000016", ((TextView) info.findViewById(R.id.txt_fnumber)).getText() + " "
                + ((TextView) info.findViewById(R.id.txt_mnumber)).getText());
    }

    @Test
    public void noRouteChosenIsNotSavedAndNoStudentListOpens() throws Exception {
        TestSupport.register("EMP051", false);
        BusSetting setting = openSetting();
        // Saving with no route picked is refused with a toast, and the Controller's pickup bus id
        // stays "".
        setting.findViewById(R.id.btn_save).performClick();
        assertEquals("Select Route...", ShadowToast.getTextOfLatestToast());
        Controller app = (Controller) RuntimeEnvironment.getApplication();
        assertEquals("", app.getpickupbus_id(app));

        HomeActivity home = open("11");
        TestSupport.waitFor(() -> home.findViewById(R.id.btn_viewstu) != null);
        home.findViewById(R.id.btn_viewstu).performClick();
        // Without a saved route the student list is refused, and no activity is started.
        assertEquals("Route not set!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
