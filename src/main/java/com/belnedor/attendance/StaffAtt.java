/*
 * Shows one employee's attendance between two chosen dates as a Present/Absent tally and a
 * two-column table. onCreateView wires the date fields to date pickers that both default to today.
 * The Show button checks that both fields are filled, copies them into fromdt and todt, shows a
 * blocking progress dialog and starts getAttendancefromserver. That method's AsyncTask posts the
 * company, session and user ids from the application's Controller together with the two dates, and
 * it pulls the Status element out of the reply. Back on the UI thread, it splits that text into
 * dates and status codes that fill the counters and the table.
 */
package com.belnedor.attendance;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belnedor.Controller;
import com.belnedor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StaffAtt extends Fragment {

    /**
     * Both hold dates as text in dd-MMM-yyyy form, filled by the date pickers or by the default
     * set in setDateTimeField.
     */
    private EditText fromDateEtxt, toDateEtxt;

    /**
     * Parallel lists rebuilt on each reply: adate.get(i) and astatus.get(i) come from the same
     * date#status entry.
     */
    ArrayList<String> adate = new ArrayList<String>();
    ArrayList<String> astatus =  new ArrayList<String>();
    TableLayout tableLayout;
    Button show;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    private SimpleDateFormat dateFormatter;
    Controller controller;
    String fromdt,todt;
    /**
     * Static, so the tallies are shared by every instance of this fragment; onPostExecute zeroes
     * both before counting a new reply.
     */
    static int presentCount = 0;
    static int absentCount = 0;
    TextView present,absent;
    /**
     * Holds the running fetch; onPostExecute sets it back to null once the reply arrives.
     */
    AsyncTask<Void, Void, String> mAttenTask;
    /**
     * Empty public constructor, which the framework needs when it recreates the fragment.
     */
    public StaffAtt(){}
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        View rootView = null;
        try{

            rootView = inflater.inflate(R.layout.activity_staff_att, container, false);
            // The US locale keeps month abbreviations in English whatever the device language, so
            // the text sent as FDT and TDT has one fixed form.
            dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            controller=(Controller) this.getActivity().getApplicationContext();
            fromDateEtxt       =(EditText) rootView.findViewById(R.id.fromdate);
            // TYPE_NULL stops the soft keyboard from opening for this field, so the value comes
            // from the picker that a click opens.
            fromDateEtxt.setInputType(InputType.TYPE_NULL);
            fromDateEtxt.requestFocus();
            tableLayout=(TableLayout)rootView.findViewById(R.id.tbl);

            toDateEtxt         =(EditText)rootView.findViewById(R.id.todate);
            toDateEtxt.setInputType(InputType.TYPE_NULL);
            show               =(Button)rootView.findViewById(R.id.btnShow);
            absent             =(TextView)rootView.findViewById(R.id.absent);
            present            =(TextView)rootView.findViewById(R.id.present);
            // Must run after both fields are found, because it attaches their click listeners and
            // writes today's date into them.
            setDateTimeField();

            show.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both fields start with today's date, so these errors appear only if a field
                    // has been emptied. The from date is checked first, and only one error is
                    // shown per click.
                    if (fromDateEtxt.getText().toString().equals("")) {
                        fromDateEtxt
                                .setError(
                                        getResources().getString(
                                                R.string.empty));
                        fromDateEtxt.setFocusable(true);
                        fromDateEtxt.requestFocus();

                    } else if (toDateEtxt.getText().toString().equals("")) {
                        toDateEtxt
                                .setError(
                                        getResources().getString(
                                                R.string.empty));
                        toDateEtxt.setFocusable(true);
                        toDateEtxt.requestFocus();

                    }
                    else{
                        // Copied into fields because the background task reads fromdt and todt
                        // rather than the EditTexts.
                        fromdt=fromDateEtxt.getText().toString();
                        todt=toDateEtxt.getText().toString();

                        // Not cancelable, so the screen stays blocked until onPostExecute or its
                        // catch dismisses the dialog.
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setTitle("Loading");
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setCancelable(false);
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();
                        getAttendancefromserver();
                    }


                }

            });

        }catch (Exception e) {
            // Any failure while building the view is only logged; if inflation itself failed, null
            // is returned as the root view.
            Log.i("NDPS--StuAttenActivity",e.toString());
        }
        return rootView;

    }

    /**
     * Runs the request off the main thread and applies the result on it; it relies on fromdt and
     * todt, which the Show handler sets just before calling.
     */
    private void getAttendancefromserver() {

        mAttenTask= new AsyncTask<Void, Void, String>() {
            String showmsg="Network error...";
            // Stays empty if the request or parsing throws, and onPostExecute treats an empty
            // reply as no data and only dismisses the dialog.
            String resp= "";
            @Override
            protected String doInBackground(Void... params) {

                try{
                    // Sends five form fields: the company, session and user ids that Controller
                    // returns for the application context, plus the from and to dates as FDT and
                    // TDT.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                    nameValuePairs.add(new BasicNameValuePair("CompanyID",controller.getCompanyID(getActivity().getApplicationContext())));
                    nameValuePairs.add(new BasicNameValuePair("SessionID",controller.getcurrentsession(getActivity().getApplicationContext())));
                    nameValuePairs.add(new BasicNameValuePair("EmpID",controller.getuserID(getActivity().getApplicationContext())));
                    nameValuePairs.add(new BasicNameValuePair("FDT",fromdt));
                    nameValuePairs.add(new BasicNameValuePair("TDT",todt));

                    String attStatusUrl="https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/Attendance.asmx/Get_EmployeeAttStatus";
                    // showmsg receives the raw reply and parseRespXml extracts the text of its
                    // Status element, which the code below reads as entries joined by ';', each
                    // being a date and a status joined by '#'.
                    showmsg=controller.postServices(getActivity(),attStatusUrl, nameValuePairs);
                    resp=controller.parseRespXml(showmsg, "Status");

                }catch (Exception e) {
                    Log.i("TA-StuAttenActivity",e.toString());
                }
                return resp;

            }

            @Override
            protected void onPostExecute(final String resp) {
                try{
                    mAttenTask=null;
                    // Counters and lists are reset before the empty check, so an empty reply
                    // clears them without touching the TextViews or the table.
                    presentCount = 0;
                    absentCount = 0;
                    adate.clear();
                    astatus.clear();
                    if(resp.equals("")){
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                    }
                    else{
                        // Example: "d1#P;d2#A;d3#L" gives adate [d1, d2, d3] and astatus [P, A,
                        // L]. An entry with no '#' makes st[1] throw
                        // ArrayIndexOutOfBoundsException, which the catch below logs before
                        // dismissing the dialog.
                        String[] s=resp.split(";");
                        for(int i=0;i<s.length;i++){
                            String[] st=s[i].split("#");
                            adate.add(st[0]);
                            astatus.add(st[1]);
                        }

                        // Only P and A are counted, so other codes such as L in the example above
                        // appear in the table but in neither tally, leaving both counts at 1 for
                        // that example. The TextViews are rewritten on every pass, so after the
                        // loop they show the final totals.
                        for(int i=0;i<astatus.size();i++){
                            if(astatus.get(i).equals("P")){
                                presentCount++;
                            }
                            else if(astatus.get(i).equals("A")){
                                absentCount++;
                            }
                            present.setText(" "+presentCount);
                            absent.setText(" "+absentCount);
                        }
                        if(tableLayout==null){

                        }
                        else{
                            // Removes the previous result so that repeated Show clicks replace the
                            // table instead of appending to it.
                            tableLayout.removeAllViews();
                            // Header row with two bold columns, added before any data rows so it
                            // stays on top.
                            TableRow tr1 = new TableRow(getActivity());
                            TextView textView = new TextView(getActivity());
                            textView.setText("Date");
                            textView.setGravity(Gravity.CENTER);
                            textView.setTypeface(null, Typeface.BOLD);
                            textView.setTextSize(18);
                            textView.setTextColor(getResources().getColor(R.color.darkblue));
                            textView.setPadding(0, 10, 0, 10);
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                            tr1.addView(textView);// add the column to the table row here
                            TextView textView1 = new TextView(getActivity());
                            textView1.setText("Attendance_Status");
                            textView1.setGravity(Gravity.CENTER);
                            textView1.setTextSize(18);
                            textView1.setTextColor(getResources().getColor(R.color.darkblue));
                            textView1.setPadding(0, 10, 0, 10);
                            textView1.setTypeface(null, Typeface.BOLD);
                            textView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                            tr1.addView(textView1);// add the column to the table row here
                            tableLayout.addView(tr1, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            // One row per parsed entry, in the order the reply lists them, with
                            // the date on the left and the status code on the right.
                            for (int i = 0; i < adate.size(); i++) {
                                TableRow tr = new TableRow(getActivity());
                                tr.setBackgroundResource(R.drawable.row_border);

                                TextView txt01 = new TextView(getActivity());
                                txt01.setText(adate.get(i));
                                txt01.setGravity(Gravity.CENTER);
                                txt01.setTextSize(15);
                                txt01.setPadding(0, 10, 0, 10);
                                txt01.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                                tr.addView(txt01);// add the column to the table row here
                                TextView txt02 = new TextView(getActivity());
                                txt02.setText(astatus.get(i));
                                txt02.setGravity(Gravity.CENTER);
                                txt02.setTextSize(15);
                                txt02.setPadding(0, 10, 0, 10);
                                txt02.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                                tr.addView(txt02);// add the column to the table row here
                                tableLayout.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            }
                            if(progressDialog != null){
                                progressDialog.dismiss();
                            }
                        }
                    }
                }
                catch(Exception ex){
                    // Any failure while parsing or drawing is logged, and the dialog is closed so
                    // the screen does not stay blocked.
                    Log.i("TA-StuAttenActivity",ex.toString());
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                }
            }
        };
        // The three null arguments are ignored by doInBackground.
        mAttenTask.execute((Void) null, (Void) null, (Void) null);

    }

    private void findViewsById() {
    }

    /**
     * Each field opens its own picker on click, and both pickers start on today's date, read once
     * from newCalendar.
     */
    private void setDateTimeField() {
        fromDateEtxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });
        toDateEtxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toDatePickerDialog.show();
            }
        });


        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so they pass straight
                        // to set(); for example, day 5 with monthOfYear 2 formats as 05-Mar-
                        // followed by the four-digit year.
                        newDate.set(year, monthOfYear, dayOfMonth);

                        fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        toDateEtxt.setText(dateFormatter.format(newDate.getTime()));
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));

        // Fills both fields with today's date so that Show works without first opening a picker.
        String dateString = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
        fromDateEtxt.setText(dateString);
        toDateEtxt.setText(dateString);


    }
}
