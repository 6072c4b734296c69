/*
 * Robolectric tests cover student queries, teacher replies, push handling and staff chat, against
 * the test server whose Store tables the tests read to see what the app sent. push feeds a JSON
 * "title" straight into a freshly created MyFirebaseMessagingService, lastNotification reads what
 * it posted, and click taps a list row and returns the intent it started after checking the target
 * class. Tests that add rows to Store tables remove them in finally blocks so later tests do not
 * see them. Chat screens are ended with pause, stop and destroy so that no chat stays running
 * after its test.
 */
package com.belnedor;

import static com.belnedor.TestSupport.row;
import static com.belnedor.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belnedor.Query.FacultyQueryDetails;
import com.belnedor.Query.StudentNewQuery;
import com.belnedor.Query.StudentQueryDetails;
import com.belnedor.empChat.chat_message;
import com.belnedor.worker.DataHelper;
import com.belnedor.worker.Message;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import schoolserver.Store;

@RunWith(RobolectricTestRunner.class)
public class QueryAndChatTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server is started once for the class.
        TestSupport.startServer();
    }

    /** Hands the push service a message whose "title" holds the given keys and values as JSON. */
    static void push(String... keysAndValues) throws Exception {
        JSONObject title = new JSONObject();
        // Arguments are read in key/value pairs, so push("Msg_Type", "Holiday") gives the title
        // {"Msg_Type":"Holiday"}; an odd count throws on the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            title.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The service is built and its onMessageReceived is called directly, so nothing goes
        // through Firebase's delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Map.of("title", title.toString())));
    }

    static Notification lastNotification() {
        Context app = RuntimeEnvironment.getApplication();
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The newest notification is taken as the last one in the list; with none posted, get(-1)
        // throws.
        return all.get(all.size() - 1);
    }

    static HomeActivity open(String position) {
        HomeActivity home = TestSupport.open(position);
        // Idling runs the screen's pending main-thread work so its list is filled before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Clicks the row: the intent of the activity it starts. */
    static Intent click(HomeActivity home, ListView list, int i, Class<?> started) {
        // performItemClick calls the list's item click listener as a tap would, and the started
        // intent is then recorded on home.
        list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(started.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String message(ListView conversation, int i) {
        Message m = (Message) conversation.getAdapter().getItem(i);
        // Adapter items are Message objects; isMine picks the prefix, so a reply sent from this
        // device reads "mine: Noted!".
        return (m.isMine() ? "mine: " : "theirs: ") + m.getMessage();
    }

    @Test
    public void aQueryPushIsListedForTheTeacherWhoseReplyTheServerStores() throws Exception {
        TestSupport.register("EMP042", false);
        // A QueryToFaculty push both posts a notification whose text is the Subject and adds the
        // query to the teacher's list.
        push("Message", "Can we bring the science project on Monday?", "Date", "14-Jul-2026 09:30:00",
                "Msg_Type", "QueryToFaculty", "Subject", "Science", "EmpID", "1024", "StudentID", "701", "QFID", "1",
                "SubjectID", "11", "StudentName", "Kabir Singh", "ClassSec", "VII A");
        assertEquals("Science", lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Position "2" is the teacher's query list; the count cell is still empty before any
        // reply.
        HomeActivity home = open("2");
        ListView list = home.findViewById(android.R.id.list);
        View row = row(list, 0);
        assertEquals("Kabir Singh|VII A|Science|14-Jul-2026 09:30:00|", text(row, R.id.stuname) + "|" + text(row, R.id.classsec)
                + "|" + text(row, R.id.label) + "|" + text(row, R.id.lab) + "|" + text(row, R.id.count));

        FacultyQueryDetails details = Robolectric.buildActivity(FacultyQueryDetails.class,
                click(home, list, 0, FacultyQueryDetails.class)).setup().get();
        assertEquals("Kabir Singh\nVII A", text(details.getWindow().getDecorView(), R.id.stuname));
        ((Spinner) details.findViewById(R.id.rplyspinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.send).performClick();
        TestSupport.waitFor(() -> "Sent Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // The server's Query row with QFID 1 now holds that reply.
        assertEquals("Noted!", Store.table("Query").first("QFID", "1").get("Reply"));
        ListView conversation = details.findViewById(R.id.list);
        assertEquals("theirs: Can we bring the science project on Monday?", message(conversation, 0));
        assertEquals("mine: Noted!", message(conversation, 1));
        // The send button is hidden once a reply has gone out.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.send).getVisibility());
        list = open("2").findViewById(android.R.id.list);
        // On reopening, the row counts two messages: the question and the reply.
        assertEquals("(2)", text(row(list, 0), R.id.count));
    }

    @Test
    public void aHolidayPushIsStoredAsAnAlertAndNotified() throws Exception {
        push("Message", "School closed tomorrow", "Date", "17-Dec-2026", "Msg_Type", "Holiday", "Subject", "Holiday Notice");
        // Columns 1, 3 and 5 of the queued Holiday alert hold the subject, the date and the
        // message.
        Cursor alerts = new DataHelper(RuntimeEnvironment.getApplication()).queueAlertMsgs("Holiday");
        assertTrue(alerts.moveToFirst());
        assertEquals("Holiday Notice|17-Dec-2026|School closed tomorrow",
                alerts.getString(1) + "|" + alerts.getString(3) + "|" + alerts.getString(5));

        Notification n = lastNotification();
        assertEquals("Holiday Notice", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The last intent saved in the notification's PendingIntent carries position "1", the
        // screen that a tap opens.
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals("1", opens[opens.length - 1].getStringExtra("position"));
    }

    @Test
    public void aStudentsQueryIsSentListedAndShownWithTheReplyPushed() throws Exception {
        TestSupport.register("EMP042", false);
        // Position "30" is the student's query list; its fab opens the new-query form.
        HomeActivity home = open("30");
        home.findViewById(R.id.fab).performClick();
        Intent ask = shadowOf(home).getNextStartedActivity();
        StudentNewQuery form = Robolectric.buildActivity(StudentNewQuery.class, ask).setup().get();
        Spinner subject = form.findViewById(R.id.subject);
        TestSupport.waitFor(() -> subject.getAdapter() != null);
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < subject.getAdapter().getCount(); i++) {
            subjects.add(subject.getAdapter().getItem(i).toString());
        }
        // The subject spinner starts with a "Select" placeholder, followed by the subjects from
        // the server.
        assertEquals(List.of("Select", "Science", "Mathematics", "English"), subjects);

        // Item 2 is Mathematics, whose subject id 12 is stored with the query.
        subject.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.query)).setText("Is the algebra test on Friday?");
        form.findViewById(R.id.send).performClick();
        // The form finishes once the send succeeds, so waiting on isFinishing waits for the
        // server's answer.
        TestSupport.waitFor(form::isFinishing);
        assertEquals("Send Successfully", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = Store.table("Query").first("Query", "Is the algebra test on Friday?");
        // The stored query carries EmpID 1031, SubjectID 12 and StudentID 1024 along with the
        // subject name.
        assertEquals("1031|12|Mathematics|1024", sent.get("EmpID") + "|" + sent.get("SubjectID") + "|" + sent.get("Subject")
                + "|" + sent.get("StudentID"));

        // The reply push uses the QFID that the server assigned, which ties it to that query.
        push("Message", "Yes, in the second period.", "Date", "15-Jul-2026 10:00:00", "Msg_Type", "ReplyToStudent",
                "Subject", "Mathematics", "QFID", sent.get("QFID"));
        home = open("30");
        ListView list = home.findViewById(android.R.id.list);
        // Two messages now: the question and the pushed reply.
        assertEquals("Mathematics (2)", text(row(list, 0), R.id.label) + " " + text(row(list, 0), R.id.count));
        StudentQueryDetails details = Robolectric.buildActivity(StudentQueryDetails.class,
                click(home, list, 0, StudentQueryDetails.class)).setup().get();
        assertEquals("Mathematics", text(details.getWindow().getDecorView(), R.id.stuname));
        ListView conversation = details.findViewById(R.id.list);
        assertEquals("theirs: Is the algebra test on Friday?", message(conversation, 0));
        assertEquals("mine: Yes, in the second period.", message(conversation, 1));
    }

    @Test
    public void aSubjectListThatFailsToLoadDoesNotBlockTheQueryForm() throws Exception {
        TestSupport.register("EMP042", false);
        // The form is built under TestSupport.whileUnanswered for the Get_EmployeeList endpoint,
        // and the test passes once the form's static progress dialog pd stops showing.
        TestSupport.whileUnanswered("IsUserExist.asmx/Get_EmployeeList", () -> {
            Robolectric.buildActivity(StudentNewQuery.class).setup();
            TestSupport.waitFor(() -> !StudentNewQuery.pd.isShowing());
        });
    }

    @Test
    public void colleaguesAreListedAndAChatMessageIsSentAndReadBack() throws Exception {
        TestSupport.register("EMP051", false);
        // EMP042 is registered last and is Anita Sharma, whose own name is left out of her
        // colleagues list.
        TestSupport.register("EMP042", false);
        HomeActivity home = open("31");
        ListView list = home.findViewById(R.id.empList);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(row(list, i), R.id.userChatName));
        }
        assertTrue(names.contains("Rahul Verma"));
        assertFalse(names.contains("Anita Sharma"));

        // The row index comes from the names just read, so the test does not depend on the list's
        // order.
        ActivityController<chat_message> controller = Robolectric.buildActivity(chat_message.class,
                click(home, list, names.indexOf("Rahul Verma"), chat_message.class)).setup();
        chat_message chat = controller.get();
        ListView conversation = chat.findViewById(R.id.chatListAll);
        TestSupport.waitFor(() -> conversation.getAdapter() != null);
        View first = row(conversation, 0);
        assertEquals("Is the staff meeting at noon?", text(first, R.id.toMessage));
        // Rahul's earlier message fills the incoming bubble, and the outgoing bubble in that row
        // is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.fromMessage).getVisibility());

        int before = conversation.getAdapter().getCount();
        ((EditText) chat.findViewById(R.id.EditTextMessage)).setText("Yes, in the library.");
        chat.findViewById(R.id.SendMessage).performClick();
        // The count taken before sending makes the wait pass only on exactly one new row.
        TestSupport.waitFor(() -> conversation.getAdapter().getCount() == before + 1);
        View mine = row(conversation, before);
        assertEquals("Yes, in the library.", text(mine, R.id.fromMessage));
        assertEquals(View.GONE, mine.findViewById(R.id.toMessage).getVisibility());
        // The send also leaves a ChatAlert row for 1045, Rahul's code; the wait ends once one
        // appears.
        TestSupport.waitFor(() -> !Store.table("ChatAlert", "EmpId").where("EmpId", "1045").isEmpty());
        controller.pause().stop().destroy();
    }

    @Test
    public void aColleagueRegisteredWithoutAPushTokenIsListedAndOpensTheChat() throws Exception {
        TestSupport.register("EMP042", false);
        // The colleague is added with an empty second value, and the finally block removes her so
        // later lists do not include her.
        Map<String, String> device = Store.table("Device").add("1040", "", "Meena Iyer");
        try {
            HomeActivity home = open("31");
            ListView list = home.findViewById(R.id.empList);
            TestSupport.waitFor(() -> list.getAdapter() != null);
            // The added device is expected as the last row of the list.
            int meena = list.getAdapter().getCount() - 1;
            assertEquals("Meena Iyer", text(row(list, meena), R.id.userChatName));
            // Tapping her row passes her code "1040" to the chat screen as "usercode".
            assertEquals("1040", click(home, list, meena, chat_message.class).getStringExtra("usercode"));
        } finally {
            Store.table("Device").rows.remove(device);
        }
    }

    @Test
    public void theColleaguesListLeftBeforeItLoadsDoesNotCrash() throws Exception {
        TestSupport.register("EMP042", false);
        // Position "31" is the colleagues list; the test passes if leaving before the answer
        // arrives throws nothing.
        TestSupport.leaveBeforeAnswer("31");
    }

    /** Anita Sharma (1024), registered, in her chat with Rahul Verma (1045), as his row in her colleagues list opens it. */
    static ActivityController<chat_message> chatWithRahul() throws InterruptedException {
        TestSupport.register("EMP042", false);
        // These extras are the ones a colleague row passes, with an empty "userid".
        return Robolectric.buildActivity(chat_message.class, new Intent()
                .putExtra("username", "Rahul Verma").putExtra("usercode", "1045").putExtra("userid", "")).setup();
    }

    @Test
    public void aChatMessageIsSentWithTheTimeItIsSent() throws Exception {
        ActivityController<chat_message> controller = chatWithRahul();
        SimpleDateFormat hours = new SimpleDateFormat("HH:mm");
        String before = hours.format(new Date());
        ((EditText) controller.get().findViewById(R.id.EditTextMessage)).setText("The bus leaves at four.");
        controller.get().findViewById(R.id.SendMessage).performClick();
        TestSupport.waitFor(() -> Store.table("Chat").first("Message", "The bus leaves at four.") != null);
        String time = Store.table("Chat").first("Message", "The bus leaves at four.").get("Time");
        // The minute can roll over between reading the clock and sending, so either minute passes;
        // for example, 09:59 before and 10:00 stored.
        assertTrue(time, time.equals(before) || time.equals(hours.format(new Date())));
        controller.pause().stop().destroy();
    }

    @Test
    public void aChatMessageThatFailsToSendIsKeptAndReported() throws Exception {
        ActivityController<chat_message> controller = chatWithRahul();
        EditText message = controller.get().findViewById(R.id.EditTextMessage);
        TestSupport.whileUnanswered("IsUserExist.asmx/sendChatMessage", () -> {
            message.setText("Is the bus late today?");
            controller.get().findViewById(R.id.SendMessage).performClick();
            // The wait ends on either the error toast or a cleared field, and the assertion then
            // requires the text to still be there.
            TestSupport.waitFor(() -> "Network error...".equals(ShadowToast.getTextOfLatestToast()) || message.length() == 0);
            assertEquals("Is the bus late today?", message.getText().toString());
        });
        controller.pause().stop().destroy();
    }

    @Test
    public void aChatLeftAndReturnedToGoesOnRefreshing() throws Exception {
        ActivityController<chat_message> controller = chatWithRahul();
        ListView conversation = controller.get().findViewById(R.id.chatListAll);
        TestSupport.waitFor(() -> conversation.getAdapter() != null);
        // left: the refresh already waiting runs once more, and then the refreshing stops
        controller.pause().stop();
        // The adapter held now is replaced when the refresh that was already queued runs, and that
        // replacement is what the wait looks for.
        Adapter shown = conversation.getAdapter();
        TestSupport.waitFor(() -> conversation.getAdapter() != shown);
        controller.restart().resume();
        // A reply from 1045 to 1024 appears on the server only after the chat has resumed, so
        // seeing it as the last row shows that refreshing restarted.
        Map<String, String> reply = Store.table("Chat").add("1045", "1024", "See you in the staff room.", "10:30");
        try {
            TestSupport.waitFor(() -> "See you in the staff room.".equals(
                    text(row(conversation, conversation.getAdapter().getCount() - 1), R.id.toMessage)));
        } finally {
            Store.table("Chat").rows.remove(reply);
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void anEmptyQueryOrChatMessageIsNotSent() throws Exception {
        TestSupport.register("EMP042", false);
        int queries = Store.table("Query").rows.size();
        StudentNewQuery form = Robolectric.buildActivity(StudentNewQuery.class).setup().get();
        TestSupport.waitFor(() -> ((Spinner) form.findViewById(R.id.subject)).getAdapter() != null);
        form.findViewById(R.id.send).performClick();
        // An empty query sets an error on the query field, and no Query row is added.
        assertEquals(form.getString(R.string.empty), ((EditText) form.findViewById(R.id.query)).getError().toString());
        assertEquals(queries, Store.table("Query").rows.size());

        ActivityController<chat_message> controller = Robolectric.buildActivity(chat_message.class, new Intent()
                .putExtra("username", "Rahul Verma").putExtra("usercode", "1045").putExtra("userid", "")).setup();
        EditText message = controller.get().findViewById(R.id.EditTextMessage);
        Button send = controller.get().findViewById(R.id.SendMessage);
        // Send is enabled only while the message field holds text, and turns off again when the
        // field is cleared.
        assertFalse(send.isEnabled());
        message.setText("Hello");
        assertTrue(send.isEnabled());
        message.setText("");
        assertFalse(send.isEnabled());
        controller.pause().stop().destroy();
    }

    @Test
    public void aQueryWithNoTeacherPickedIsRefusedAndNotListed() throws Exception {
        TestSupport.register("EMP042", false);
        StudentNewQuery form = Robolectric.buildActivity(StudentNewQuery.class).setup().get();
        TestSupport.waitFor(() -> ((Spinner) form.findViewById(R.id.subject)).getAdapter() != null);
        ((EditText) form.findViewById(R.id.query)).setText("Who teaches this?");
        form.findViewById(R.id.send).performClick();
        // With no subject picked, the form shows a toast and stays open, nothing is stored, and
        // the query list at position "30" stays empty.
        assertEquals("Select Subject", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(Store.table("Query").first("Query", "Who teaches this?"));
        assertEquals(0, ((ListView) open("30").findViewById(android.R.id.list)).getAdapter().getCount());
    }
}
