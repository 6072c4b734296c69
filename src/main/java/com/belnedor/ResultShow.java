/*
 * Shows one student's result for one exam as tables built in code at runtime. onCreate reads the
 * class, section, student and exam ids from the starting intent, shows a blocking progress dialog
 * and picks one of four loaders by class id. Each loader runs an AsyncTask that posts the ids to a
 * web service through the Controller, pulls out the Result text, then on the UI thread splits it
 * into records by ";" and fields by "#", appends the fields to parallel lists and draws one row
 * per record into tl. Two of the loaders then start GetResultNA, which fills tlNA with
 * non-academic grades in the same way. The shared progress dialog is dismissed on every result or
 * error path, and the home button goes back to HomeActivity.
 */
package com.belnedor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * State lives in fields shared by onCreate, the anonymous AsyncTasks and their callbacks. The
 * request parameters are read on the background thread in doInBackground. The lists and views are
 * touched only in onPostExecute, which runs on the UI thread, so the parse and draw steps need no
 * locking.
 */
public class ResultShow extends AppCompatActivity {
    /**
     * Parallel lists: entry i of each list belongs to the i-th record of the reply, in reply
     * order. SubjectName is filled by every main loader. The Written, Practical and Total lists,
     * TeacherRemark's per-record copies and SubjectId are filled by GetResult1to2 and
     * GetResult3to5. Only clear() removes entries, so parsing a second reply without clearing
     * first would append duplicates after the old rows.
     */
    ArrayList<String> SubjectName = new ArrayList<String>();
    ArrayList<String> WrittenGrade = new ArrayList<String>();
    ArrayList<String> WrittenMaxmask = new ArrayList<String>();
    ArrayList<String> WrittenObtmask = new ArrayList<String>();
    ArrayList<String> PracticalObtmask = new ArrayList<String>();
    ArrayList<String> PracticalMaxmask = new ArrayList<String>();
    ArrayList<String> PracticalGrade = new ArrayList<String>();
    ArrayList<String> Totalmask = new ArrayList<String>();
    ArrayList<String> TotalObtmask = new ArrayList<String>();
    ArrayList<String> TotalGrade = new ArrayList<String>();
    ArrayList<String> TeacherRemark = new ArrayList<String>();
    ArrayList<String> SubjectId = new ArrayList<String>();
    /**
     * The three non-academic lists are filled only by GetResultNA, from fields 0, 1 and 2 of each
     * record. They are cleared right before that task starts.
     */
    ArrayList<String> SubjectNA = new ArrayList<String>();
    ArrayList<String> SubjectNARemarks = new ArrayList<String>();
    ArrayList<String> SubjectNAGrade = new ArrayList<String>();
    /**
     * Notebook marks, filled only by GetResult6to10 from fields 4 to 6 of each record.
     */
    ArrayList<String> NoteBookObtmask = new ArrayList<String>();
    ArrayList<String> NoteBookMaxmask = new ArrayList<String>();
    ArrayList<String> NoteBookGrade = new ArrayList<String>();
    /**
     * Per-subject max, obtained and grade. GetResult6to10 and GetResult both fill them from fields
     * 1 to 3 of each record.
     */
    ArrayList<String> SubjectGrade = new ArrayList<String>();
    ArrayList<String> SubjectMaxmask = new ArrayList<String>();
    ArrayList<String> SubjectObtmask = new ArrayList<String>();
    /**
     * tl is the main result table. It is emptied with removeAllViews and rebuilt on each
     * successful parse. tlNA holds the non-academic table drawn by GetResultNA.
     */
    TableLayout tl, tlNA;
    /**
     * Set once from the intent extras in onCreate and read later by the background threads when
     * they build the request. GetClassId also decides which loader runs.
     */
    String GetStudentId, GetSectionID, GetClassId, GetExamID, GetExamName;
    /**
     * The application object. It supplies the session id, the company id, the POST call and the
     * XML extraction used by every loader.
     */
    Controller controller;
    /**
     * TaskResult holds the running main loader and TaskResult1 the non-academic loader. Each
     * onPostExecute sets its own field back to null. They are separate fields so that starting
     * GetResultNA from inside a main loader's callback does not overwrite the field that callback
     * is still using.
     */
    AsyncTask<Void, Void, String> TaskResult, TaskResult1;
    /**
     * One dialog serves every loader. It is shown once in onCreate and dismissed by whichever path
     * ends the load, so each dismiss is guarded by a null check.
     */
    ProgressDialog pd;
    /**
     * The help image is hidden as soon as a main loader has parsed rows to draw.
     */
    ImageView help;
    TextView StuName, StuCls, StuSec, StuRoll, txtremark, textremarktit;
    /**
     * The title block above the table. It is hidden when a main loader reports no data and shown
     * when rows are drawn by GetResult1to2 or GetResult3to5.
     */
    LinearLayout layouttittle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All view lookups finish here before any loader starts, because the onPostExecute
        // callbacks use these fields directly.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_show);
        // The cast only works if the manifest's application class is Controller. Otherwise it
        // throws ClassCastException before any view is set up.
        controller = (Controller) getApplicationContext();
        tl = (TableLayout) findViewById(R.id.tblresult);
        tlNA = (TableLayout) findViewById(R.id.tblresultna);
        help = (ImageView) findViewById(R.id.helpresult);
        txtremark = (TextView) findViewById(R.id.txtremark);
        textremarktit = (TextView) findViewById(R.id.txtremarktittle);
        layouttittle = (LinearLayout) findViewById(R.id.layouttittle);
        // All five extras are read as strings. The class id is matched below by exact string
        // equality, so a value such as "05" would not match "5" and would fall to the no-data
        // branch.
        Intent Ide = getIntent();
        GetClassId = Ide.getStringExtra("CLSId");
        GetSectionID = Ide.getStringExtra("SECId");
        GetStudentId = Ide.getStringExtra("STUId");
        GetExamID = Ide.getStringExtra("EXAMId");
        GetExamName = Ide.getStringExtra("EXAMNm");
        // The parse loops only append, so these lists must start empty for the number of drawn
        // rows to equal the number of records in the reply.
        SubjectGrade.clear();
        SubjectMaxmask.clear();
        SubjectObtmask.clear();
        NoteBookGrade.clear();
        NoteBookMaxmask.clear();
        NoteBookObtmask.clear();
        SubjectName.clear();
        WrittenMaxmask.clear();
        WrittenObtmask.clear();
        WrittenGrade.clear();
        PracticalMaxmask.clear();
        PracticalObtmask.clear();
        PracticalGrade.clear();
        Totalmask.clear();
        TotalObtmask.clear();
        TotalGrade.clear();
        TeacherRemark.clear();
        SubjectId.clear();

