/*
 * Hosts a leave request form. When its view is created, it loads the employee's leave types and
 * contact details in the background, fills a leave-type spinner and the contact fields, and then
 * lets the user pick start and end dates, count the days and submit. Dates live as "dd-MMM-yyyy"
 * text in the date fields, and totaldays() reparses that text to write an inclusive day count,
 * which CheckHalfDay() then lowers by half a day for a "Half Day" start type. The flag field gates
 * the date text watchers, so recounts run only after the first count and not while the half-day
 * helpers rewrite the date fields. Submitting validates the fields, copies them into the save*
 * strings and posts them from a second background task; both tasks share one progress dialog field
 * and dismiss it when they finish.
 */
package com.belnedor.leave;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnedor.Controller;
import com.belnedor.R;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The date fields' touch listeners consume touches to open a date picker without calling
 * performClick, which this lint check would otherwise report.
 */
@SuppressLint("ClickableViewAccessibility")
public class LeaveApplication extends Fragment {
    String tag = "LeaveApplication";
    private static final String ARG_POSITION = "position";
    Controller controller;
    /**
     * Handles of the two background tasks; each task's onPostExecute sets its own handle back to
     * null.
     */
    AsyncTask<Void, Void, String> mLRListTask;
    AsyncTask<Void, Void, String> mSaveTask;
    /**
     * Filled by parseRespXml from the last Data element of the load response and copied into the
     * contact fields once loading finishes; empty until then.
     */
    String Address="",ContactNo="";
    /**
     * Picker callbacks for the start and end fields; both write the picked day into the shared
     * myCalendar before formatting it into their own field.
     */
    DatePickerDialog.OnDateSetListener date, date1;
    EditText strtdt, enddt;
    EditText totaldays;

    EditText reason, cntctaddr, cntctno, Edt_Subject, submitdt;
    Spinner strttype, lnm;
    /**
     * One calendar shared by both pickers, so each picker opens at the date last picked in either
     * field, or at the current date before any pick.
     */
    Calendar myCalendar;
    /**
     * Parallel lists filled from the load response: leavename[i] is shown in the spinner and
     * leaveid[i] is the id sent for it on submit.
     */
    ArrayList<String> leavename = new ArrayList<>();
    ArrayList<String> leaveid = new ArrayList<>();
    String GetSubject;
    private Drawable error_indicator;
    /**
     * Start-date text captured once at the end of onCreateView, while it still holds today's date,
     * and sent as StartDate by the load request.
     */
    String strtdate = "";
    ProgressDialog pd;
    /**
     * Value returned by totaldays(); set true after a successful count and cleared only by the
     * rejected same-day cases in secondHalfDay and firstHalfDay.
     */
    boolean totdaysflag=false;
    String hDate,hDate2;
    int Int1st,Int2nd,Int1stHalf,Int2ndHalf;
    Button save;
    /**
     * Snapshot of the form taken on a valid save click and read by the background submit task;
     * savestrttype and savetilltype are set by the type spinners instead and steer the half-day
     * rules, while repl and leavenm are filled by parseRespXml, leavenm holding the ';'-separated
     * leave list.
     */
    String saveleaveid="",savestrttype="",savetilltype="",saveleavename="",savestrtdt="",saveenddt="",savetotaldays="",savereason="",saveaddr="",savecntctno="",savesubmitdt="",savereplid="0",savereplname="",repl,leavenm;
    int savestrttypeid,savetilltypeid;
    TextView  replp;
    /**
     * Gate for the date text watchers. It stays false until the first CheckHalfDay run completes,
     * and the half-day helpers clear it while they run so that their own writes to the date fields
     * do not re-enter totaldays().
     */
    boolean flag=false;
    public LeaveApplication() {

    }

