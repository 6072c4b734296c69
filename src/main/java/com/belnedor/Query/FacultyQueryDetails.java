/*
 * Shows one stored student query, and its reply if one exists, as a message list. The user can
 * send a canned reply picked from a spinner. onCreate reads the row id from the intent, loads the
 * query's fields from DataHelper into static fields, and hides the reply controls when a reply is
 * already stored. sendMessage builds form parameters from those fields and passes them to
 * sendReplyToserver, whose AsyncTask posts them through Controller off the main thread. When the
 * parsed response contains the success marker, the reply is written to the local row, appended to
 * the list and the controls are hidden. getReplies fetches reply text from a server and reloads
 * the spinner with it.
 */
package com.belnedor.Query;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnedor.Controller;
import com.belnedor.HomeActivity;
import com.belnedor.R;
import com.belnedor.worker.AwesomeAdapter;
import com.belnedor.worker.DataHelper;
import com.belnedor.worker.FeeDetails;
import com.belnedor.worker.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FacultyQueryDetails extends AppCompatActivity {
    ArrayList<Message> messages;
    ListView lv;
    EditText text;
    Button send;
    Controller controller;
    DataHelper db;
    /**
     * Static, so it keeps the last opened row id across instances; it is left unchanged when the
     * intent carries no extras.
     */
    static long id = 0;
    static Random rand = new Random();
    static ProgressDialog sendmsg;
    AsyncTask<Void, Void,String> mSendReply;
    static String tag = "FacultyQueryDetails";
    AwesomeAdapter adapter;
    /**
     * Set from the query row in onCreate and read by sendMessage; being static, they keep the
     * previous query's values when the current row is not found.
     */
    static String query, reply, subjectname, subjectid, stuid, stunm, classsec, qfid;
    TextView stuname, selectrply;
    /**
     * getfrply is the spinner choice and stays null until a non-placeholder item is picked.
     * localTime is the timestamp sent with the reply and later stored with it locally.
     */
    String getfrply, localTime;
    AsyncTask<Void, Void,String> mGetReplyTask;
    Spinner rsp;
    ArrayList<FeeDetails> searchResults;
    ArrayList<String> replyList;
    static ProgressDialog getrplyp;
    ArrayList<Message> fmessages;
    /**
     * Entry 0 is a placeholder that the selection listener ignores.
     */
    String[] showrply={
            "-- Select --",
            "Noted!",
            "Thank you.",
            "Noted! we will revert within a working day.",
            "We apologize for the inconvenience caused, we will discuss the matter with the concerned personnel and will get back to you at the earliest."
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_faculty_query_details);
        Bundle b = getIntent().getExtras();
        if(b!=null){
            // getLong returns 0 when the "id" key is absent from the extras.
            id = b.getLong("id");
        }

        db = new DataHelper(this);
        controller = (Controller) getApplicationContext();
        lv = (ListView) findViewById(R.id.list);
            // Columns are read by position, so these indexes depend on the column order of the
            // cursor returned by getQueryDetails.
            Cursor queryDetails = db.getQueryDetails(id);
            if(queryDetails.getCount()!=0) {
                queryDetails.moveToFirst();
                stuid= queryDetails.getString(3);
                qfid= queryDetails.getString(7);
                query = queryDetails.getString(6);
                reply = queryDetails.getString(8);
                subjectname = queryDetails.getString(4);
                subjectid = queryDetails.getString(10);
                stunm = queryDetails.getString(11);
                classsec = queryDetails.getString(12);
            }
            selectrply=(TextView)findViewById(R.id.textViewrr);
            rsp = (Spinner) findViewById(R.id.rplyspinner);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getApplicationContext(),
                    R.layout.sp, showrply);
            rsp.setAdapter(adapter);
            rsp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking the placeholder leaves getfrply unchanged, so an earlier choice
                    // remains the one that will be sent.
                    if(position!=0) {
                        getfrply = parent.getItemAtPosition(position).toString();

                        Toast.makeText(getApplicationContext(), getfrply, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        send= (Button) findViewById(R.id.send);

            stuname= (TextView) findViewById(R.id.stuname);
            stuname.setText(stunm+"\n"+classsec);
        // A non-empty stored reply means the query is already answered, so the picker, its label
        // and the send button are hidden and no further reply can be sent from this screen.
        if(!reply.equals("")) {
            rsp.setVisibility(View.INVISIBLE);
            send.setVisibility(View.INVISIBLE);
            selectrply.setVisibility(View.INVISIBLE);
        }
            messages=new ArrayList<>();
            // The query is added with false and the reply with true; replies appended after a
            // successful send use the same true flag.
            messages.add(new Message(query, false));
        if (!reply.equals("")) {
            messages.add(new Message(reply, true));
        }
            this.adapter = new AwesomeAdapter(this, messages);
        lv.setAdapter(this.adapter);}
        catch(Exception ex){
            Log.i(tag, ex.toString());
        }
    }
    public void sendMessage(View v){
        // nothing to send until a reply has been picked from the spinner
        if (getfrply != null && getfrply.length() > 0) {

            // Static dialog that blocks the screen until onPostExecute of the send task dismisses
            // it.
            sendmsg = new ProgressDialog(this);
            sendmsg.setTitle("Sending Reply..");
            sendmsg.setMessage("Please wait.");
            sendmsg.setCancelable(false);
            sendmsg.setIndeterminate(true);
            sendmsg.show();
            // The Calendar's zone does not change the instant returned by getTime; only the
            // formatter's GMT+05:30 zone sets the clock time shown. The pattern keeps a trailing
            // space in the string, and "yyy" prints the full year.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            Date date = c.getTime();
            SimpleDateFormat dt = new SimpleDateFormat("dd-MMM-yyy HH:mm:ss ", Locale.US);
            dt.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
            localTime = dt.format(date);

            // Capacity 8 matches the eight pairs added below.
            List<NameValuePair> Params = new ArrayList<>(8);
            Params.add(new BasicNameValuePair("EmpID", controller.getuserID(getApplicationContext())));
            Params.add(new BasicNameValuePair("StudentID", stuid));
            Params.add(new BasicNameValuePair("QFID", qfid));
            Params.add(new BasicNameValuePair("Reply", getfrply));
            Params.add(new BasicNameValuePair("Reply_Dt", localTime));
            Params.add(new BasicNameValuePair("Subject", subjectname));
            Params.add(new BasicNameValuePair("SubjectID", subjectid));
            Params.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getApplicationContext())));

            // The reply text is passed separately so that onPostExecute stores and displays
            // exactly the text that was sent.
            sendReplyToserver("https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/ReplyToStudent_TEHIS", Params, getfrply);
        }
    }

    private void sendReplyToserver(final String url, final List<NameValuePair> Params, final String msg) {

        mSendReply = new AsyncTask<Void, Void, String>() {

            // If posting or parsing throws, resp stays "", which onPostExecute treats as a failure
            // because it lacks the success marker.
            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... params) {
                try {
                    showmsg = controller.postServices(getApplicationContext(), url, Params);
                    resp= controller.parseSendMsgXml(showmsg);
                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(final String showmsg) {

                try {
                    mSendReply = null;
                    // On success, the local row is updated using the static id and the localTime
                    // set in sendMessage before the task started.
                    if (showmsg.contains("SendSuccessfully")) {
                        Toast.makeText(getApplicationContext(), "Sent Successfully", Toast.LENGTH_LONG).show();
                        db.updateQuery(msg, id, localTime);
                        addNewMessage(new Message(msg, true));
                        rsp.setVisibility(View.INVISIBLE);
                        send.setVisibility(View.INVISIBLE);
                        selectrply.setVisibility(View.INVISIBLE);

                    } else {
                        Toast.makeText(getApplicationContext(), "Network Error!!!", Toast.LENGTH_LONG).show();
                    }
                    // The dialog is dismissed after either branch, so a failed send re-enables the
                    // screen with the controls still visible for a retry.
                    if (sendmsg != null)
                        sendmsg.dismiss();
                } catch (Exception ex) {
                    Log.i(tag, ex.toString());
                }
            }
        };
        mSendReply.execute(null, null, null);
    }

    private void getReplies() {

        mGetReplyTask = new AsyncTask<Void, Void, String>() {

            String showmsg = "Network error... ";
            String resp = "";

            @Override
            protected String doInBackground(Void... params) {
                // The request carries no parameters.
                List<NameValuePair> Params = new ArrayList<>(0);
                try {
                    showmsg = controller.postServices(getApplicationContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_Reply", Params);
                    resp = controller.parseRespXml(showmsg, "Reply");
                } catch (Exception ex) {
                    Log.i("TSVS", ex.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(final String showmsg) {

                try {
                    mGetReplyTask = null;
                    // An explicit "No Records Found", a blank string or "false" all count as no
                    // data, and the spinner keeps its current items.
                    if (showmsg.equalsIgnoreCase("No Records Found") || showmsg.toString().trim().equalsIgnoreCase("") || showmsg.equalsIgnoreCase("false")) {
                        if (getrplyp != null)
                            getrplyp.dismiss();
                    } else {
                        searchResults = new ArrayList<>();

                        // Records are separated by ';' and fields by '#'; field 0 becomes the
                        // spinner text. For example, "Noted#1;Thanks#2" yields two entries,
                        // "Noted" and "Thanks". A record without '#' makes replyFields[1] throw,
                        // and the catch below handles it.
                        String fromServer[] = showmsg.split(";");
                        if (fromServer.length > 0) {
                            for (int i = 0; i < fromServer.length; i++) {
                                String replyFields[] = fromServer[i].split("#");
                                FeeDetails f = new FeeDetails();
                                f.setDueDate(replyFields[0]);
                                f.setDueAmt(replyFields[1]);
                                searchResults.add(f);
                            }
                            if (searchResults != null) {
                                for (int p = 0; p < searchResults.size(); p++) {
                                    replyList.add(searchResults.get(p).getDueDate());
                                }
                                // Replaces the canned-reply adapter set in onCreate with the
                                // server-provided items.
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(FacultyQueryDetails.this,
                                        android.R.layout.simple_spinner_item, replyList);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                rsp.setAdapter(adapter);
                            }
                        }
                        if (getrplyp != null)
                            getrplyp.dismiss();
                    }
                } catch (Exception ex) {
                    // The progress dialog is dismissed on failure too, so a parse error does not
                    // leave it on screen.
                    if (getrplyp != null)
                        getrplyp.dismiss();
                    Log.i("NDPS--HomeActivity", ex.toString());

                }
            }
        };
        mGetReplyTask.execute(null, null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.faculty_query, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation goes to HomeActivity with CLEAR_TOP and passes position "2" as a string
        // extra rather than finishing this activity.
        if (id == android.R.id.home){
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("position", "2");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from onPostExecute on the main thread; appends to the adapter's backing list,
     * refreshes it and scrolls to the new last row.
     */
    void addNewMessage(Message m) {
        try{
            messages.add(m);
            adapter.notifyDataSetChanged();
            lv.setSelection(messages.size() - 1);
        }
        catch(Exception ex){
            Log.i(tag,ex.toString());
        }
    }
}
