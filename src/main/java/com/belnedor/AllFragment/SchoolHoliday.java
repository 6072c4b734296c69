/*
 * Shows a table of holidays between two chosen dates. onCreateView fills the date fields with
 * today and ten days ahead, shows a blocking progress dialog and calls GetCalendar. GetCalendar
 * clears three parallel lists, then posts the year, company id, a type and the date range through
 * a shared Volley queue. When the JSON array comes back, it refills the lists and rebuilds the
 * table. The Show button re-reads both fields and repeats the request, and tapping a field opens a
 * date picker built in setDateTimeField. A second path, getStatusfromserver, runs an AsyncTask
 * that fetches a ';' and '#' separated status string and draws a two-column table, colouring days
 * that are not working days red.
 */
package com.belnedor.AllFragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.AppJsonClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the date range, the parsed rows, the table and the dialog as fields so the network
 * callbacks can still reach them after onCreateView has returned.
 */
public class SchoolHoliday extends Fragment {


    /**
     * Both date fields are made read-only in onCreateView, so their text changes only through code
     * or the picker callbacks.
     */
    private EditText fromDateEtxt;
    private EditText toDateEtxt;
    /**
     * Assigned by getStatusfromserver and set back to null in its onPostExecute, so it is non-null
     * from the start of that task until its result is handled.
     */
    AsyncTask<Void, Void, String> mStTask;
    Controller appController;
    /**
     * Holds the NList value of the last JSON element parsed; an empty string there makes
     * GetCalendar skip the table rebuild.
     */
    public String Status;
    TableLayout tl;
    /**
     * A new dialog is stored here before each request, and the callbacks dismiss whichever dialog
     * this field refers to when they run.
     */
    ProgressDialog progressDialog;

    /**
     * Shared by both picker callbacks, so picked dates use the same day, short English month name
     * and four-digit year layout as the initial field text.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * fromdt and todt are the range sent with each request, and Getyear is the current year as
     * four digits, fixed when the view is created.
     */
    String fromdt, todt, Getyear;
    /**
     * Parallel lists in which index i of each list describes the same table row; GetCalendar fills
     * all three, while the status task fills only adate and astatus.
     */
    ArrayList<String> adate = new ArrayList<>();
    ArrayList<String> astatus = new ArrayList<>();
    ArrayList<String> adaytype = new ArrayList<>();
    Button show;

    /**
     * GetCalendar posts its form fields here, and the response is parsed as a JSON array.
     */
    private static String URL_Calendar = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/HolidayChart";