    /**
     * Stores the position in the arguments bundle, which onCreate reads back.
     */
    public static LeaveApplication newInstance(int position) {
        LeaveApplication f = new LeaveApplication();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while reading the argument, such as one from a fragment created without
        // arguments, is only logged.
        try {
            Bundle b = getArguments();
            int i = b.getInt(ARG_POSITION);

        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything after inflation runs in one try block, so an exception at any step is logged
        // and the partly wired view is still returned.
        View view = inflater.inflate(R.layout.fragment_leave_application, container, false);
        try {
            error_indicator = getResources().getDrawable(R.drawable.error_icon);
            lnm = view.findViewById(R.id.lnm);
            strttype = view.findViewById(R.id.strttype);
            strtdt = view.findViewById(R.id.strtdt);
           cntctaddr = view.findViewById(R.id.cntct);
           cntctno = view.findViewById(R.id.cntctno);
            enddt = view.findViewById(R.id.tilldt);
            totaldays =  view.findViewById(R.id.totdys);
            submitdt = view.findViewById(R.id.sbmtdt);
            Edt_Subject = view.findViewById(R.id.edt_subject);

            // Returns true to consume each touch, so the field does not take focus or raise the
            // keyboard from touches. On finger lift it hides any open keyboard and opens a picker
            // at myCalendar's date, reporting to date; myCalendar is assigned further down, but
            // before any touch can arrive.
            strtdt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ((event.getAction() == MotionEvent.ACTION_UP)) {
                        // Hide Keyboard
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        DatePickerDialog dpd = new DatePickerDialog(getActivity(), date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH));
                        dpd.show();
                    }
                    return true;
                }
            });
            // Same as the start field, except that the picker reports to date1, which writes the
            // end field.
            enddt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ((event.getAction() == MotionEvent.ACTION_UP)) {
                        // Hide Keyboard
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        DatePickerDialog dpd = new DatePickerDialog(getActivity(), date1, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH));
                        dpd.show();
                    }
                    return true;
                }
            });

            // Recounts the days whenever the start text changes, but only once flag is true; the
            // initial today's-date texts set below arrive while flag is still false.
            strtdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void afterTextChanged(Editable editable) {
                    if(flag) {
                        totaldays();
                    }
                }
            });
            // Recounts on end-date changes under the same flag gate as the start field.
            enddt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void afterTextChanged(Editable editable) {
                    if(flag)
                    {
                        totaldays();
                    }
                    
                }
            });

            myCalendar = Calendar.getInstance();
            // Sets the shared calendar to the picked day and formats it into the start field,
            // which in turn fires the start text watcher.
            date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabel();
                }

            };
            // Same as date, but it writes the end field and so fires the end text watcher.
            date1 = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    updateLabel1();
                }

            };

            // Locale.US keeps the month abbreviation in English, so the same pattern in
            // totaldays() can parse it back whatever the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

            // Submission, start and end dates all start as today, which gives a count of 1 once
            // the first recount runs.
            submitdt.setText(sdf.format(new Date()));
            strtdt.setText(sdf.format(new Date()));
            enddt.setText(sdf.format(new Date()));


            // Disabled so the submission date stays at today's date.
            submitdt.setEnabled(false);


            enddt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
            reason = view.findViewById(R.id.reason
            );
            save = view.findViewById(R.id.save);

            // Selecting a start type records it and recounts, because the half-day deduction in
            // CheckHalfDay depends on it.
            strttype.setOnItemSelectedListener(new StrtTypeItemSelectedListener());


            // Submits only when totaldays() reports a successful count. It then checks reason,
            // subject, contact address and contact number in that order, marking and focusing the
            // first empty one and stopping there.
            save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                   if(totaldays())
                   {
                       if (reason.getText().toString().equals("")) {
                           reason.setError(getResources().getString(R.string.empty), error_indicator);
                           reason.setFocusable(true);
                           reason.requestFocus();
                       }
                       else if(Edt_Subject.getText().toString().equals(""))
                       {
                           Edt_Subject.setError(getResources().getString(R.string.empty), error_indicator);
                           Edt_Subject.setFocusable(true);
                           Edt_Subject.requestFocus();
                       }
                       else if (cntctaddr.getText().toString().equals("")) {
                           cntctaddr.setError(getResources().getString(R.string.empty), error_indicator);
                           cntctaddr.setFocusable(true);
                           cntctaddr.requestFocus();
                       }
                       else if (cntctno.getText().toString().equals("")) {
                           cntctno.setError(getResources().getString(R.string.empty), error_indicator);
                           cntctno.setFocusable(true);
                           cntctno.requestFocus();
                       } else if (strtdt.getText().toString().equals("") || enddt.getText().toString().equals("")) {

                       } else {

                           // Both dates are parsed again to compare them; equal dates are not
                           // after each other, so a single-day leave passes.
                           SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                           Date fromdt=null;
                           try {
                               fromdt = sdf.parse(strtdt.getText().toString());

                           } catch (ParseException e) {
                               e.printStackTrace();
                           }

                           Date todt=null;
                           try {
                               todt= sdf.parse(enddt.getText().toString());
                           } catch (ParseException e) {
                               e.printStackTrace();
                           }
                           // A start after the end resets both fields to today, flags the start
                           // field and recounts instead of submitting.
                           if (fromdt.after(todt)) {
                               SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                               enddt.setText(sdf1.format(new Date()));
                               strtdt.setText(sdf1.format(new Date()));
                               strtdt.setError("FromDate cannot be greater than ToDate", error_indicator);
                               strtdt.setFocusable(true);
                               strtdt.requestFocus();
                               totaldays();
                           }
                           else {


                               // The dialog is not cancelable, so it stays up until the submit
                               // task's onPostExecute dismisses it.
                               pd = new ProgressDialog(getActivity());
                               controller = (Controller) getActivity().getApplicationContext();
                               pd.setTitle("Submitting Leave...");
                               pd.setMessage("Please wait.");
                               pd.setCancelable(false);
                               pd.setIndeterminate(true);
                               pd.show();

                           
                               // Field texts are copied here on the UI thread because the submit
                               // task reads these strings from its background thread. The day
                               // count copied is whatever totaldays and the half-day rules last
                               // wrote.
                               savestrtdt = strtdt.getText().toString();
                               saveenddt = enddt.getText().toString();
                               savetotaldays = totaldays.getText().toString();
                               savereason = reason.getText().toString();
                               saveaddr = cntctaddr.getText().toString();
                               savecntctno = cntctno.getText().toString();
                               savesubmitdt = submitdt.getText().toString();
                               GetSubject=Edt_Subject.getText().toString();
                               SubmitLeaveToServer();
                           }
                       }
                   }
                }
            });
            // Captured before the load starts, while the start field still holds today's date.
            strtdate = strtdt.getText().toString();
            // Shows a non-cancelable dialog that the load task's onPostExecute dismisses on each
            // of its branches.
            pd = new ProgressDialog(getActivity());
            controller = (Controller) getActivity().getApplicationContext();
            pd.setTitle("Getting Data From Server...");
            pd.setMessage("Please wait.");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
            getLeaveReplList();
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    return  view;
}

    /**
     * Parses both date fields, writes the inclusive day count into totaldays, then applies
     * CheckHalfDay. If either field is empty or fails to parse, the count is left as is and the
     * previous totdaysflag is returned, so one earlier success keeps it true.
     */
    private boolean totaldays()
    {   try {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
        String s = strtdt.getText().toString();
        String s1 = enddt.getText().toString();
        if(!s.equals("")&&!s1.equals(""))
        {
            Date date1 = sdf.parse(s);
            Date date2 = sdf.parse(s1);
            long diff = date2.getTime() - date1.getTime();


            System.out.println("Days: 1"+ TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
            // Dividing by one day in milliseconds and rounding absorbs a shifted hour: a 23-hour
            // span gives 0.958, which rounds to 1. Adding one counts both ends, so dates two days
            // apart give diff 172,800,000 ms, n = 2 and a total of 3.
            long n = Math.round((double) diff / TimeUnit.DAYS.toMillis(1));
            totaldays.setText(String.valueOf(n + 1));
            totdaysflag = true;


            // Runs after the count is written, since it reads the count back from the field.
            CheckHalfDay();

            Log.i(tag, "totaldays " + totdaysflag);
        }

    } catch (ParseException e) {
        e.printStackTrace();
    }
        catch (Exception e)
        {
            Log.i(tag,e.toString());
        }
    return totdaysflag;
    }

    /**
     * Lowers the count by half a day when the start type is "Half Day", so "3" becomes 2.5. It
     * ends by setting flag true, which is what first enables the date text watchers; an unparsable
     * count is logged and flag still becomes true.
     */
    public void CheckHalfDay()
    {
        try {
            flag=false;
            if (savestrttype.equals("Half Day")) {
                double n = Double.valueOf((totaldays.getText().toString())) - 0.5;
                totaldays.setText(String.valueOf(n));
            }
        }
        catch (Exception e)
        {
            Log.i(tag,e.toString());
        }
        flag=true;
    }

    /**
     * Applies the "2nd Half" start rule (minus 0.5). Then, when both dates are equal, it resolves
     * the start and till pair: 1st/1st, 2nd/2nd and 2nd/1st are rejected, while 1st/2nd and
     * 2nd/Full Day become 0.5.
     */
    public void secondHalfDay()
    {
        try {
            flag=false;
            if(savestrttype.equals("2nd Half"))
            {
                double n = Double.valueOf((totaldays.getText().toString())) - 0.5;
                totaldays.setText(String.valueOf(n));
            }
            // The same-day test compares raw text, which works because both fields are written
            // with the same pattern.
            if(strtdt.getText().toString().equals(enddt.getText().toString()))
            {
                // Each rejected pair resets both dates to today and clears totdaysflag, then
                // returns before flag is set back to true. That leaves the date watchers off until
                // CheckHalfDay runs again, and the resets themselves do not trigger a recount.
                if(savestrttype.equals("1st Half")&&savetilltype.equals("1st Half"))
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    strtdt.setText(sdf.format(new Date()));
                    enddt.setText(sdf.format(new Date()));
                    totdaysflag=false;
                    Toast.makeText(getActivity(),"Invalid Selection",Toast.LENGTH_SHORT).show();
                    return;

                }
                else if(savestrttype.equals("2nd Half")&&savetilltype.equals("2nd Half"))
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    strtdt.setText(sdf.format(new Date()));
                    enddt.setText(sdf.format(new Date()));
                    totdaysflag=false;
                    Toast.makeText(getActivity(),"Invalid Selection",Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(savestrttype.equals("2nd Half")&&savetilltype.equals("1st Half"))
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    strtdt.setText(sdf.format(new Date()));
                    enddt.setText(sdf.format(new Date()));
                    totdaysflag=false;
                    Toast.makeText(getActivity(),"Invalid Selection",Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(savestrttype.equals("1st Half")&&savetilltype.equals("2nd Half"))
                {
                    // A start in the first half and an end in the second half of the same day
                    // counts as half a day, overwriting the count.
                    totaldays.setText(String.valueOf(0.5));
                }
                else if(savestrttype.equals("2nd Half")&&savetilltype.equals("Full Day"))
                {
                    totaldays.setText(String.valueOf(0.5));
                }
            }
        }
        catch (Exception e)
        {
            Log.i(tag,e.toString());
        }
        flag=true;
    }
	
	
    /**
     * Applies the till-type rule: across different dates, an end of "1st Half" removes half a day,
     * so 3 becomes 2.5. On the same date it resolves the start and till pair exactly as
     * secondHalfDay does, including leaving flag false after a rejection.
     */
    private void firstHalfDay()
    {
        try {
            flag=false;
            if (!strtdt.getText().toString().equals(enddt.getText().toString())) {
                if (savetilltype.equals("1st Half")) {
                    double n = Double.valueOf((totaldays.getText().toString())) - 0.5;
                    totaldays.setText(String.valueOf(n));
                }
            }
            if (strtdt.getText().toString().equals(enddt.getText().toString())) {
                if (savestrttype.equals("1st Half") && savetilltype.equals("1st Half")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    strtdt.setText(sdf.format(new Date()));
                    enddt.setText(sdf.format(new Date()));
                    totdaysflag = false;

                    Toast.makeText(getActivity(), "Invalid Selection", Toast.LENGTH_SHORT).show();
                    return;

                } else if (savestrttype.equals("2nd Half") && savetilltype.equals("2nd Half")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    strtdt.setText(sdf.format(new Date()));
                    enddt.setText(sdf.format(new Date()));
                    totdaysflag = false;

                    Toast.makeText(getActivity(), "Invalid Selection", Toast.LENGTH_SHORT).show();
                    return;
                } else if (savestrttype.equals("2nd Half") && savetilltype.equals("1st Half")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    strtdt.setText(sdf.format(new Date()));
                    enddt.setText(sdf.format(new Date()));
                    totdaysflag = false;

                    Toast.makeText(getActivity(), "Invalid Selection", Toast.LENGTH_SHORT).show();
                    return;
                } else if (savestrttype.equals("1st Half") && savetilltype.equals("2nd Half")) {
                    totaldays.setText(String.valueOf(0.5));
                } else if (savestrttype.equals("2nd Half") && savetilltype.equals("Full Day")) {
                    totaldays.setText(String.valueOf(0.5));
                }
            }
        }
        catch (Exception e)
        {
            Log.i(tag,e.toString());
        }
        flag=true;
    }

    /**
     * Writes the shared calendar's date into the start field; the text watcher then recounts if
     * flag is set.
     */
    private void updateLabel() {
        try {
            String myFormat = "dd-MMM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            strtdt.setText(sdf.format(myCalendar.getTime()));
        }
        catch (Exception e)
        {
            Log.i(tag,e.toString());
        }

    }

    /**
     * Writes the shared calendar's date into the end field, with the same watcher effect.
     */
    private void updateLabel1() {
        try {
            String myFormat = "dd-MMM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            enddt.setText(sdf.format(myCalendar.getTime()));
        }
        catch (Exception e)
        {
            Log.i(tag,e.toString());
        }

    }
    /**
     * Clears both lists, then loads leave types and contact details for the current employee in a
     * background task.
     */
    private void getLeaveReplList() {
        leavename.clear();
        leaveid.clear();
        try {
            mLRListTask = new AsyncTask<Void, Void, String>() {
                // showmsg holds the raw response and resp the parse result; resp stays empty if
                // the post throws.
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... voids) {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                    // Employee and company ids come from the application object cast to
                    // Controller; the start date is the strtdate snapshot.
                    nameValuePairs.add(new BasicNameValuePair("EmpID", controller.getuserID(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("StartDate", strtdate));
                    nameValuePairs.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getActivity())));
                    try {
                        showmsg = controller.postServices(getActivity(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_LeaveAppData", nameValuePairs);

                        // Called for its side effects: parseRespXml fills leavenm, repl, Address
                        // and ContactNo, and returns "false".
                        resp = parseRespXml(showmsg, "ReplEmp");

                    } catch (Exception e) {
                        Log.i("TSVS", e.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        mLRListTask = null;
                        // result is the return value of parseRespXml, or empty when the post
                        // threw; the list itself is read from leavenm.
                        if (!result.equalsIgnoreCase("Network error... ")) {
                            // Entries come as "id#name" separated by ';'
                            String[] aleavenames = leavenm.split(";");
                            // For example, "7#Casual;9#Sick" gives leaveid 7, 9 and leavename
                            // Casual, Sick. An entry without '#', or a null leavenm, throws before
                            // the adapter is set; the catch still dismisses the dialog.
                            for (int i = 0; i < aleavenames.length; i++) {
                                String[] ids = aleavenames[i].split("#");
                                leavename.add(ids[1]);
                                leaveid.add(ids[0]);
                            }
                            // The adapter is backed by leavename itself, so
                            // LeaveOnItemSelectedListener can map a chosen name back to its id
                            // through the parallel leaveid list.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                   getActivity(), android.R.layout.simple_spinner_item, leavename);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            lnm.setAdapter(adapter);
                            lnm.setOnItemSelectedListener(new LeaveOnItemSelectedListener());

                            // Prefills the contact fields from the response; they stay editable
                            // before saving.
                            cntctaddr.setText(Address);
                            cntctno.setText(ContactNo);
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
                        if (pd != null) {
                            pd.dismiss();

                        }
                    }
                }
            };
            mLRListTask.execute((Void) null);
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }

    /**
     * Parses an XML string and copies LeaveName, ReplEmp, Address and ContactNo from each Data
     * element into fields, so with several Data elements the last one wins. It returns "false" on
     * every path, and callers read the fields instead.
     */
    protected String parseRespXml(String resp, String tagname) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Rejects DOCTYPE declarations where the parser supports this feature, and carries
                // on without it where it does not.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // Feature not supported by this parser
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            // The string is encoded with the platform default charset before parsing.
            is.setByteStream(new ByteArrayInputStream(resp.getBytes()));
            Document doc = db.parse(is);

            NodeList nodes = doc.getElementsByTagName("Data");

            for (int i = 0; i < nodes.getLength(); i++) {
                Node nNode = nodes.item(i);
                System.out.println("\nNode Name :" + nNode.getNodeName());
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;

                    // Each child lookup assumes the tag exists. A missing one makes item(0) null,
                    // the exception is logged, and any fields already set in this pass keep their
                    // new values.
                    leavenm = eElement.getElementsByTagName("LeaveName").item(0).getTextContent();
                    repl = eElement.getElementsByTagName("ReplEmp").item(0).getTextContent();
                    Address =eElement.getElementsByTagName("Address").item(0).getTextContent();
                    ContactNo =eElement.getElementsByTagName("ContactNo").item(0).getTextContent();



                }
            }

        } catch (Exception e) {
            Log.i("TSVS", e.toString());
        }

        return "false";
    }

    /**
     * Posts the snapshot taken by the save click from a background task and reports the reply in a
     * toast.
     */
    private void SubmitLeaveToServer() {
        try {
            mSaveTask = new AsyncTask<Void, Void, String>() {
                String showmsg = "Network error... ";
                String resp = "";

                @Override
                protected String doInBackground(Void... voids) {
                    // The request sends 13 pairs, with Upid fixed at "0" and the employee name
                    // taken from the Controller.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(19);

                    nameValuePairs.add(new BasicNameValuePair("LeaveID",saveleaveid));
                    nameValuePairs.add(new BasicNameValuePair("CompanyID", controller.getCompanyID(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("CntctAddress",saveaddr));
                    nameValuePairs.add(new BasicNameValuePair("ContactNo",savecntctno));
                    nameValuePairs.add(new BasicNameValuePair("EmpID", controller.getuserID(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("strtDt", savestrtdt));
                    nameValuePairs.add(new BasicNameValuePair("enddt", saveenddt));
                    nameValuePairs.add(new BasicNameValuePair("Upid", "0"));
                    nameValuePairs.add(new BasicNameValuePair("reason", savereason));
                    nameValuePairs.add(new BasicNameValuePair("submitdt", savesubmitdt));
                    nameValuePairs.add(new BasicNameValuePair("totdays", savetotaldays));
                    nameValuePairs.add(new BasicNameValuePair("subject", GetSubject));
                    nameValuePairs.add(new BasicNameValuePair("empnm", controller.getusername(getContext())));


                    try {
                        showmsg = controller.postServices(getActivity(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Save_LeaveApp_TSVS", nameValuePairs);

                        // The reply is parsed by the Controller's own parseRespXml, not the one in
                        // this fragment.
                        resp = controller.parseRespXml(showmsg, "Leave");


                    } catch (Exception e) {
                        Log.i("TSVS", e.toString());
                    }
                    return resp;
                }

                @Override
                protected void onPostExecute(String result) {

                    try {
                        mSaveTask = null;
                        // Success is detected by the phrase "Submitted Successfully" anywhere in
                        // the parsed reply. Only reason and subject are cleared, so dates, contact
                        // details and leave type stay for another request.
                        if (result.contains("Submitted Successfully")) {

                            Toast.makeText(getActivity(), "Submitted Successfully...", Toast.LENGTH_LONG).show();

                            reason.setText("");
                            Edt_Subject.setText("");
                            if (pd != null) {
                                pd.dismiss();
                            }
                        } else {
                            // Any other reply, including the empty string left when the post
                            // threw, is shown as is.
                            Toast.makeText(getContext(), result.toString(), Toast.LENGTH_LONG).show();
                            if (pd != null) {
                                pd.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        Log.i(tag, e.toString());
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            };
            mSaveTask.execute((Void) null);
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }
    /**
     * Records the start type's label and position, then recounts so the half-day rules see the new
     * type.
     */
    public class StrtTypeItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                savestrttype = parent.getItemAtPosition(pos).toString();
                savestrttypeid = parent.getSelectedItemPosition();
                totaldays();

            } catch (Exception e) {
                Log.i(tag, e.toString());
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.


        }

    }
    /**
     * Records the till type's label and position and recounts; savetilltype is the value
     * secondHalfDay and firstHalfDay compare against.
     */
    public class TillTypeItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                savetilltype = parent.getItemAtPosition(pos).toString();
                savetilltypeid = parent.getSelectedItemPosition();
                totaldays();

            } catch (Exception e) {
                Log.i(tag, e.toString());
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.


        }

    }
    /**
     * Maps the chosen name to its id by its index in leavename. With duplicate names, indexOf
     * returns the first match, so the earlier entry's id is the one sent.
     */
    public class LeaveOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                int index = leavename.indexOf(parent.getItemAtPosition(pos).toString());
                saveleavename = parent.getItemAtPosition(pos).toString();
                saveleaveid = leaveid.get(index);

            } catch (Exception e) {
                Log.i(tag, e.toString());
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }

    }

}
