/*
 * Collects a student's leave request (start date, end date and reason) in a fragment and posts it
 * to the server through the shared Controller. onCreateView fills in the student details, sets
 * both date fields to today and wires two date pickers that write through one shared Calendar. The
 * save button validates the input, copies the field text into the save* fields and starts
 * SubmitLeaveToServer. That method's AsyncTask reads those fields off the UI thread, then shows
 * the server's reply and resets the form on success.
 */
package com.belnedor.leave;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnedor.Controller;
import com.belnedor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StudentLeaveActivity extends Fragment {
   String tag="StuLeaveApplication";
    TextView stu;
    EditText strtdt,enddt,reason;
    DatePickerDialog.OnDateSetListener date,date1;
    Calendar myCalendar;
    Controller controller;
    Button save;
    /**
     * Snapshots of the form text taken just before submitting, so the background task reads fixed
     * strings instead of live widgets.
     */
    String savestrtdt="",saveenddt="",savereason="";
    ProgressDialog pd;
    private Drawable error_indicator;
    /**
     * Holds the running submit task; onPostExecute sets it back to null.
     */
    AsyncTask<Void, Void, String> mSaveTask;

    private static final String ARG_POSITION = "position";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
           // Reads the position argument; if no arguments bundle was set, the NullPointerException
           // is caught and logged instead of stopping creation.
           getArguments().getInt(ARG_POSITION);
        } catch (Exception e) {
            Log.i("LeaveApplication",e.toString());
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override public void onStart() {
        super.onStart();
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_student_leave, container,false);
        // Any exception during setup is logged and the view is still returned, so views wired
        // after the failing step keep no listeners.
        try{
            controller=(Controller) getActivity().getApplicationContext();
            error_indicator = getResources().getDrawable(R.drawable.error_icon);
            stu=(TextView)view.findViewById(R.id.stu);
            strtdt=(EditText)view.findViewById(R.id.strtdt);
            enddt=(EditText)view.findViewById(R.id.tilldt);

            // Student details come from the Controller each time the view is built.
            stu.setText("StudentName : "+controller.getusername(getActivity())+
                    "\nClass : "+controller.getClassSemName(getActivity())+"" +
                    "\nSection : "+controller.getSectionName(getActivity())+
                    "\nScholarNo : "+controller.getscholarno(getActivity()));

            strtdt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Reacting only to ACTION_UP opens one picker per tap, not one for the press
                    // and another for the release.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        final InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // The picker opens at myCalendar, which both pickers write, so it starts
                        // at the last date chosen in either field, or at today before any choice.
                        new DatePickerDialog(getActivity(), date,
                                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                    // Returning true consumes every touch, so the EditText never gets focus or a
                    // cursor and the date can only change through the picker.
                    return true;
                }
            });

            enddt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        final InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        new DatePickerDialog(getActivity(), date1,
                                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                    return true;
                }
            });
            // Created here, before any tap can reach the touch listeners that read it.
            myCalendar = Calendar.getInstance();
            date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // Both listeners write the same Calendar before formatting it into their own
                    // field.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabel();
                }

            };
            date1 = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabel1();
                }

            };
            // Locale.US keeps the English month abbreviation, so the text written here always
            // parses with the same pattern on save, whatever the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            strtdt.setText(sdf.format(new Date()));
            enddt.setText(sdf.format(new Date()));

            enddt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            reason=(EditText)view.findViewById(R.id.reason);
            save=(Button)view.findViewById(R.id.save);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order: an empty reason gets an error icon and focus; an empty
                    // date silently does nothing; otherwise the two dates are compared.
                    if(reason.getText().toString().equals(""))
                    {
                        reason.setError(getResources().getString(R.string.empty), error_indicator);
                        reason.setFocusable(true);
                        reason.requestFocus();
                    }
                    else if(strtdt.getText().toString().equals("")||enddt.getText().toString().equals(""))
                    {

                    }
                    else
                    {
                        // Both fields hold only text written by the pickers or the "dd-MMM-yyyy"
                        // formatter, so they parse back with the same pattern.
                        Date strtd = null, endd = null;
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
                        try {
                            strtd = formatter.parse(strtdt.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        try {
                            endd = formatter.parse(enddt.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // after() is strict, so a one-day leave with equal start and end passes; a
                        // start later than the end resets both fields to today and flags the start
                        // field.
                        if (strtd.after(endd)) {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                           enddt.setText(sdf.format(new Date()));
                            strtdt.setText(sdf.format(new Date()));

                           strtdt.setError("StartDate cannot be greater than end date", error_indicator);
                            strtdt.setFocusable(true);
                            strtdt.requestFocus();
                            return;
                        }
                        else
                        {
                            // The dialog cannot be cancelled and stays up until onPostExecute
                            // dismisses it.
                            pd=new ProgressDialog(getActivity());
                            controller=(Controller)getActivity().getApplicationContext();
                            pd.setTitle("Submitting Leave...");
                            pd.setMessage("Please wait.");
                            pd.setCancelable(false);
                            pd.setIndeterminate(true);
                            pd.show();

                            // The texts are copied here on the UI thread because doInBackground
                            // reads these fields instead of the widgets.
                            savestrtdt=strtdt.getText().toString();
                            saveenddt=enddt.getText().toString();
                            savereason=reason.getText().toString();

                            SubmitLeaveToServer();
                        }
                    }
                }
            });

        }
        catch(Exception e)
        {
            Log.i(tag,e.toString());
        }
        return view;
    }

    /**
     * Writes the shared Calendar's date into the start field; called only by the start-date
     * listener.
     */
    private void updateLabel() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            strtdt.setText(sdf.format(myCalendar.getTime()));
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }

    /**
     * Same as updateLabel but for the end field; called only by the end-date listener.
     */
    private void updateLabel1() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            enddt.setText(sdf.format(myCalendar.getTime()));
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
    }

    private void SubmitLeaveToServer() {
        try{
            mSaveTask = new AsyncTask<Void, Void, String>() {
                // showmsg is replaced by the raw server reply, while the task returns resp, which
                // stays empty if the post or the parse throws.
                String showmsg="Network error... ";
                String resp="";
                @Override
                protected String doInBackground(Void... params) {
                    final List<NameValuePair> nameValuePairs = new ArrayList<>(8);
                    // Eight parameters, matching the list's initial capacity: four IDs from the
                    // Controller, the two saved dates, the reason and the current session.
                    nameValuePairs.add(new BasicNameValuePair("StudID", controller.getuserID(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("CompanyID",controller.getCompanyID(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("ClassID", controller.getClassSemID(getActivity())));
                    nameValuePairs.add(new BasicNameValuePair("SectionId", controller.getSectionID(getActivity())));
                    // The end date goes as dtTo and the start date as dtFrom.
                    nameValuePairs.add(new BasicNameValuePair("dtTo", saveenddt));
                    nameValuePairs.add(new BasicNameValuePair("dtFrom", savestrtdt));
                    nameValuePairs.add(new BasicNameValuePair("Remarks", savereason));
                    nameValuePairs.add(new BasicNameValuePair("SessionID", controller.getcurrentsession(getActivity())));
                    try {
                        showmsg =controller.postServices(getActivity(),"https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Save_StuLeaveApp",nameValuePairs);
                        // The reply is parsed as XML for its "Leave" element, and that text
                        // becomes the task result shown to the user.
                        resp = controller.parseRespXml(showmsg, "Leave");
                    } catch (Exception e) {
                        Log.i("TSVS", e.toString());
                    }
                    return resp;
                }
                @Override
                protected void onPostExecute(final String result) {
                    // If the fragment is no longer attached, the method returns before any toast
                    // or view update, since these need the activity.
                    if (getActivity() == null)
                        return;
                    try {
                        mSaveTask = null;
                        // The result is always toasted, so an empty string after a failure shows
                        // an empty toast.
                        Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                        // Success is judged only by this exact text, including its leading space,
                        // ignoring case; any other reply leaves the form as entered so it can be
                        // sent again.
                        if (result.equalsIgnoreCase(" Submitted Successfully")) {
                            // The dialog is dismissed on success, on any other reply and in the
                            // catch block, so no path through this try keeps it open.
                            if (pd != null) {
                                pd.dismiss();
                            }
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                            strtdt.setText(sdf.format(new Date()));
                            enddt.setText(sdf.format(new Date()));
                            reason.setText("");
                        } else {
                            if (pd != null)
                                pd.dismiss();
                        }
                    } catch (Exception e) {
                        Log.i(tag, e.toString());
                        if (pd != null)
                            pd.dismiss();
                    }
                }
            };
            // The three nulls fill the Void varargs, which doInBackground ignores.
            mSaveTask.execute(null, null, null);
        }
        catch(Exception e)
        {
            Log.i(tag,e.toString());
        }
    }
}
