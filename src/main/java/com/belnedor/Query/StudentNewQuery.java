/*
 * Lets a student write a query for a subject and submit it. onCreate puts the current time in the
 * date label, wires the send button and starts getSubjectList. That task's background step fills
 * three parallel lists from the server reply and binds the subject names to the spinner. The
 * spinner listener copies the chosen entry's employee id, subject id and name into empid, subjid
 * and subj, which the send handler checks and posts through sendQueryToserver. When the send
 * finishes, a successful query is stored locally, then the activity returns to HomeActivity and
 * finishes.
 */
package com.belnedor.Query;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnedor.Controller;
import com.belnedor.HomeActivity;
import com.belnedor.R;
import com.belnedor.worker.DataHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StudentNewQuery extends AppCompatActivity {
    /**
     * pd covers the subject-list download and sendmsg covers a send; each is dismissed in the
     * onPostExecute of its own task.
     */
    public static ProgressDialog pd, sendmsg;
    EditText query;
    Spinner subject;
    Button send;
    private Drawable error_indicator;
    /**
     * empid, subjid and subj hold the spinner's current selection; they start empty, so a send
     * before any selection fails the subject check.
     */
    private String empid = "";
    private String subjid = "";
    private String subj = "";
    TextView date;
    private static String tag = "NDPS--StudentNewQuery";
    Controller controller = null;
    /**
     * Each task field is set when its task is created and cleared to null in its onPostExecute, so
     * a non-null value means that task has not finished.
     */
    AsyncTask<Void, Void, String> mSendQuery;
    AsyncTask<Void, Void, String> mFacultyListTask;

    /**
     * These lists are indexed together: position i of flistid, subjlistid and subjlist describes
     * the same spinner entry, and position 0 is the "Select" placeholder.
     */
    List<String> flistid= new ArrayList<String>();
    List<String> subjlistid= new ArrayList<String>();
    List<String> subjlist= new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_studentnewquery);
            controller = (Controller) getApplicationContext();
            error_indicator = getResources().getDrawable(R.drawable.error_icon);
            subject = (Spinner) findViewById(R.id.subject);
            send = (Button) findViewById(R.id.send);
            date = (TextView) findViewById(R.id.date);

            // Current time rendered in Indian Standard Time
            final Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            Date now = c.getTime();
            DateFormat formatter;
            formatter = new SimpleDateFormat("dd-MMM-yyy HH:mm:ss ", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
            String mydate = formatter.format(now);
            SimpleDateFormat displayFormat = new SimpleDateFormat("MMM dd,yyyy  hh:mm a", Locale.US);
            // Date.parse reads mydate without a zone, so it uses the device's default zone and the
            // display format below shows the +05:30 wall-clock reading unchanged; for example
            // 12:00 GMT is formatted as 17:30:00 and shown as 05:30 PM whatever the device zone.
            long millisecond = Date.parse(mydate);
            Date mDate = new Date(millisecond);
            String displayDate = displayFormat.format(mDate);
            System.out.println(mydate);
            // This label text, not a fresh timestamp, is what is later sent as Query_Dt and stored
            // locally.
            date.setText(displayDate);

            query = (EditText) findViewById(R.id.query);
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order: empty text gets an inline error and focus, then a
                    // missing or placeholder subject (id "" or "0") gets a toast; only when both
                    // pass is anything sent.
                    if (query.getText().toString().equals("")) {
                        query.setError(getResources().getString(R.string.empty),
                                error_indicator);
                        query.setFocusable(true);
                        query.requestFocus();
                    } else if(subjid.equals("") || subjid.equals("0")){
                        Toast.makeText(getApplicationContext(), "Select Subject", Toast.LENGTH_SHORT).show();
                    }else {
                        // The dialog cannot be cancelled, so the user waits until
                        // sendQueryToserver's onPostExecute dismisses it.
                        sendmsg = new ProgressDialog(StudentNewQuery.this);
                        sendmsg.setTitle("Sending Query..");
                        sendmsg.setMessage("Please wait.");
                        sendmsg.setCancelable(false);
                        sendmsg.setIndeterminate(true);
                        sendmsg.show();

                        Controller aController = (Controller) getApplicationContext();
                        Map<String, String> map = new HashMap<>();
                        map.put("StudentID", aController.getuserID(getApplicationContext()));
                        map.put("EmpID", empid);
                        map.put("Query", query.getText().toString());
                        map.put("Query_Dt", date.getText().toString());
                        map.put("SubjectID", subjid);
                        map.put("Subject", subj);
                        map.put("CompanyID", aController.getCompanyID(getApplicationContext()));
                        // These seven pairs are the values passed to sendQueryToserver; StudentID
                        // and CompanyID come from the Controller, the rest from the form and the
                        // current selection.
                        List<NameValuePair> params = new ArrayList<>(7);
                        params.add(new BasicNameValuePair("EmpID", empid));
                        params.add(new BasicNameValuePair("StudentID", aController.getuserID(getApplicationContext())));
                        params.add(new BasicNameValuePair("Query", query.getText().toString()));
                        params.add(new BasicNameValuePair("Query_Dt", date.getText().toString()));
                        params.add(new BasicNameValuePair("Subject", subj));
                        params.add(new BasicNameValuePair("SubjectID", subjid));
                        params.add(new BasicNameValuePair("CompanyID", aController.getCompanyID(getApplicationContext())));
                        sendQueryToserver("https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Querytofaculty", params);
                    }
                }
            });

            // The loading dialog is shown before getSubjectList starts, and that task's
            // onPostExecute dismisses it on both of its branches.
            pd = new ProgressDialog(this);
            pd.setTitle("Getting Subject List From Server...");
            pd.setMessage("Please wait.");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
            getSubjectList();


        } catch (Exception e) {
            Log.i(tag, e.toString());
        }

    }

    /**
     * Runs the send off the main thread: postServices gets the URL and parameters, its returned
     * text goes through parseSendMsgXml, and the parsed string reaches onPostExecute.
     */
    private void sendQueryToserver(final String url, final List<NameValuePair> params) {
        mSendQuery = new AsyncTask<Void, Void, String>() {
            // resp stays empty if either call throws, and an empty string does not contain the
            // success marker, so onPostExecute then takes the error branch.
            String showmsg = "Network error... ", resp = "";

            @Override
            protected String doInBackground(Void... arg0) {
                try {
                    showmsg = controller.postServices(getApplicationContext(), url, params);
                    resp = controller.parseSendMsgXml(showmsg);

                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(final String result) {
                mSendQuery = null;
                // A success reply is split on spaces and parts[1], its second token, is stored
                // with the query; for a reply of "SendSuccessfully 42" the value stored is "42".
                if (result.contains("SendSuccessfully")) {
                    Toast.makeText(getApplicationContext(), "Send Successfully", Toast.LENGTH_LONG).show();
                    String parts[] = result.split(" ");
                    DataHelper db = new DataHelper(getApplicationContext());
                    // Stores the same empid, subj, subjid, date label and query text that were
                    // posted, plus the user name and a "class section" label built from the
                    // Controller.
                    db.addNewQuery(empid, "", subj, date.getText().toString(), query.getText().toString(),
                            controller.getuserID(getApplicationContext()), parts[1], "", "", subjid,
                            controller.getusername(getApplicationContext()), controller.getClassSemName(getApplicationContext()) + " " + controller.getSectionName(getApplicationContext()));
                } else {
                    Toast.makeText(getApplicationContext(), "Network Error!!!", Toast.LENGTH_LONG).show();
                }
                // From here on the steps run on success and failure alike: the dialog is dismissed
                // and the user is sent back to HomeActivity.
                if (sendmsg != null) {
                    sendmsg.dismiss();
                }
                Intent resultIntent = new Intent(StudentNewQuery.this, HomeActivity.class);
                // CLEAR_TOP removes any activities above an existing HomeActivity, "position" is
                // passed as "2", and finish removes this screen so Back does not reopen the form.
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                resultIntent.putExtra("position", "2");
                startActivity(resultIntent);
                StudentNewQuery.this.finish();
            }

        };
        mSendQuery.execute(null, null, null);
    }

    /**
     * Loads the subject list for the Controller's company, class and section, then binds it to the
     * spinner.
     */
    private void getSubjectList() {
        mFacultyListTask = new AsyncTask<Void, Void, String>() {

            String showmsg = "Network error... ", resp = "";

            @Override
            protected String doInBackground(Void... arg0) {
                List<NameValuePair> params = new ArrayList<>(3);
                params.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getApplicationContext())));
                params.add(new BasicNameValuePair("ClassId",controller.getClassSemID(getApplicationContext())));
                params.add(new BasicNameValuePair("SectionID",controller.getSectionID(getApplicationContext())));
                try {
                    showmsg = controller.postServices(getApplicationContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_EmployeeList", params);
                    // parseRespXml is given the tag "Employee"; onPostExecute then reads its
                    // output as semicolon-separated entries.
                    resp = controller.parseRespXml(showmsg, "Employee");

                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(final String result) {
                try {
                    mFacultyListTask = null;
                    // The three known failure replies leave the spinner empty and only dismiss the
                    // dialog.
                    if (!(result.equalsIgnoreCase("Network error... ") || result.equalsIgnoreCase("false") || result.equalsIgnoreCase("No Record Found"))) {
                        String arr[] = result.trim().split(";");
                        // The placeholder goes into all three lists first, so each list position
                        // matches the spinner position.
                        subjlistid.add("0");
                        subjlist.add("Select");
                        flistid.add("0");
                        // Each entry is "empId#subjectName#subjectId"
                        for (int i = 0; i < arr.length; i++) {
                            // For "12#Maths#5;14#Physics#7" the lists become subjlist [Select,
                            // Maths, Physics], subjlistid [0, 5, 7] and flistid [0, 12, 14].
                            String fields[] = arr[i].split("#");
                            subjlistid.add(fields[2]);
                            subjlist.add(fields[1]);
                            flistid.add(fields[0]);
                        }

                        @SuppressWarnings({"rawtypes", "unchecked"})
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter(
                                StudentNewQuery.this, android.R.layout.simple_spinner_item, subjlist);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // attaching data adapter to spinner
                        subject.setAdapter(dataAdapter);
                        // Selecting the placeholder entry gives subjid "0", which the send button
                        // rejects.
                        subject.setOnItemSelectedListener(new FacultyNameOnItemSelectedListener());
                        if (pd != null) {
                            pd.dismiss();
                        }
                    } else {
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                } catch (Exception e) {
                    Log.i(tag, e.toString());
                }
            }

        };
        mFacultyListTask.execute(null, null, null);
    }

    /**
     * Maps a spinner choice back to the three parallel lists.
     */
    public class FacultyNameOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            try {
                // The position is found by name with indexOf, so if two entries share a subject
                // name, the ids of the first one are used.
                int arr_position = subjlist.indexOf(parent.getItemAtPosition(pos).toString());
                empid = flistid.get(arr_position);
                subjid = subjlistid.get(arr_position);
                subj = subjlist.get(arr_position);
            } catch (Exception e) {
                Log.i(tag, e.toString());
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.faculty_query, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button opens HomeActivity with "position" set to "2" and does not finish this
        // activity.
        if (item.getItemId() == android.R.id.home) {
            Intent resultIntent = new Intent(this, HomeActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.putExtra("position", "2");
            startActivity(resultIntent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
