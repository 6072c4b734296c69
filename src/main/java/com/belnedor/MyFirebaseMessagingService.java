/*
 * Handles incoming Firebase push messages whose data payload carries a JSON string under "title";
 * the fields in that string decide which local record is written through DataHelper. Queries to
 * faculty add a row, student replies update a row by QFID, and the listed notice types (and
 * "Syllabus", which may add an image URL) add a message row. After the stored write, the
 * Controller application object is told to refresh the screen, and a system notification is posted
 * that opens HomeActivity. Any parsing or storage exception is caught and only logged, so a bad
 * payload produces no row, no refresh and no notification.
 */
package com.belnedor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.belnedor.worker.DataHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Created only on Android O and later inside generateNotification and registered there before
     * notify; on older versions it stays null and is never read.
     */
    NotificationChannel mChannel;
    private Controller aController = null;

    private static final String TAG = "FCM Service";

    public MyFirebaseMessagingService() {
    }

    /**
     * Holds the "Message" text of the most recent push; each call to onMessageReceived overwrites
     * it.
     */
    public String msg;


    /**
     * Runs once per received data message, on the messaging service's worker thread rather than
     * the UI thread.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            aController = (Controller) getApplicationContext();
            String message;
            // The data map becomes a JSON object whose "title" value is itself a JSON document in
            // string form; the fields actually used all come from that nested object. A missing
            // key makes getString throw JSONException, which skips all remaining steps.
            Map<String, String> data = remoteMessage.getData();
            JSONObject json = new JSONObject(data);
            Log.e("JSON_OBJECT", json.toString());
            message = json.getString("title");
            Log.i(TAG, "Received message");
            JSONObject objt = new JSONObject(message);
            msg = objt.getString("Message");
            String Date = objt.getString("Date");
            String Msg_Type = objt.getString("Msg_Type");
            // The Subject, not the Message body, becomes the notification's content text.
            String notificationTitle = objt.getString("Subject");
            Log.i(TAG, "message" + message);
            // A student query sent to a faculty member is stored as a new row; the two empty
            // strings fill reply fields that a later reply fills in.
            if (Msg_Type.equals("QueryToFaculty")) {
                String EmpID = objt.getString("EmpID");
                String StudentID = objt.getString("StudentID");
                String QFID = objt.getString("QFID");
                String Subject = objt.getString("Subject");
                String SubjectId = objt.getString("SubjectID");
                String StudentName = objt.getString("StudentName");
                String ClassSec = objt.getString("ClassSec");
                // Subjects longer than 25 characters get a short form for list display plus the
                // full text; for example a 30-character subject is stored as its first 25
                // characters plus "..." (28 characters) alongside the untouched original.
                if (Subject.length() > 25) {
                    String word = Subject.substring(0, 25);
                    word = word + "...";
                    new DataHelper(getApplicationContext()).addNewQuery(EmpID, word, Subject, Date, msg, StudentID, QFID, "", "", SubjectId, StudentName, ClassSec);
                } else {
                    new DataHelper(getApplicationContext()).addNewQuery(EmpID, Subject, Subject, Date, msg, StudentID, QFID, "", "", SubjectId, StudentName, ClassSec);
                }

            } else if (Msg_Type.equals("ReplyToStudent")) {
                String QFID = objt.getString("QFID");
                new DataHelper(getApplicationContext()).updateSQuery(msg, Long.parseLong(QFID), Date);
            } else if (Msg_Type.equals("FReplyToStudent")) {
                String QFID = objt.getString("QFID");
                new DataHelper(getApplicationContext()).updateSQuery(msg, Long.parseLong(QFID), Date);
            } else if (Msg_Type.equalsIgnoreCase("exam") || Msg_Type.equalsIgnoreCase("Result")
                    || Msg_Type.equalsIgnoreCase("birthday") || Msg_Type.equalsIgnoreCase("Campus")
                    || Msg_Type.equalsIgnoreCase("Holiday") || Msg_Type.equalsIgnoreCase("Time Change")
                    || Msg_Type.equalsIgnoreCase("Other") || Msg_Type.equalsIgnoreCase("attendance Status")
                    || Msg_Type.equalsIgnoreCase("Exam") || Msg_Type.equalsIgnoreCase("Behaviour")
                    || Msg_Type.equalsIgnoreCase("Note") || Msg_Type.equalsIgnoreCase("Fees")
                    || Msg_Type.equalsIgnoreCase("TimeTable") || Msg_Type.equalsIgnoreCase("LeaveApprove")
                    || Msg_Type.equalsIgnoreCase("LeaveApply") || Msg_Type.equalsIgnoreCase("LeaveAlert")) {
                String Subject = objt.getString("Subject");

                if (Subject.length() > 25) {
                    String word = Subject.substring(0, 25);
                    word = word + "...";
                    new DataHelper(getApplicationContext()).addmsg(word, Subject, msg, Date, Msg_Type, "", Msg_Type);
                } else {
                    new DataHelper(getApplicationContext()).addmsg(Subject, Subject, msg, Date, Msg_Type, "", Msg_Type);
                }
            } else if (Msg_Type.equals("Syllabus")) {
                String Subject = objt.getString("Subject");
                String Img = objt.getString("Img");
                String Img_original = "";
                // A non-empty Img is a path appended to the portal base address; an empty Img
                // leaves Img_original as "" so no image address is stored.
                if (!Img.equals("")) {
                    Img_original = "https://portal.school.example/AccSoftMobFaculty" + Img;
                }
                if (Subject.length() > 25) {
                    String word = Subject.substring(0, 25);
                    word = word + "...";
                    new DataHelper(getApplicationContext()).addmsg(word, Subject, msg, Date, "Syllabus", Img_original, "");
                } else {
                    new DataHelper(getApplicationContext()).addmsg(Subject, Subject, msg, Date, "Syllabus", Img_original, "");
                }
            }
            // Reached for every Msg_Type, including ones no branch above matched, so an unknown
            // type still refreshes the screen and notifies without storing anything.
            aController.displayMessageOnScreen(getApplicationContext(), Msg_Type);

            generateNotification(getApplicationContext(), notificationTitle, Msg_Type);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Builds and posts one notification whose text is the given subject; tapping it opens
     * HomeActivity at position "1". Failures are logged and swallowed.
     */
    private void generateNotification(Context context, String message, String Msg_Type) {
        try {
        Intent notificationIntent = null;

        // Every branch currently builds the same HomeActivity intent with position "1", so
        // Msg_Type does not change the tap target.
        if (Msg_Type.equals("PriLeaveApproval")) {
            notificationIntent = new Intent(context, HomeActivity.class);
            notificationIntent.putExtra("position", "1");
        } else if (Msg_Type.equals("LeaveApprove")) {
            notificationIntent = new Intent(context, HomeActivity.class);
            notificationIntent.putExtra("position", "1");
        } else if (Msg_Type.equals("LeaveReject")) {
            notificationIntent = new Intent(context, HomeActivity.class);
            notificationIntent.putExtra("position", "1");
        } else {
            notificationIntent = new Intent(context, HomeActivity.class);
            notificationIntent.putExtra("position", "1");
        }

        // Adding HomeActivity's declared parent activities means Back from the opened screen walks
        // up that stack instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent contentIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Large notification icon
        Bitmap bitmapImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notificationbig);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Android M and later get the bell small icon, a large icon and the channel id; older
        // versions use the large drawable as the small icon and set no large icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // The id "TSVS_01" must equal the one passed to setChannelId; high importance
                // allows heads-up display on O and later.
                mChannel = new NotificationChannel("TSVS_01", "TSVS", importance);
            }
            builder.setSmallIcon(R.drawable.ic_bell)
                    .setLargeIcon(bitmapImage)
                    .setContentText(message)
                    .setContentIntent(contentIntent).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setChannelId("TSVS_01")
                    .setAutoCancel(true);
        } else {
            builder.setSmallIcon(R.drawable.ic_notificationbig)
                    .setContentText(message)
                    .setContentIntent(contentIntent).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setAutoCancel(true);
        }

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On O and later a notification posted to an unregistered channel is not shown, so the
        // channel is created first; re-creating an existing id does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(mChannel);
        }

        // The fixed id 0 makes each new push replace the previous notification instead of
        // stacking.
        notificationManager.notify(0, builder.build());
    } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }
}