    /**
     * Any exception thrown during setup is only logged, and whatever rootView holds at that point
     * is returned, which is null if inflation itself failed.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.fragment_schoolholiday, container, false);

            // The year is taken once at view creation, so a range picked in another year still
            // sends the current year as YearNo.
            Getyear = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
            dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

            appController = (Controller) getActivity().getApplicationContext();


            fromDateEtxt = (EditText) rootView.findViewById(R.id.fromdate);
            // TYPE_NULL keeps the soft keyboard from opening; taps on the field are handled by the
            // listener set in setDateTimeField.
            fromDateEtxt.setInputType(InputType.TYPE_NULL);
            fromDateEtxt.requestFocus();

            tl = (TableLayout) rootView.findViewById(R.id.tbl);

            toDateEtxt = (EditText) rootView.findViewById(R.id.todate);
            toDateEtxt.setInputType(InputType.TYPE_NULL);
            show =(Button) rootView.findViewById(R.id.btnShow);

            // Must run after both EditTexts have been looked up, because it attaches click
            // listeners to them.
            setDateTimeField();

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            Calendar cal = Calendar.getInstance();
            // Sets the day to its own value, so the from date stays today.
            cal.set(Calendar.DATE, cal.get(Calendar.DATE));
            fromDateEtxt.setText(sdf.format(cal.getTime()));

            Calendar mycal = Calendar.getInstance();
            // Adding 10 to the day lets Calendar roll into the next month. For example, the 25th
            // of a 30-day month gives the 5th of the following month.
            mycal.set(Calendar.DATE, mycal.get(Calendar.DATE) + 10);
            toDateEtxt.setText(sdf.format(mycal.getTimeInMillis()));

            // Copied into fields because getParams reads fromdt and todt rather than the
            // EditTexts.
            fromdt = fromDateEtxt.getText().toString();
            todt = toDateEtxt.getText().toString();

            // The dialog is not cancelable, so it stays on screen until one of the request
            // callbacks dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();

            GetCalendar();

            show.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each field is checked for empty text before a new request is sent; the first
                    // empty one gets the error message and the focus, and no request is made.
                    if (fromDateEtxt.getText().toString().equals("")) {
                        fromDateEtxt.setError(getResources().getString(R.string.empty));
                        fromDateEtxt.setFocusable(true);
                        fromDateEtxt.requestFocus();

                    } else if (toDateEtxt.getText().toString().equals("")) {
                        toDateEtxt.setError(getResources().getString(R.string.empty));
                        toDateEtxt.setFocusable(true);
                        toDateEtxt.requestFocus();
                    } else {
                        // Re-reads the range because the pickers may have changed either field
                        // since the last request.
                        fromdt = fromDateEtxt.getText().toString();
                        todt = toDateEtxt.getText().toString();

                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setTitle("Loading");
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setCancelable(false);
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();
                         GetCalendar();
                    }
                }
            });

        }catch(Exception ex){
            Log.i("SchoolStatus",ex.toString());
        }
        return rootView;
    }

    /**
     * The lists are emptied before the request is queued, so rows from the previous range are
     * discarded before the new response is parsed.
     */
    private void GetCalendar() {

        adate.clear();
        adaytype.clear();
        astatus.clear();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_Calendar, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Returns early when the fragment is no longer attached, since building views and
                // reading resources both need the activity.
                if (getActivity() == null) {
                    return;
                }
                Log.d("TAG", "Response: " + response.toString());


                try {
                    // A parse failure jumps to the catch below, which only dismisses the dialog,
                    // so the table keeps the rows it already had.
                    JSONArray jsonarry = new JSONArray(response);
                    for (int i = 0; i < jsonarry.length(); i++) {
                        JSONObject obj = jsonarry.getJSONObject(i);

                        // Status is overwritten for every element, so only the last element's
                        // NList decides whether the table is drawn. An empty array leaves Status
                        // at its earlier value.
                        Status = obj.getString("NList");

                        // getString throws JSONException when a key is missing, which ends the
                        // loop with the lists only partly filled.
                        String hdate = obj.getString("HolidayDate");
                        String htype = obj.getString("HolidayType");
                        String hname = obj.getString("HolidayName");

                        // The holiday name goes into astatus and the type into adaytype; the row
                        // loop below relies on this pairing.
                        adate.add(hdate);
                        adaytype.add(htype);
                        astatus.add(hname);
                    }
                    // The empty literal is the receiver, so a null Status still passes this test
                    // and the table is rebuilt. Only an empty NList string skips the rebuild.
                    if(!"".equalsIgnoreCase(Status)) {

                        if (tl == null) {
                            return;
                        }
                        // All rows are removed first, so the header and every data row are rebuilt
                        // from scratch on each response.
                        tl.removeAllViews();

                        TableRow tr0 = new TableRow(getActivity());
                        // A width of 0 with weight 1.0 divides the row width equally among the
                        // cells, and the same params object is reused for every cell in every row.
                        TableRow.LayoutParams rowParameters = new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 1.0f);

                        TextView All = new TextView(getActivity());
                        All.setText("Date");
                        All.setGravity(Gravity.CENTER);
                        All.setTypeface(null, Typeface.BOLD);
                        All.setTextColor(Color.parseColor("#FF0277BD"));
                        All.setTextSize(18);
                        All.setPadding(0, 10, 0, 10);

                        All.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                        tr0.addView(All, rowParameters);

                        TextView present = new TextView(getActivity());
                        present.setText("Name");
                        present.setGravity(Gravity.CENTER);
                        present.setTextColor(Color.parseColor("#FF0277BD"));
                        present.setTextSize(18);
                        present.setPadding(0, 10, 0, 10);
                        present.setTypeface(null, Typeface.BOLD);
                        present.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                        tr0.addView(present, rowParameters);

                        TextView absent = new TextView(getActivity());
                        absent.setText("Type");
                        absent.setGravity(Gravity.CENTER);
                        absent.setTextColor(Color.parseColor("#FF0277BD"));
                        absent.setTextSize(18);
                        absent.setPadding(0, 10, 0, 10);
                        absent.setTypeface(null, Typeface.BOLD);
                        absent.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                        tr0.addView(absent, rowParameters);


                        // The header row is added first so that the data rows appear beneath it.
                        tl.addView(tr0, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                                TableLayout.LayoutParams.WRAP_CONTENT));

                        // Builds one row per parsed element. The cells are the date, then the name
                        // from astatus, then the type from adaytype, matching the header order
                        // Date, Name, Type.
                        for (int i = 0; i < adate.size(); i++) {
                            TableRow tr = new TableRow(getActivity());
                            tr.setBackgroundResource(R.drawable.row_border);

                            TextView s = new TextView(getActivity());
                            s.setText(adate.get(i));
                            s.setGravity(Gravity.CENTER);
                            s.setTextSize(13);
                            s.setTextColor(Color.parseColor("#FF0277BD"));
                            s.setPadding(0, 10, 0, 10);
                            s.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                            tr.addView(s, rowParameters);

                            TextView allNo = new TextView(getActivity());
                            allNo.setText(astatus.get(i));
                            allNo.setGravity(Gravity.CENTER);
                            allNo.setTextSize(13);
                            allNo.setTextColor(Color.parseColor("#FF0277BD"));
                            allNo.setPadding(0, 10, 0, 10);
                            allNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                            tr.addView(allNo, rowParameters);

                            TextView pre = new TextView(getActivity());
                            pre.setText(adaytype.get(i));
                            pre.setGravity(Gravity.CENTER);
                            pre.setTextColor(Color.parseColor("#FF0277BD"));
                            pre.setTextSize(12);
                            pre.setPadding(5, 10, 5, 10);
                            pre.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));