        // The dialog cannot be cancelled and has no progress value, so the screen stays blocked
        // until a task path or the final else branch calls dismiss.
        pd = new ProgressDialog(this);
        pd.setTitle("Getting result..");
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();

        // The result layout and service depend on the class id
        if (GetClassId.equals("5") || GetClassId.equals("6") || GetClassId.equals("35") || GetClassId.equals("36")) {
            // Class ids 5, 6, 35 and 36 get the layout that shows written and internal-assessment
            // grades, followed by the non-academic table.
            GetResult1to2();
        } else if (GetClassId.equals("7") || GetClassId.equals("8") || GetClassId.equals("37") || GetClassId.equals("38") || GetClassId.equals("9") || GetClassId.equals("39")) {
            // Class ids 7, 8, 9, 37, 38 and 39 get the same request and columns, but showing
            // marks, with the first subject's max marks in the column headers.
            GetResult3to5();
        } else if (GetClassId.equals("10") || GetClassId.equals("11") || GetClassId.equals("12") || GetClassId.equals("40") || GetClassId.equals("41") || GetClassId.equals("42") || GetClassId.equals("13") || GetClassId.equals("14") || GetClassId.equals("43") || GetClassId.equals("44")) {
            // These ten class ids get obtained and notebook marks from a service call that also
            // sends the company id. No non-academic table follows for them.
            GetResult6to10();
        } else if (GetClassId.equals("15") || GetClassId.equals("16") || GetClassId.equals("45") || GetClassId.equals("46")) {
            // Class ids 15, 16, 45 and 46 get per-subject max and obtained marks. The request
            // carries no class or section id.
            GetResult();
        } else {
            // Any other class id starts no request, so the dialog has to be dismissed here
            // directly. The tables stay as the layout defines them.
            pd.dismiss();
            Toast.makeText(getApplicationContext(), "No Data found..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the result for the first group of class ids. In the background it posts the ids to the
     * service. On the UI thread it parses 12-field records, draws a grade table, then starts
     * GetResultNA for the non-academic grades.
     */
    private void GetResult1to2() {
        try {
            TaskResult = new AsyncTask<Void, Void, String>() {
                // showmsg receives the raw reply and resp the extracted Result text. If either
                // call throws, both keep these initial values, and onPostExecute still receives
                // resp.
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... params) {

                    // Five pairs are added. The capacity argument only sets the size of the first
                    // allocation, and the list grows to fit.
                    List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>(4);
                    nameValuePairs2.add(new BasicNameValuePair("ClassId", GetClassId));
                    nameValuePairs2.add(new BasicNameValuePair("SectionId", GetSectionID));
                    // The session id is asked from the Controller at request time on the
                    // background thread, not cached in onCreate.
                    nameValuePairs2.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getApplicationContext())));
                    nameValuePairs2.add(new BasicNameValuePair("ExamId", GetExamID));
                    nameValuePairs2.add(new BasicNameValuePair("Studentid", GetStudentId));

                    try {
                        // The reply from postServices is handed to parseRespXml with the tag name
                        // Result. That extracted string is the only thing passed on to the UI
                        // step.
                        showmsg = controller.postServices(getApplicationContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/GetResultBelow6", nameValuePairs2);
                        resp = controller.parseRespXml(showmsg, "Result");

                    } catch (Exception ex) {
                        // Any exception from the request or the extraction is only logged under
                        // the tag TSVS. No error is shown to the user; resp keeps its current
                        // value and goes to onPostExecute.
                        Log.i("TSVS", ex.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(String resp) {
                    // Runs on the UI thread with the string that doInBackground returned. Any
                    // exception inside this block is caught below, and the catch only dismisses
                    // the dialog.
                    try {

                        // Clearing the field marks that no main load is running any longer.
                        TaskResult = null;
                        // Three forms count as no data: a reply of exactly two spaces, "false" in
                        // any letter case, or any reply that contains "No Record Found". In each
                        // case the title is hidden, a toast is shown and GetResultNA is not
                        // started.
                        if (resp.equalsIgnoreCase("  ") || resp.equalsIgnoreCase("false") || resp.contains("No Record Found")) {
                            layouttittle.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "No Data found..", Toast.LENGTH_SHORT).show();
                            if (pd != null) {
                                pd.dismiss();
                            }
                        } else {

                            if (pd != null) {
                                pd.dismiss();
                            }
                            // Example: "Maths#80#72#A1#20#18#A2#100#90#A1#Good work#3;English#..."
                            // gives two records. The first has 12 fields, with Maths at index 0
                            // and the remark at index 10. A trailing ";" adds no record because
                            // split drops trailing empty strings. A record with fewer than 12
                            // fields, or whose last field is empty, throws at the first missing
                            // index. Control then goes to the catch, and the entries appended so
                            // far stay in the lists.
                            String[] RESULT = resp.split(";");
                            for (int j = 0; j < RESULT.length; j++) {

                                String[] SUBJECTRESULT = RESULT[j].split("#");
                                SubjectName.add(SUBJECTRESULT[0]);
                                WrittenMaxmask.add(SUBJECTRESULT[1]);
                                WrittenObtmask.add(SUBJECTRESULT[2]);
                                WrittenGrade.add(SUBJECTRESULT[3]);
                                PracticalMaxmask.add(SUBJECTRESULT[4]);
                                PracticalObtmask.add(SUBJECTRESULT[5]);
                                PracticalGrade.add(SUBJECTRESULT[6]);
                                Totalmask.add(SUBJECTRESULT[7]);
                                TotalObtmask.add(SUBJECTRESULT[8]);
                                TotalGrade.add(SUBJECTRESULT[9]);
                                TeacherRemark.add(SUBJECTRESULT[10]);
                                SubjectId.add(SUBJECTRESULT[11]);
                            }
                            // If the table view was not found, parsing has already filled the
                            // lists but nothing is drawn and GetResultNA is not started.
                            if (tl == null) {
                                return;
                            }
                            help.setVisibility(View.GONE);
                            txtremark.setVisibility(View.VISIBLE);
                            textremarktit.setVisibility(View.VISIBLE);
                            tl.setVisibility(View.VISIBLE);
                            tlNA.setVisibility(View.VISIBLE);
                            layouttittle.setVisibility(View.VISIBLE);

                            // The remark is read from the first record only. Remarks carried by
                            // later records are not displayed.
                            txtremark.setText(TeacherRemark.get(0));

                            // Emptying the table first keeps a redraw from stacking new rows under
                            // old ones.
                            tl.removeAllViews();
                            // The first row has a single cell holding the exam name passed in the
                            // intent.
                            TableRow rowExamName = new TableRow(getApplicationContext());
                            rowExamName.setGravity(Gravity.CENTER_HORIZONTAL);
                            Drawable HeaderBorder = getResources().getDrawable(R.drawable.row_bordernew);
                            rowExamName.setBackgroundDrawable(HeaderBorder);
                            TextView tvExamName = new TextView(getApplicationContext());
                            tvExamName.setText(GetExamName);
                            tvExamName.setGravity(Gravity.CENTER);
                            tvExamName.setTypeface(null, Typeface.BOLD);
                            tvExamName.setTextSize(15);
                            tvExamName.setPadding(0, 16, 0, 16);
                            tvExamName.setTextColor(getResources().getColor(R.color.darkblue));
                            rowExamName.addView(tvExamName);

                            // The header row has three bold cells whose labels carry no mark
                            // values in this layout.
                            TableRow row = new TableRow(getApplicationContext());
                            TextView SName = new TextView(getApplicationContext());
                            SName.setText("Subject\nName");
                            SName.setGravity(Gravity.CENTER);
                            SName.setTypeface(null, Typeface.BOLD);
                            SName.setTextSize(15);
                            SName.setPadding(0, 10, 0, 10);
                            SName.setTextColor(getResources().getColor(R.color.darkblue));
                            Drawable innerBorder = getResources().getDrawable(R.drawable.row_bordernew);
                            SName.setBackgroundDrawable(innerBorder);
                            row.addView(SName);

                            TextView tw1 = new TextView(getApplicationContext());
                            tw1.setText("Written\nTest");
                            tw1.setGravity(Gravity.CENTER);
                            tw1.setTextSize(15);
                            tw1.setTextColor(getResources().getColor(R.color.darkblue));
                            tw1.setPadding(12, 10, 12, 10);
                            tw1.setTypeface(null, Typeface.BOLD);
                            Drawable innerBorder1 = getResources().getDrawable(R.drawable.row_bordernew);
                            tw1.setBackgroundDrawable(innerBorder1);
                            row.addView(tw1);

                            TextView tw2 = new TextView(getApplicationContext());
                            tw2.setText("Internal\nAssessment");
                            tw2.setGravity(Gravity.CENTER);
                            tw2.setTextSize(15);
                            tw2.setTextColor(getResources().getColor(R.color.darkblue));
                            tw2.setPadding(12, 10, 12, 10);
                            tw2.setTypeface(null, Typeface.BOLD);
                            Drawable innerBorder2 = getResources().getDrawable(R.drawable.row_bordernew);
                            tw2.setBackgroundDrawable(innerBorder2);
                            row.addView(tw2);

                            // The exam name row is added first, then the header, then one row per
                            // subject. MATCH_PARENT width lets the single-cell title span the
                            // table.
                            tl.addView(rowExamName, new TableLayout.LayoutParams(
                                    TableRow.LayoutParams.MATCH_PARENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));

                            tl.addView(row, new TableLayout.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            // Row backgrounds alternate by index: i = 0, 2, 4 use row_bordernew
                            // and i = 1, 3, 5 use back_border1.
                            for (int i = 0; i < SubjectName.size(); i++) {
                                TableRow row1 = new TableRow(getApplicationContext());
                                if (i % 2 == 0) {
                                    row1.setBackgroundResource(R.drawable.row_bordernew);
                                }
                                if (i % 2 != 0) {
                                    row1.setBackgroundResource(R.drawable.back_border1);
                                }
                                TextView subjectName = new TextView(getApplicationContext());
                                subjectName.setText(SubjectName.get(i));
                                subjectName.setGravity(Gravity.LEFT);
                                subjectName.setTextSize(14);
                                subjectName.setTextColor(getResources().getColor(R.color.lblue));
                                subjectName.setPadding(4, 10, 0, 10);
                                row1.addView(subjectName);
                                // A subject whose name contains the exact uppercase text
                                // INFORMATION TECHNOLOGY gets a blank written cell. Its second
                                // cell shows TotalGrade (field 9), left-aligned. The contains test
                                // is case-sensitive, so "Information Technology" takes the other
                                // branch.
                                if (SubjectName.get(i).contains("INFORMATION TECHNOLOGY")) {
                                    TextView marksObtain1 = new TextView(getApplicationContext());
                                    marksObtain1.setText(" ");
                                    marksObtain1.setGravity(Gravity.CENTER);
                                    marksObtain1.setTextSize(14);
                                    marksObtain1.setTextColor(getResources().getColor(R.color.lblue));
                                    marksObtain1.setPadding(0, 10, 0, 10);
                                    row1.addView(marksObtain1);

                                    TextView marksObtain2 = new TextView(getApplicationContext());
                                    marksObtain2.setText(TotalGrade.get(i));
                                    marksObtain2.setGravity(Gravity.LEFT);
                                    marksObtain2.setTextSize(14);
                                    marksObtain2.setTextColor(getResources().getColor(R.color.lblue));
                                    marksObtain2.setPadding(0, 10, 0, 10);
                                    row1.addView(marksObtain2);
                                    tl.addView(row1, new TableLayout.LayoutParams(
                                            TableRow.LayoutParams.WRAP_CONTENT,
                                            TableRow.LayoutParams.WRAP_CONTENT));
                                } else {
                                    // Every other subject shows WrittenGrade (field 3) under
                                    // Written Test and PracticalGrade (field 6) under Internal
                                    // Assessment.
                                    TextView marksObtain1 = new TextView(getApplicationContext());
                                    marksObtain1.setText(WrittenGrade.get(i));
                                    marksObtain1.setGravity(Gravity.CENTER);
                                    marksObtain1.setTextSize(14);
                                    marksObtain1.setTextColor(getResources().getColor(R.color.lblue));
                                    marksObtain1.setPadding(0, 10, 0, 10);
                                    row1.addView(marksObtain1);

                                    TextView marksObtain2 = new TextView(getApplicationContext());
                                    marksObtain2.setText(PracticalGrade.get(i));
                                    marksObtain2.setGravity(Gravity.CENTER);
                                    marksObtain2.setTextSize(14);
                                    marksObtain2.setTextColor(getResources().getColor(R.color.lblue));
                                    marksObtain2.setPadding(0, 10, 0, 10);
                                    row1.addView(marksObtain2);
                                    tl.addView(row1, new TableLayout.LayoutParams(
                                            TableRow.LayoutParams.WRAP_CONTENT,
                                            TableRow.LayoutParams.WRAP_CONTENT));
                                }
                            }
                            // The non-academic lists are cleared just before the chained request,
                            // so tlNA reflects only this reply. GetResultNA starts only after the
                            // main table is drawn, so its dismiss of the dialog comes after this
                            // one.
                            SubjectNA.clear();
                            SubjectNARemarks.clear();
                            SubjectNAGrade.clear();
                            GetResultNA();
                        }
                    } catch (Exception ex) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            };
            // doInBackground ignores its parameters, so the three nulls carry no data. A failure
            // to create or start the task is dropped by the outer catch, and the dialog then stays
            // up.
            TaskResult.execute((Void) null, (Void) null, (Void) null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the same request pairs, service call and 12-field parse as GetResult1to2. The
     * difference is that it draws obtained marks instead of grades and puts the first record's max
     * marks into the column headers. It also chains GetResultNA.
     */
    private void GetResult3to5() {
        try {
            TaskResult = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... params) {

                    // Five pairs are added, the same as in GetResult1to2.
                    List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>(4);
                    nameValuePairs2.add(new BasicNameValuePair("ClassId", GetClassId));
                    nameValuePairs2.add(new BasicNameValuePair("SectionId", GetSectionID));
                    nameValuePairs2.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getApplicationContext())));
                    nameValuePairs2.add(new BasicNameValuePair("ExamId", GetExamID));
                    nameValuePairs2.add(new BasicNameValuePair("Studentid", GetStudentId));

                    try {
                        showmsg = controller.postServices(getApplicationContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/GetResultBelow6", nameValuePairs2);
                        resp = controller.parseRespXml(showmsg, "Result");

                    } catch (Exception ex) {
                        Log.i("TSVS", ex.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(String resp) {
                    try {

                        TaskResult = null;
                        // The no-data test here looks for the shorter text "No Record" anywhere in
                        // the reply, so any reply containing those words is treated as empty.
                        if (resp.equalsIgnoreCase("  ") || resp.equalsIgnoreCase("false") || resp.contains("No Record")) {
                            layouttittle.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "No Data found..", Toast.LENGTH_SHORT).show();
                            if (pd != null) {
                                pd.dismiss();
                            }
                        } else {

                            // The dialog is dismissed before parsing. A parse failure then reaches
                            // the catch, which calls dismiss again.
                            if (pd != null) {
                                pd.dismiss();
                            }
                            String[] RESULT = resp.split(";");
                            for (int j = 0; j < RESULT.length; j++) {

                                String[] SUBJECTRESULT = RESULT[j].split("#");
                                SubjectName.add(SUBJECTRESULT[0]);
                                WrittenMaxmask.add(SUBJECTRESULT[1]);
                                WrittenObtmask.add(SUBJECTRESULT[2]);
                                WrittenGrade.add(SUBJECTRESULT[3]);
                                PracticalMaxmask.add(SUBJECTRESULT[4]);
                                PracticalObtmask.add(SUBJECTRESULT[5]);
                                PracticalGrade.add(SUBJECTRESULT[6]);
                                Totalmask.add(SUBJECTRESULT[7]);
                                TotalObtmask.add(SUBJECTRESULT[8]);
                                TotalGrade.add(SUBJECTRESULT[9]);
                                TeacherRemark.add(SUBJECTRESULT[10]);
                                SubjectId.add(SUBJECTRESULT[11]);
                            }

                            if (tl == null) {
                                return;
                            }
                            help.setVisibility(View.GONE);
                            txtremark.setVisibility(View.VISIBLE);
                            textremarktit.setVisibility(View.VISIBLE);
                            tl.setVisibility(View.VISIBLE);
                            tlNA.setVisibility(View.VISIBLE);
                            layouttittle.setVisibility(View.VISIBLE);

                            // As in GetResult1to2, only the first record's remark is shown.
                            txtremark.setText(TeacherRemark.get(0));

                            tl.removeAllViews();
                            TableRow rowExamName = new TableRow(getApplicationContext());
                            rowExamName.setGravity(Gravity.CENTER_HORIZONTAL);
                            Drawable HeaderBorder = getResources().getDrawable(R.drawable.row_bordernew);
                            rowExamName.setBackgroundDrawable(HeaderBorder);
                            TextView tvExamName = new TextView(getApplicationContext());
                            tvExamName.setText(GetExamName);
                            tvExamName.setGravity(Gravity.CENTER);
                            tvExamName.setTypeface(null, Typeface.BOLD);
                            tvExamName.setTextSize(15);
                            tvExamName.setPadding(0, 16, 0, 16);
                            tvExamName.setTextColor(getResources().getColor(R.color.darkblue));
                            rowExamName.addView(tvExamName);

                            TableRow row = new TableRow(getApplicationContext());
                            TextView SName = new TextView(getApplicationContext());
                            SName.setText("Subject\nName");
                            SName.setGravity(Gravity.CENTER);
                            SName.setTypeface(null, Typeface.BOLD);
                            SName.setTextSize(15);
                            SName.setPadding(0, 10, 0, 10);
                            SName.setTextColor(getResources().getColor(R.color.darkblue));
                            Drawable innerBorder = getResources().getDrawable(R.drawable.row_bordernew);
                            SName.setBackgroundDrawable(innerBorder);
                            row.addView(SName);

                            TextView tw1 = new TextView(getApplicationContext());
                            // The header takes its max from the first record. Example:
                            // WrittenMaxmask.get(0) = "80" gives the label "Written" over "(80)".
                            // Per-row maxima are not displayed, so the header is the only place a
                            // max appears.
                            tw1.setText("Written\n(" + WrittenMaxmask.get(0) + ")");
                            tw1.setGravity(Gravity.CENTER);
                            tw1.setTextSize(15);
                            tw1.setTextColor(getResources().getColor(R.color.darkblue));
                            tw1.setPadding(12, 10, 12, 10);
                            tw1.setTypeface(null, Typeface.BOLD);
                            Drawable innerBorder1 = getResources().getDrawable(R.drawable.row_bordernew);
                            tw1.setBackgroundDrawable(innerBorder1);
                            row.addView(tw1);

                            TextView tw2 = new TextView(getApplicationContext());
                            // Example: PracticalMaxmask.get(0) = "20" gives "Internal" over
                            // "Assessment(20)", with no space before the parenthesis.
                            tw2.setText("Internal\nAssessment" + "(" + PracticalMaxmask.get(0) + ")");
                            tw2.setGravity(Gravity.CENTER);
                            tw2.setTextSize(15);
                            tw2.setTextColor(getResources().getColor(R.color.darkblue));
                            tw2.setPadding(12, 10, 12, 10);
                            tw2.setTypeface(null, Typeface.BOLD);
                            Drawable innerBorder2 = getResources().getDrawable(R.drawable.row_bordernew);
                            tw2.setBackgroundDrawable(innerBorder2);
                            row.addView(tw2);

                            tl.addView(rowExamName, new TableLayout.LayoutParams(
                                    TableRow.LayoutParams.MATCH_PARENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));

                            tl.addView(row, new TableLayout.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            // The same alternating backgrounds as GetResult1to2: even indexes
                            // row_bordernew, odd indexes back_border1.
                            for (int i = 0; i < SubjectName.size(); i++) {
                                TableRow row1 = new TableRow(getApplicationContext());
                                if (i % 2 == 0) {
                                    row1.setBackgroundResource(R.drawable.row_bordernew);
                                }
                                if (i % 2 != 0) {
                                    row1.setBackgroundResource(R.drawable.back_border1);
                                }
                                TextView subjectName = new TextView(getApplicationContext());
                                subjectName.setText(SubjectName.get(i));
                                subjectName.setGravity(Gravity.LEFT);
                                subjectName.setTextSize(14);
                                subjectName.setTextColor(getResources().getColor(R.color.lblue));
                                subjectName.setPadding(4, 10, 0, 10);
                                row1.addView(subjectName);
                                // For INFORMATION TECHNOLOGY subjects (case-sensitive contains),
                                // the written cell is blank and the second cell shows TotalObtmask
                                // (field 8), left-aligned.
                                if (SubjectName.get(i).contains("INFORMATION TECHNOLOGY")) {
                                    TextView marksObtain1 = new TextView(getApplicationContext());
                                    marksObtain1.setText(" ");
                                    marksObtain1.setGravity(Gravity.CENTER);
                                    marksObtain1.setTextSize(14);
                                    marksObtain1.setTextColor(getResources().getColor(R.color.lblue));
                                    marksObtain1.setPadding(0, 10, 0, 10);
                                    row1.addView(marksObtain1);

                                    TextView marksObtain2 = new TextView(getApplicationContext());
                                    marksObtain2.setText(TotalObtmask.get(i));
                                    marksObtain2.setGravity(Gravity.LEFT);
                                    marksObtain2.setTextSize(14);
                                    marksObtain2.setTextColor(getResources().getColor(R.color.lblue));
                                    marksObtain2.setPadding(0, 10, 0, 10);
                                    row1.addView(marksObtain2);
                                    tl.addView(row1, new TableLayout.LayoutParams(
                                            TableRow.LayoutParams.WRAP_CONTENT,
                                            TableRow.LayoutParams.WRAP_CONTENT));
                                } else {
                                    // Other subjects show WrittenObtmask (field 2) and
                                    // PracticalObtmask (field 5) under the two mark headers.
                                    TextView marksObtain1 = new TextView(getApplicationContext());
                                    marksObtain1.setText(WrittenObtmask.get(i));
                                    marksObtain1.setGravity(Gravity.CENTER);
                                    marksObtain1.setTextSize(14);
                                    marksObtain1.setTextColor(getResources().getColor(R.color.lblue));
                                    marksObtain1.setPadding(0, 10, 0, 10);
                                    row1.addView(marksObtain1);

                                    TextView marksObtain2 = new TextView(getApplicationContext());
                                    marksObtain2.setText(PracticalObtmask.get(i));
                                    marksObtain2.setGravity(Gravity.CENTER);
                                    marksObtain2.setTextSize(14);
                                    marksObtain2.setTextColor(getResources().getColor(R.color.lblue));
                                    marksObtain2.setPadding(0, 10, 0, 10);
                                    row1.addView(marksObtain2);
                                    tl.addView(row1, new TableLayout.LayoutParams(
                                            TableRow.LayoutParams.WRAP_CONTENT,
                                            TableRow.LayoutParams.WRAP_CONTENT));
                                }
                            }
                            // The non-academic lists are cleared, then the same chained request as
                            // in GetResult1to2 is made.
                            SubjectNA.clear();
                            SubjectNARemarks.clear();
                            SubjectNAGrade.clear();
                            GetResultNA();
                        }
                    } catch (Exception ex) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            };
            TaskResult.execute((Void) null, (Void) null, (Void) null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads the result for the third group of class ids. It adds the company id to the request,
     * calls a different service method, parses 8-field records and draws obtained and notebook
     * marks. It does not start GetResultNA, so tlNA is left as it was.
     */
    private void GetResult6to10() {
        try {
            TaskResult = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... params) {

                    // Six pairs are added. The capacity argument only presizes the list.
                    List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>(5);
                    nameValuePairs2.add(new BasicNameValuePair("ClassId", GetClassId));
                    nameValuePairs2.add(new BasicNameValuePair("SectionId", GetSectionID));
                    // The company id comes from the Controller. Only this loader and GetResult
                    // send it.
                    nameValuePairs2.add(new BasicNameValuePair("CompanyId", controller.getCompanyID(getApplicationContext())));
                    nameValuePairs2.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getApplicationContext())));
                    nameValuePairs2.add(new BasicNameValuePair("ExamId", GetExamID));
                    nameValuePairs2.add(new BasicNameValuePair("Studentid", GetStudentId));

                    try {
                        showmsg = controller.postServices(getApplicationContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/GetResult6To8", nameValuePairs2);
                        resp = controller.parseRespXml(showmsg, "Result");

                    } catch (Exception ex) {
                        Log.i("TSVS", ex.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(String resp) {
                    try {

                        TaskResult = null;
                        // Here "No Record" is compared with equalsIgnoreCase, so only a reply that
                        // is exactly those words, in any letter case, counts as no data. A longer
                        // text goes on to the parser, where a record without enough "#" fields
                        // throws into the catch.
                        if (resp.equalsIgnoreCase("  ") || resp.equalsIgnoreCase("false") || resp.equalsIgnoreCase("No Record")) {
                            layouttittle.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "No Data found..", Toast.LENGTH_SHORT).show();
                            if (pd != null) {
                                pd.dismiss();
                            }
                        } else {

                            // Example: "Science#80#65#B1#20#17#A2#Needs practice" gives name,
                            // subject max 80, obtained 65, grade B1, notebook max 20, obtained 17,
                            // grade A2 and the remark. Fewer than 8 fields throws
                            // ArrayIndexOutOfBoundsException.
                            String[] RESULT = resp.split(";");
                            for (int j = 0; j < RESULT.length; j++) {

                                String[] SUBJECTRESULT = RESULT[j].split("#");
                                SubjectName.add(SUBJECTRESULT[0]);
                                SubjectMaxmask.add(SUBJECTRESULT[1]);
                                SubjectObtmask.add(SUBJECTRESULT[2]);
                                SubjectGrade.add(SUBJECTRESULT[3]);
                                NoteBookMaxmask.add(SUBJECTRESULT[4]);
                                NoteBookObtmask.add(SUBJECTRESULT[5]);
                                NoteBookGrade.add(SUBJECTRESULT[6]);
                                TeacherRemark.add(SUBJECTRESULT[7]);
                            }
                            // In this loader the dialog is dismissed only after parsing succeeds.
                            // If parsing throws, the catch dismisses it instead.
                            if (pd != null) {
                                pd.dismiss();
                            }
                            if (tl == null) {
                                return;
                            }

                            // Only the help, title and remark views change visibility here. tl
                            // keeps the visibility the layout gave it, and tlNA is not touched.
                            help.setVisibility(View.GONE);
                            layouttittle.setVisibility(View.VISIBLE);
                            txtremark.setVisibility(View.VISIBLE);
                            textremarktit.setVisibility(View.VISIBLE);
                            txtremark.setText(TeacherRemark.get(0));

                            tl.removeAllViews();
                            TableRow rowExamName = new TableRow(getApplicationContext());
                            rowExamName.setGravity(Gravity.CENTER_HORIZONTAL);
                            // The exam name row uses the row_border drawable and 12 px vertical
                            // padding, unlike the first two loaders.
                            Drawable HeaderBorder = getResources().getDrawable(R.drawable.row_border);
                            rowExamName.setBackgroundDrawable(HeaderBorder);
                            TextView tvExamName = new TextView(getApplicationContext());
                            tvExamName.setText(GetExamName);
                            tvExamName.setGravity(Gravity.CENTER);
                            tvExamName.setTypeface(null, Typeface.BOLD);
                            tvExamName.setTextSize(15);
                            tvExamName.setPadding(0, 12, 0, 12);
                            tvExamName.setTextColor(getResources().getColor(R.color.darkblue));
                            rowExamName.addView(tvExamName);

                            TableRow row = new TableRow(getApplicationContext());
                            TextView SName = new TextView(getApplicationContext());
                            SName.setText("Subject\nName");
                            SName.setGravity(Gravity.CENTER);
                            SName.setTypeface(null, Typeface.BOLD);
                            SName.setTextSize(15);
                            SName.setPadding(0, 10, 0, 10);
                            SName.setTextColor(getResources().getColor(R.color.darkblue));
                            Drawable innerBorder = getResources().getDrawable(R.drawable.row_bordernew);
                            SName.setBackgroundDrawable(innerBorder);
                            row.addView(SName);

                            TextView tw1 = new TextView(getApplicationContext());
                            // The header max comes from the first record. SubjectMaxmask.get(0) =
                            // "80" gives "Obt.Mark" over "(80)".
                            tw1.setText("Obt.Mark\n(" + SubjectMaxmask.get(0) + ")");
                            tw1.setGravity(Gravity.CENTER);
                            tw1.setTextSize(15);
                            tw1.setTextColor(getResources().getColor(R.color.darkblue));
                            tw1.setPadding(8, 10, 8, 10);
                            tw1.setTypeface(null, Typeface.BOLD);
                            Drawable innerBorder1 = getResources().getDrawable(R.drawable.row_bordernew);
                            tw1.setBackgroundDrawable(innerBorder1);
                            row.addView(tw1);

                            TextView tw2 = new TextView(getApplicationContext());
                            // NoteBookMaxmask.get(0) = "20" gives "Note Book " over "(20)".
                            tw2.setText("Note Book \n(" + NoteBookMaxmask.get(0) + ")");
                            tw2.setGravity(Gravity.CENTER);
                            tw2.setTextSize(15);
                            tw2.setTextColor(getResources().getColor(R.color.darkblue));
                            tw2.setPadding(8, 10, 8, 10);
                            tw2.setTypeface(null, Typeface.BOLD);
                            Drawable innerBorder2 = getResources().getDrawable(R.drawable.row_bordernew);
                            tw2.setBackgroundDrawable(innerBorder2);
                            row.addView(tw2);

                            tl.addView(rowExamName, new TableLayout.LayoutParams(
                                    TableRow.LayoutParams.MATCH_PARENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));

                            tl.addView(row, new TableLayout.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            // Each row shows the name, SubjectObtmask and NoteBookObtmask at text
                            // size 13. There is no INFORMATION TECHNOLOGY special case in this
                            // layout, and backgrounds alternate by index as in the other loaders.
                            for (int i = 0; i < SubjectName.size(); i++) {
                                TableRow row1 = new TableRow(getApplicationContext());
                                if (i % 2 == 0) {
                                    row1.setBackgroundResource(R.drawable.row_bordernew);
                                }
                                if (i % 2 != 0) {
                                    row1.setBackgroundResource(R.drawable.back_border1);
                                }
                                TextView subjectName = new TextView(getApplicationContext());
                                subjectName.setText(SubjectName.get(i));
                                subjectName.setGravity(Gravity.LEFT);
                                subjectName.setTextSize(13);
                                subjectName.setTextColor(getResources().getColor(R.color.lblue));
                                subjectName.setPadding(3, 10, 0, 10);
                                row1.addView(subjectName);

                                TextView marksObtain1 = new TextView(getApplicationContext());
                                marksObtain1.setText(SubjectObtmask.get(i));
                                marksObtain1.setGravity(Gravity.CENTER);
                                marksObtain1.setTextSize(13);
                                marksObtain1.setTextColor(getResources().getColor(R.color.lblue));
                                marksObtain1.setPadding(0, 10, 0, 10);
                                row1.addView(marksObtain1);

                                TextView marksObtain2 = new TextView(getApplicationContext());
                                marksObtain2.setText(NoteBookObtmask.get(i));
                                marksObtain2.setGravity(Gravity.CENTER);
                                marksObtain2.setTextSize(13);
                                marksObtain2.setTextColor(getResources().getColor(R.color.lblue));
                                marksObtain2.setPadding(0, 10, 0, 10);
                                row1.addView(marksObtain2);
                                tl.addView(row1, new TableLayout.LayoutParams(
                                        TableRow.LayoutParams.WRAP_CONTENT,
                                        TableRow.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    } catch (Exception ex) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            };
            TaskResult.execute((Void) null, (Void) null, (Void) null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads the result for the last group of class ids from a service call keyed only by company,
     * session, exam and student. It parses 5-field records and draws each subject's max and
     * obtained marks. No non-academic table follows.
     */
    private void GetResult() {
        try {
            TaskResult = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... params) {

                    // Four pairs are added. Class and section ids are not sent to this service.
                    List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>(3);
                    nameValuePairs2.add(new BasicNameValuePair("CompanyId", controller.getCompanyID(getApplicationContext())));
                    nameValuePairs2.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getApplicationContext())));
                    nameValuePairs2.add(new BasicNameValuePair("ExamId", GetExamID));
                    nameValuePairs2.add(new BasicNameValuePair("Studentid", GetStudentId));

                    try {
                        showmsg = controller.postServices(getApplicationContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_Result", nameValuePairs2);
                        resp = controller.parseRespXml(showmsg, "Result");

                    } catch (Exception ex) {
                        Log.i("TSVS", ex.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(String resp) {
                    try {

                        TaskResult = null;
                        // Only a two-space reply or "false" counts as no data here. A text such as
                        // "No Record Found" has no "#" and so fails at field 1 of the parse. The
                        // catch then dismisses the dialog without a toast.
                        if (resp.equalsIgnoreCase("  ") || resp.equalsIgnoreCase("false")) {
                            layouttittle.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "No Data found..", Toast.LENGTH_SHORT).show();
                            if (pd != null) {
                                pd.dismiss();
                            }
                        } else {

                            // Example: "English#100#78#B1#Good" gives max 100, obtained 78, grade
                            // B1 and the remark Good. A record with fewer than 5 fields throws
                            // into the catch.
                            String[] RESULT = resp.split(";");
                            for (int j = 0; j < RESULT.length; j++) {

                                String[] SUBJECTRESULT = RESULT[j].split("#");
                                SubjectName.add(SUBJECTRESULT[0]);
                                SubjectMaxmask.add(SUBJECTRESULT[1]);
                                SubjectObtmask.add(SUBJECTRESULT[2]);
                                SubjectGrade.add(SUBJECTRESULT[3]);
                                TeacherRemark.add(SUBJECTRESULT[4]);
                            }
                            if (pd != null) {
                                pd.dismiss();
                            }
                            if (tl == null) {
                                return;
                            }

                            help.setVisibility(View.GONE);
                            layouttittle.setVisibility(View.VISIBLE);
                            txtremark.setVisibility(View.VISIBLE);
                            textremarktit.setVisibility(View.VISIBLE);
                            // The remark shown is taken from the first record, as in the other
                            // loaders.
                            txtremark.setText(TeacherRemark.get(0));

                            tl.removeAllViews();
                            TableRow rowExamName = new TableRow(getApplicationContext());
                            rowExamName.setGravity(Gravity.CENTER_HORIZONTAL);
                            Drawable HeaderBorder = getResources().getDrawable(R.drawable.row_border);
                            rowExamName.setBackgroundDrawable(HeaderBorder);
                            TextView tvExamName = new TextView(getApplicationContext());
                            tvExamName.setText(GetExamName);
                            tvExamName.setGravity(Gravity.CENTER);
                            tvExamName.setTypeface(null, Typeface.BOLD);
                            tvExamName.setTextSize(15);
                            tvExamName.setPadding(0, 12, 0, 12);
                            tvExamName.setTextColor(getResources().getColor(R.color.darkblue));
                            rowExamName.addView(tvExamName);

                            TableRow row = new TableRow(getApplicationContext());
                            TextView SName = new TextView(getApplicationContext());
                            // The header labels carry no max value, because each row shows its own
                            // max in the Max.Mark column.
                            SName.setText("Subject Name");
                            SName.setGravity(Gravity.CENTER);
                            SName.setTypeface(null, Typeface.BOLD);
                            SName.setTextSize(15);
                            SName.setPadding(0, 10, 0, 10);
                            SName.setTextColor(getResources().getColor(R.color.darkblue));
                            Drawable innerBorder = getResources().getDrawable(R.drawable.row_bordernew);
                            SName.setBackgroundDrawable(innerBorder);
                            row.addView(SName);

                            TextView tw1 = new TextView(getApplicationContext());
                            tw1.setText("Max.Mark");
                            tw1.setGravity(Gravity.CENTER);
                            tw1.setTextSize(15);
                            tw1.setTextColor(getResources().getColor(R.color.darkblue));
                            tw1.setPadding(8, 10, 8, 10);
                            tw1.setTypeface(null, Typeface.BOLD);
                            Drawable innerBorder1 = getResources().getDrawable(R.drawable.row_bordernew);
                            tw1.setBackgroundDrawable(innerBorder1);
                            row.addView(tw1);

                            TextView tw2 = new TextView(getApplicationContext());
                            tw2.setText("Obt.Mark");
                            tw2.setGravity(Gravity.CENTER);
                            tw2.setTextSize(15);
                            tw2.setTextColor(getResources().getColor(R.color.darkblue));
                            tw2.setPadding(8, 10, 8, 10);
                            tw2.setTypeface(null, Typeface.BOLD);
                            Drawable innerBorder2 = getResources().getDrawable(R.drawable.row_bordernew);
                            tw2.setBackgroundDrawable(innerBorder2);
                            row.addView(tw2);

                            tl.addView(rowExamName, new TableLayout.LayoutParams(
                                    TableRow.LayoutParams.MATCH_PARENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));

                            tl.addView(row, new TableLayout.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));
                            // Each row shows the subject name, SubjectMaxmask and SubjectObtmask
                            // at text size 13. Backgrounds alternate even and odd as in the other
                            // loaders.
                            for (int i = 0; i < SubjectName.size(); i++) {
                                TableRow row1 = new TableRow(getApplicationContext());
                                if (i % 2 == 0) {
                                    row1.setBackgroundResource(R.drawable.row_bordernew);
                                }
                                if (i % 2 != 0) {
                                    row1.setBackgroundResource(R.drawable.back_border1);
                                }
                                TextView subjectName = new TextView(getApplicationContext());
                                subjectName.setText(SubjectName.get(i));
                                subjectName.setGravity(Gravity.LEFT);
                                subjectName.setTextSize(13);
                                subjectName.setTextColor(getResources().getColor(R.color.lblue));
                                subjectName.setPadding(5, 10, 0, 10);
                                row1.addView(subjectName);

                                TextView marksObtain1 = new TextView(getApplicationContext());
                                marksObtain1.setText(SubjectMaxmask.get(i));
                                marksObtain1.setGravity(Gravity.CENTER);
                                marksObtain1.setTextSize(13);
                                marksObtain1.setTextColor(getResources().getColor(R.color.lblue));
                                marksObtain1.setPadding(0, 10, 0, 10);
                                row1.addView(marksObtain1);

                                TextView marksObtain2 = new TextView(getApplicationContext());
                                marksObtain2.setText(SubjectObtmask.get(i));
                                marksObtain2.setGravity(Gravity.CENTER);
                                marksObtain2.setTextSize(13);
                                marksObtain2.setTextColor(getResources().getColor(R.color.lblue));
                                marksObtain2.setPadding(0, 10, 0, 10);
                                row1.addView(marksObtain2);
                                tl.addView(row1, new TableLayout.LayoutParams(
                                        TableRow.LayoutParams.WRAP_CONTENT,
                                        TableRow.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    } catch (Exception ex) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            };
            TaskResult.execute((Void) null, (Void) null, (Void) null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads the non-academic grades. It is started only from the two loaders that draw the first
     * two layouts, after their main table is on screen. It sends the same five pairs, parses
     * 3-field records and draws a title row plus one two-cell row per item into tlNA.
     */
    private void GetResultNA() {
        try {
            // This uses its own field, so the main loader's TaskResult reference is left alone.
            TaskResult1 = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... params) {

                    // Five pairs are added, matching the request of the first two loaders.
                    List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>(4);
                    nameValuePairs2.add(new BasicNameValuePair("ClassId", GetClassId));
                    nameValuePairs2.add(new BasicNameValuePair("SectionId", GetSectionID));
                    nameValuePairs2.add(new BasicNameValuePair("SessionId", controller.getcurrentsession(getApplicationContext())));
                    nameValuePairs2.add(new BasicNameValuePair("ExamId", GetExamID));
                    nameValuePairs2.add(new BasicNameValuePair("Studentid", GetStudentId));

                    try {
                        showmsg = controller.postServices(getApplicationContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/GetResultNonACBelow6", nameValuePairs2);
                        resp = controller.parseRespXml(showmsg, "Result");

                    } catch (Exception ex) {
                        Log.i("TSVS", ex.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(String resp) {
                    try {

                        TaskResult1 = null;
                        // On no data, only the non-academic table is hidden. The main table and
                        // remark already drawn stay visible, and the same "No Data found.." toast
                        // text is shown.
                        if (resp.equalsIgnoreCase("  ") || resp.equalsIgnoreCase("false") || resp.contains("No Record Found")) {
                            Toast.makeText(getApplicationContext(), "No Data found..", Toast.LENGTH_SHORT).show();
                            tlNA.setVisibility(View.GONE);
                            // The main loader has already called dismiss by this point. This call
                            // covers the case where that loader's own dismiss was skipped.
                            if (pd != null) {
                                pd.dismiss();
                            }
                        } else {

                            if (pd != null) {
                                pd.dismiss();
                            }
                            // Example: "Discipline#Regular#A;Sports#Active#B" gives two items. For
                            // the first, the name is Discipline, field 1 is Regular and the grade
                            // is A. Each record needs at least 3 fields, or the parse throws into
                            // the catch.
                            String[] RESULT = resp.split(";");
                            for (int j = 0; j < RESULT.length; j++) {

                                String[] SUBJECTRESULT = RESULT[j].split("#");
                                SubjectNA.add(SUBJECTRESULT[0]);
                                SubjectNARemarks.add(SUBJECTRESULT[1]);
                                SubjectNAGrade.add(SUBJECTRESULT[2]);
                            }
                            if (tlNA == null) {
                                return;
                            }
                            // The table is emptied and made visible before drawing, so a
                            // successful reply undoes any earlier GONE.
                            tlNA.removeAllViews();
                            tlNA.setVisibility(View.VISIBLE);
                            // The title row is a single left-aligned bold cell with no background
                            // drawable.
                            TableRow row = new TableRow(getApplicationContext());
                            TextView SName = new TextView(getApplicationContext());
                            SName.setText("Non-Academic");
                            SName.setGravity(Gravity.LEFT);
                            SName.setTypeface(null, Typeface.BOLD);
                            SName.setTextSize(15);
                            SName.setPadding(0, 18, 0, 18);
                            SName.setTextColor(getResources().getColor(R.color.darkblue));
                            row.addView(SName);

                            tlNA.addView(row, new TableLayout.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));

                            // Every item row uses row_bordernew, with no alternation. The cells
                            // are the item name and SubjectNAGrade (field 2).
                            for (int i = 0; i < SubjectNA.size(); i++) {
                                TableRow row1 = new TableRow(getApplicationContext());
                                row1.setBackgroundResource(R.drawable.row_bordernew);

                                TextView subjectName = new TextView(getApplicationContext());
                                subjectName.setText(SubjectNA.get(i));
                                subjectName.setGravity(Gravity.LEFT);
                                subjectName.setTextSize(14);
                                subjectName.setTextColor(getResources().getColor(R.color.lblue));
                                subjectName.setPadding(4, 18, 0, 18);
                                row1.addView(subjectName);

                                TextView marksObtain1 = new TextView(getApplicationContext());
                                marksObtain1.setText(SubjectNAGrade.get(i));
                                marksObtain1.setGravity(Gravity.CENTER);
                                marksObtain1.setTextSize(14);
                                marksObtain1.setTextColor(getResources().getColor(R.color.lblue));
                                marksObtain1.setPadding(0, 18, 0, 18);
                                row1.addView(marksObtain1);

                                tlNA.addView(row1, new TableLayout.LayoutParams(
                                        TableRow.LayoutParams.WRAP_CONTENT,
                                        TableRow.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    } catch (Exception ex) {
                        // A failure here only dismisses the dialog. Any rows already added to tlNA
                        // stay on screen.
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            };
            TaskResult1.execute((Void) null, (Void) null, (Void) null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Inflates the faculty_query menu into the action bar. Returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.faculty_query, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Dispatches by item id. Only the home or up button is handled here.
        switch (item.getItemId()) {

            case android.R.id.home:
                // FLAG_ACTIVITY_CLEAR_TOP means that if a HomeActivity instance is already in the
                // task, the activities above it, including this one, are finished. The string "8"
                // is passed under the key "position".
                Intent i = new Intent(this, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("position", "8");
                startActivity(i);
                return true;
            // Any other item id is left to AppCompatActivity's own handling.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
