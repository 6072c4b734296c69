/*
 * Robolectric tests of registration: the launcher sending an unregistered user to the form, a
 * successful registration whose stored profile is read back from the Controller application, a
 * call retried after getting no answer, form validation, and a refusal from the server. Each test
 * drives the screens through TestSupport helpers against the server started once for the class.
 * Outcomes are checked through started intents, toasts, the TSVS log, the application's stored
 * values and the Store's Device table.
 */
package com.belnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once, before the first test of the class, since every test here ends up sending
        // requests to it.
        TestSupport.startServer();
    }

    @Test
    public void launcherSendsAnUnregisteredUserToTheForm() {
        // setup() takes HomeActivity through create, start and resume; the assertions require it
        // to finish during that and start RegisterActivity as its next activity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeringSavesTheProfileAndOpensHomeWithItsDrawer() throws Exception {
        // The expected user, company, class and section below are the values the application
        // stores from the reply for employee code EMP042.
        TestSupport.register("EMP042", false);
        Controller app = (Controller) RuntimeEnvironment.getApplication();
        assertTrue(app.getisregvalue(app));
        assertEquals("1024", app.getuserID(app));
        assertEquals("1", app.getCompanyID(app));
        assertEquals("VII", app.getClassSemName(app));
        assertEquals("71", app.getSectionID(app));

        // Once registered, HomeActivity stays open, and its setup stores the current session and
        // hod type read just after; the drawer's first item must be My Profile.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertFalse(home.isFinishing());
        assertEquals("7", app.getcurrentsession(app));
        assertEquals("0", app.gethodtype(app));
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertEquals("My Profile", drawer.getMenu().getItem(0).getTitle());
    }

    @Test
    public void aRegistrationCallThatGetsNoAnswerIsTriedAgain() throws Exception {
        RegisterActivity form = TestSupport.fillRegistration("Test User", "user@school.example", "9876543210", "EMP042", false);
        // While the registration endpoint gets no answer, the click is waited on until a toast
        // appears or the TSVS tag logs the failed first attempt, whichever comes first.
        TestSupport.whileUnanswered("IsUserExist.asmx/AccSoftMobRegistration", () -> {
            form.findViewById(R.id.btnRegister).performClick();
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ShadowLog.getLogsForTag("TSVS").stream()
                    .anyMatch(log -> log.msg.startsWith("Failed to register on attempt 1")));
        });
        // No toast at this point means the first failure was only logged, not shown to the user,
        // before the call was tried again.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The retried call succeeds: the next activity is started, the success toast shown and the
        // registration flag set.
        TestSupport.waitFor(() -> shadowOf(form).getNextStartedActivity() != null);
        assertEquals("Registered Successfully...", ShadowToast.getTextOfLatestToast());
        assertTrue(((Controller) RuntimeEnvironment.getApplication()).getisregvalue(form));
    }

    @Test
    public void aWrongMobileNumberOrAnEmptyFieldShowsItsErrorAndSendsNothing() {
        // Counting the server's Device rows before and after shows that neither refused form sent
        // a registration.
        int devices = Store.table("Device").rows.size();
        // A five-digit mobile number, 98989, puts the ph_no_not_proper error on the mobileno
        // field.
        RegisterActivity form = TestSupport.fillRegistration("Vijay", "vijay@school.example", "98989", "EMP043", false);
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals(form.getString(R.string.ph_no_not_proper), ((EditText) form.findViewById(R.id.mobileno)).getError().toString());

        // A valid ten-digit number with an empty employee code puts the empty error on empno
        // instead.
        form = TestSupport.fillRegistration("Vijay", "vijay@school.example", "9898989898", "", false);
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals(form.getString(R.string.empty), ((EditText) form.findViewById(R.id.empno)).getError().toString());
        assertEquals(devices, Store.table("Device").rows.size());
    }

    @Test
    public void anUnknownEmployeeCodeShowsTheServersRefusal() throws Exception {
        // EMP999 is a code the server refuses; its status is shown as the toast Status =Invalid
        // Employee Code, and the registration flag stays false.
        RegisterActivity form = TestSupport.fillRegistration("Nobody", "nobody@school.example", "9876543210", "EMP999", false);
        form.findViewById(R.id.btnRegister).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Status =Invalid Employee Code", ShadowToast.getTextOfLatestToast());
        assertFalse(((Controller) RuntimeEnvironment.getApplication()).getisregvalue(form));
    }
}
