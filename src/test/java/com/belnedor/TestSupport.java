package com.belnedor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/** What the tests share: the school server replacement, waiting for background calls, registering. */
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
}