                            tr.addView(pre, rowParameters);

                            // org.json's getString turns a JSON null into the text "null", so a
                            // placeholder element with no date shows No Record in all three cells
                            // instead.
                            if (adate.get(i).equalsIgnoreCase("null")) {

                                s.setText("No Record");
                                allNo.setText("No Record");
                                pre.setText("No Record");
                            }
                            tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT));

                        }

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    // This dismiss also covers the case where the table rebuild was skipped
                    // because Status was empty; calling dismiss on a dialog that is already
                    // dismissed has no effect.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                // On a network or server error the dialog is dismissed and the error message (or
                // "Network error..." when it has none) is shown as a toast. The table keeps its
                // previous rows.
                Log.e("TAG", "Login Error: " + error.getMessage());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getContext(), error.getMessage() == null ? "Network error..." : error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls this when it builds the request body, so fromdt and todt are read at
            // that moment rather than when GetCalendar runs.
            @Override
            protected Map<String, String> getParams() {
                // Posting params to get details url
                Map<String, String> params = new HashMap<String, String>();

                // All values are sent as form fields, and Type is always the string 1 in this
                // request.
                params.put("YearNo", Getyear);
                params.put("CompanyId",appController.getCompanyID(getContext()));
                params.put("Type","1");
                params.put("FromDate", fromdt);
                params.put("ToDate", todt);

                return params;
            }
        };

        // Adding request to request queue
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq, "Details");


    }


    /**
     * Wires each read-only field to open its own picker, and builds both pickers to start on
     * today's date, which is read once here.
     */
    private void setDateTimeField() {
        fromDateEtxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });

        toDateEtxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toDatePickerDialog.show();
            }
        });

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Calendar months are zero-based, as is the picker's monthOfYear, so the values
                // pass through unchanged; the time of day remains the current time but is not
                // formatted.
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                toDateEtxt.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


    }

    /**
     * Posts the range, the user category and the company id on a background thread through the app
     * controller, extracts the Status element from the reply, and then draws a Date/Status table
     * on the main thread.
     */
    private void getStatusfromserver() {


        mStTask = new AsyncTask<Void, Void, String>() {

            // Res starts as a network-error text and resp as empty, so a failed post returns an
            // empty result and the table is left untouched.
            String Res = "Network error...";
            String resp = "";
            @Override
            protected String doInBackground(Void... params) {

                List<NameValuePair> data = new ArrayList<NameValuePair>(3);

                data.add(new BasicNameValuePair("FromDate", fromdt));
                data.add(new BasicNameValuePair("ToDate", todt));
                data.add(new BasicNameValuePair("Category", appController.getuserCategory(getActivity())));
                data.add(new BasicNameValuePair("CompanyID", appController.getCompanyID(getActivity())));

                try {

                    Res = appController.postServices(getActivity(),
                            "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_SchoolStatus",
                            data);

                    // parseRespXml is given the tag name Status, and its result is the string that
                    // onPostExecute splits into rows.
                    resp = appController.parseRespXml(Res, "Status");

                } catch (Exception e) {
                    Log.i("NDPS-SchRunStatus", e.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(final String result) {
                try {
                    // Clearing the reference marks the task as finished before the result is
                    // handled.
                    mStTask = null;

                    // Only the two lists used by this table are emptied; adaytype keeps whatever
                    // GetCalendar last put in it.
                    adate.clear();
                    astatus.clear();

                    // An empty result skips all parsing and drawing, so the table keeps its
                    // earlier rows.
                    if (!result.equals("")) {
                        // entries are "date#status" separated by ';'
                        String[] elements = result.split(";");
                        for (int i = 0; i < elements.length; i++) {
                            // An entry such as A#B gives date A and status B. An entry without a
                            // '#' makes innerElements[1] throw, and the outer catch then only
                            // dismisses the dialog, leaving partly filled lists.
                            String[] innerElements = elements[i].split("#");

                            adate.add(innerElements[0]);
                            astatus.add(innerElements[1]);
                        }

                        if (tl == null) {
                            return;
                        }
                        tl.removeAllViews();

                        TableRow tr0 = new TableRow(getActivity());
                        // Two cells per row with equal weight, so each column takes half the
                        // width.
                        TableRow.LayoutParams rowParameters = new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 1.0f);

                        TextView All = new TextView(getActivity());
                        All.setText("Date");
                        All.setGravity(Gravity.CENTER);
                        All.setTypeface(null, Typeface.BOLD);
                        All.setTextSize(18);
                        All.setPadding(0, 10, 0, 10);

                        All.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                        tr0.addView(All, rowParameters);

                        TextView present = new TextView(getActivity());
                        present.setText("Status");
                        present.setGravity(Gravity.CENTER);
                        present.setTextSize(18);
                        present.setPadding(0, 10, 0, 10);
                        present.setTypeface(null, Typeface.BOLD);
                        present.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                        tr0.addView(present, rowParameters);

                        tl.addView(tr0, new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.WRAP_CONTENT,
                                TableLayout.LayoutParams.WRAP_CONTENT));

                        // Each row shows the date and then the status, in the same order as the
                        // two-column header.
                        for (int i = 0; i < adate.size(); i++) {
                            TableRow tr = new TableRow(getActivity());
                            tr.setBackgroundResource(R.drawable.row_border);

                            TextView s = new TextView(getActivity());
                            s.setText(adate.get(i));
                            s.setGravity(Gravity.CENTER);
                            s.setTextSize(15);
                            s.setPadding(0, 10, 0, 10);
                            s.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                            tr.addView(s, rowParameters);

                            TextView allNo = new TextView(getActivity());
                            allNo.setText(astatus.get(i));
                            allNo.setGravity(Gravity.CENTER);
                            allNo.setTextSize(15);
                            allNo.setPadding(0, 10, 0, 10);
                            allNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                            tr.addView(allNo, rowParameters);

                            // Non-working days are shown in red
                            if (!astatus.get(i).equals("Working Day")) {
                                if (astatus.get(i).equals("Sunday")) {
                                    allNo.setTextColor(Color.parseColor("#FA1A1A"));
                                    s.setTextColor(Color.parseColor("#FA1A1A"));

                                } else {
                                    allNo.setTextColor(Color.parseColor("#FA1A1A"));
                                    s.setTextColor(Color.parseColor("#FA1A1A"));
                                }
                            }
                            tl.addView(tr, new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.WRAP_CONTENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT));

                        }

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }


                    }
                } catch (Exception e) {
                    // Any failure while parsing or drawing only dismisses the dialog, and rows
                    // already added stay in the table.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                }

            }
        };
        // The three null arguments only fill the Void varargs; doInBackground never reads its
        // parameters.
        mStTask.execute((Void) null, (Void) null, (Void) null);

    }
}
