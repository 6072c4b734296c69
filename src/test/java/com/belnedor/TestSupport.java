package com.belnedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.belnedor.worker.AppJsonClass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/** What the tests share: the school server replacement, waiting for background calls, registering, and reading and picking on screens. */
public class TestSupport {

    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    /** Idles the main looper until the condition holds (background calls post their results to it). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Fills the registration form; management picks the "Management" category. */
    public static RegisterActivity fillRegistration(String name, String email, String mobile, String code, boolean management) {
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        RadioGroup category = form.findViewById(R.id.category);
        category.check(R.id.management);
        if (!management) {
            category.check(R.id.faculty);
        }
        ((EditText) form.findViewById(R.id.txtName)).setText(name);
        ((EditText) form.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) form.findViewById(R.id.mobileno)).setText(mobile);
        ((EditText) form.findViewById(R.id.empno)).setText(code);
        return form;
    }

    /** Registers a seed employee through the registration form, as a user does, and waits for home. */
    public static void register(String code, boolean management) throws InterruptedException {
        RegisterActivity form = fillRegistration("Test User", "user@school.example", "9876543210", code, management);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        form.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> shadowOf(form).getNextStartedActivity() != null);
    }

    /** HomeActivity opened at the drawer item, as the "position" extra opens it. */
    public static HomeActivity open(String position) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(HomeActivity.class, in).setup().get();
    }

    /** Opens the drawer item with its screen's background calls held, lets them run, and leaves the screen (it is
     * removed) before their answers reach it. */
    public static void leaveBeforeAnswer(String position) {
        List<Runnable> calls = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(calls::add);
        try {
            FragmentManager screens = open(position).getSupportFragmentManager();
            for (int i = 0; i < calls.size(); i++) {
                calls.get(i).run();
            }
            screens.beginTransaction().remove(screens.findFragmentById(R.id.frame_container)).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The row view of a list item, drawn by the list's own adapter. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /** The item's position in the list, -1 while it has no such item. */
    public static int indexOf(Adapter adapter, String item) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i).toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until the spinner shows and offers the item, then picks it; the listener hears of it once, as on a
     * device (Robolectric's one-argument setSelection tells it twice). */
    public static void pick(Spinner spinner, String item) throws InterruptedException {
        waitFor(() -> spinner.isShown() && indexOf(spinner.getAdapter(), item) >= 0);
        spinner.setSelection(indexOf(spinner.getAdapter(), item), false);
    }

    /** Waits for the screen to start the activity, and opens it with the intent it was given. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The requests that the app's queue holds until they are answered and handled. */
    static Set<?> inFlight() throws Exception {
        Field queue = AppJsonClass.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        return (Set<?>) current.get(queue.get(AppJsonClass.getInstance(RuntimeEnvironment.getApplication())));
    }

    /** Runs the steps, then idles until every request that they queued has been answered and handled. */
    public static void answered(Steps steps) throws Exception {
        Set<?> calls = inFlight();
        Set<Object> before;
        synchronized (calls) {
            before = new HashSet<>(calls);
        }
        steps.run();
        waitFor(() -> {
            synchronized (calls) {
                return before.containsAll(calls);
            }
        });
    }

    /** Opens the drawer item's screen and closes its home before the screen's call is answered; idles until the answer is handled. */
    public static void closedBeforeTheReply(String position) throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("position", position);
        answered(() -> Robolectric.buildActivity(HomeActivity.class, in).create().start().stop().destroy());
    }

    /** Makes the screen's view again, as a return from the back stack or a tab switch does. */
    public static void remake(Fragment screen) {
        FragmentManager manager = screen.getFragmentManager();
        manager.beginTransaction().detach(screen).commitNow();
        manager.beginTransaction().attach(screen).commitNow();
    }

    /** Steps of a test that may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while the server leaves the web method ("Service.asmx/Method") unanswered, as a network failure does. */
    public static void whileUnanswered(String method, Steps steps) throws Exception {
        SchoolServer.unanswered.add(method);
        try {
            steps.run();
        } finally {
            SchoolServer.unanswered.remove(method);
        }
    }

    /** Picks a file of the device (a file:// Uri, whose type the resolver does not know) in the picker that the screen opened. */
    public static void pickFile(Activity host, String name, byte[] content) throws Exception {
        File file = new File(host.getFilesDir(), name);
        Files.write(file.toPath(), content);
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
