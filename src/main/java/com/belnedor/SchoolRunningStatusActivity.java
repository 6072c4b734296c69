/*
 * A fragment that lists school days between two dates in a table. On creation it sets the from
 * date to today and the to date to seven days later, shows a modal progress dialog and calls
 * GetCalendar. GetCalendar sends a Volley POST with FromDate and ToDate. Its JSON reply fills four
 * parallel lists, and the table is rebuilt from them with a header row and one row per day. The
 * Show button checks both fields and then repeats the same request with the picked dates.
 * getStatusfromserver is a second loader that runs an AsyncTask, parses a ';'/'#' delimited string
 * and writes a two-column table into the same TableLayout.
 */
package com.belnedor;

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
import com.belnedor.worker.AppJsonClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolRunningStatusActivity extends Fragment {

    /**
     * Both date fields hold text in dateFormatter's "dd-MMM-yyyy" form. That text is copied into
     * fromdt/todt and posted to the server as is.
     */
    private EditText fromDateEtxt;
    private EditText toDateEtxt;

    private SimpleDateFormat dateFormatter;
    /**
     * Each picker is built once in setDateTimeField and opens on the day the fragment was created.
     * Picking a date only rewrites the field text.
     */
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    Button show;
    Controller appController;
    /**
     * These are read when a request's parameters are built, so they must be set before GetCalendar
     * or getStatusfromserver runs.
     */
    String fromdt,todt;
    TableLayout tl;
    AsyncTask<Void, Void, String> mStTask;
    /**
     * These four lists are parallel: index i in each describes the same day. GetCalendar fills all
     * four with one add per JSON element. getStatusfromserver fills only adate and astatus.
     */
    ArrayList<String> adate = new ArrayList<String>();
    ArrayList<String> astatus = new ArrayList<String>();
    ArrayList<String> aday = new ArrayList<String>();
    ArrayList<String> adaytype = new ArrayList<String>();
    /**
     * A new dialog replaces this one before each request. Every response path that finishes a
     * rebuild, and the JSON and network error paths, dismiss whichever dialog is current.
     */
    ProgressDialog progressDialog;
    private static String URL_Calendar = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/WorkingDayList_TSVS";
    /**
     * This field is shared across responses and is not reset by GetCalendar. An empty reply array
     * therefore leaves the previous value in place.
     */
    String Status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = null;
        try {
            // Inflate the layout for this fragment
            v = inflater.inflate(R.layout.activity_school_running_status, container, false);
            // The pickers' date-set listeners use this formatter. The default dates below use a
            // separate formatter with the same pattern.
            dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            // The cast assumes the application object is a Controller. If it is not, the
            // ClassCastException is caught below and the rest of the setup is skipped.
            appController = (Controller) getActivity().getApplicationContext();
            fromDateEtxt = (EditText) v.findViewById(R.id.fromdate);
            // TYPE_NULL stops the soft keyboard from appearing, so dates are entered only through
            // the picker dialogs opened by the click listeners.
            fromDateEtxt.setInputType(InputType.TYPE_NULL);
            fromDateEtxt.requestFocus();
            tl = (TableLayout) v.findViewById(R.id.tbl);
            toDateEtxt = (EditText) v.findViewById(R.id.todate);
            toDateEtxt.setInputType(InputType.TYPE_NULL);
            show = (Button) v.findViewById(R.id.btnShow);
            setDateTimeField();


            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            Calendar cal = Calendar.getInstance();
            // Setting DAY_OF_MONTH to its current value leaves the date as it is, so the from
            // field shows today.
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
            fromDateEtxt.setText(sdf.format(cal.getTime()));
            Calendar calendar = Calendar.getInstance();
            // Calendar is lenient by default, so adding 7 carries over month ends. For example,
            // day 28 of a 31-day month becomes day 4 of the next month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 7);
            // SimpleDateFormat.format(Object) accepts a Number as epoch milliseconds, so passing
            // the long gives the same text as passing a Date.
            toDateEtxt.setText(sdf.format(calendar.getTimeInMillis()));

            // These capture the default range so the first GetCalendar call posts today through
            // today plus seven.
            fromdt = fromDateEtxt.getText().toString();
            todt = toDateEtxt.getText().toString();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();

            // This first load runs without a button press. The dialog shown just above is not
            // cancelable and stays up until a response callback dismisses it.
            GetCalendar();
            show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The fields start filled and cannot be typed into, so these empty checks only
                    // fire if the text was cleared in some other way.
                    if (fromDateEtxt.getText().toString().equals("")) {
                        fromDateEtxt.setError(getResources().getString(R.string.empty));
                        fromDateEtxt.setFocusable(true);
                        fromDateEtxt.requestFocus();
                    } else if (toDateEtxt.getText().toString().equals("")) {
                        toDateEtxt.setError(getResources().getString(R.string.empty));
                        toDateEtxt.setFocusable(true);
                        toDateEtxt.requestFocus();
                    } else {


                        // The fields are re-read at click time so the request posts whatever the
                        // pickers last wrote.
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
        } catch (Exception ex) {
            // Any exception during setup is only logged. v is returned as far as it got: null if
            // inflation failed, otherwise the inflated view with possibly partial wiring.
            Log.i("SchoolStatus", ex.toString());
        }
        return v;
    }


    /**
     * Loads the day list for fromdt..todt through Volley and rebuilds the table in the response
     * callback, which runs on the main thread.
     */
    private void GetCalendar() {
        // The lists are emptied when the request is queued, not when the reply arrives. The reply
        // then appends one entry per array element.
        adate.clear();
        aday.clear();
        adaytype.clear();
        astatus.clear();

        final StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_Calendar, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A detached fragment has no activity, and the table code below needs one for
                // views and resources. Returning here skips the rebuild and leaves the dialog
                // undismissed.
                if (getActivity() == null) {
                    return;
                }
                Log.d("TAG", "Response: " + response.toString());

                try {
                    // The reply must be a JSON array of objects. Each object needs the keys NList,
                    // Date1, Day, DayType and Remarks. A missing key or a non-array reply raises
                    // JSONException, which is handled in the catch block that dismisses the
                    // dialog.
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        Status = json_data.getString("NList");
                        String date1 = json_data.getString("Date1");
                        String day = json_data.getString("Day");
                        String daytype = json_data.getString("DayType");
                        String remarks = json_data.getString("Remarks");
                        adate.add(date1);
                        aday.add(day);
                        adaytype.add(daytype);
                        astatus.add(remarks);

                    }

                    // Status holds NList from the last array element only, and the table is
                    // rebuilt only when that value is non-empty. An empty array leaves Status at
                    // whatever an earlier response set (null before the first: nothing is rebuilt).
                    if ( Status != null && !Status.equalsIgnoreCase("")) {
                        // The rebuild requires tl to have been found in the layout. If it is null,
                        // the method returns without touching the dialog.
                        if (tl == null) {
                            return;
                        } else {

                            // clean all the rows before adding new ones to the table
                            tl.removeAllViews();

                            TableRow trh = new TableRow(getActivity());

                            // A width of 0 with weight 1 gives each of the three header cells an
                            // equal share of the row width. The data rows use the same scheme.
                            TableRow.LayoutParams lprh = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);
                            TextView thdte = new TextView(getActivity());
                            thdte.setText("Date");
                            thdte.setGravity(Gravity.CENTER);
                            thdte.setTypeface(null, Typeface.BOLD);
                            thdte.setTextSize(18);
                            thdte.setPadding(0, 10, 0, 10);
                            thdte.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.back_border));
                            trh.addView(thdte, lprh);

                            TextView thds = new TextView(getActivity());
                            thds.setText("Day");
                            thds.setGravity(Gravity.CENTER);
                            thds.setTextSize(18);
                            thds.setPadding(0, 10, 0, 10);
                            thds.setTypeface(null, Typeface.BOLD);
                            thds.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.back_border));
                            trh.addView(thds, lprh);

                            TextView thpn = new TextView(getActivity());
                            thpn.setText("Remarks");
                            thpn.setGravity(Gravity.CENTER);
                            thpn.setTextSize(18);
                            thpn.setPadding(0, 10, 0, 10);
                            thpn.setTypeface(null, Typeface.BOLD);
                            thpn.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.back_border));
                            trh.addView(thpn, lprh);

                            tl.addView(trh, new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.WRAP_CONTENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT));
                            // All four lists grew together in the loop above, so indexing aday,
                            // astatus and adaytype by the size of adate stays in range.
                            for (int i = 0; i < adate.size(); i++) {
                                TableRow tr = new TableRow(getActivity());
                                tr.setBackgroundResource(R.drawable.row_border);
                                TableRow.LayoutParams lpr = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);

                                TextView tv = new TextView(getActivity());
                                tv.setText(adate.get(i));
                                tv.setGravity(Gravity.CENTER);
                                tv.setTextSize(13);
                                tv.setPadding(0, 10, 0, 10);
                                tv.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.back_border));
                                tr.addView(tv, lpr);

                                TextView tvDay = new TextView(getActivity());
                                tvDay.setText(aday.get(i));
                                tvDay.setGravity(Gravity.CENTER);
                                tvDay.setTextSize(13);
                                tvDay.setPadding(0, 10, 0, 10);
                                tvDay.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.back_border));
                                tr.addView(tvDay, lpr);

                                TextView tvRemarks = new TextView(getActivity());
                                tvRemarks.setText(astatus.get(i));
                                tvRemarks.setGravity(Gravity.CENTER);
                                tvRemarks.setTextSize(13);
                                tvRemarks.setPadding(0, 10, 0, 10);
                                tvRemarks.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.back_border));
                                tr.addView(tvRemarks, lpr);

                                // non-working and holiday rows are shown in red
                                if(adaytype.get(i).equals("N") || adaytype.get(i).equals("H")){
                                    tvDay.setTextColor(Color.parseColor("#FA1A1A"));
                                    tv.setTextColor(Color.parseColor("#FA1A1A"));
                                    tvRemarks.setTextColor(Color.parseColor("#FA1A1A"));
                                }
                                else {
                                    // For any DayType other than "N" or "H", the server's Remarks
                                    // text is replaced. For example, DayType "W" with any remarks
                                    // is shown as "Working Day" in the default colour.
                                    tvRemarks.setText("Working Day");
                                }
                                tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                                        TableLayout.LayoutParams.WRAP_CONTENT));
                            }

                            // The dialog is dismissed only after every row has been added, so it
                            // covers the whole rebuild.
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    } else if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // On a parse failure the lists may hold the rows read before the bad element.
                    // The table keeps its earlier contents because the rebuild was never reached.
                    e.printStackTrace();

                    if (progressDialog != null)
                        progressDialog.dismiss();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("TAG", "Login Error: " + error.getMessage());
                // VolleyError can carry a null message, for example on some timeouts. In that case
                // the fixed text "Network error..." is shown.
                Toast.makeText(getContext(), error.getMessage() == null ? "Network error..." : error.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }) {


            // Volley calls this when it builds the request body, so it posts the values fromdt and
            // todt hold at send time, as form fields FromDate and ToDate.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to calendar url
                Map<String, String> params = new HashMap<String, String>();


                params.put("FromDate", fromdt);
                params.put("ToDate", todt);

                return params;
            }

        };

        // Adding request to request queue
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq, "Details");
    }

    /**
     * Connects each date field to its own picker. The pickers open on the current date and write
     * the chosen day back in "dd-MMM-yyyy" form.
     */
    private void setDateTimeField() {
        fromDateEtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog exists by this point because the listeners are set before any click
                // can happen and the dialogs are created later in the same method.
                fromDatePickerDialog.show();
            }
        });

        toDateEtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDatePickerDialog.show();
            }
        });

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar.MONTH is, so it can be passed straight
                // through. The time of day from getInstance is kept but does not appear in the
                // formatted text.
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
     * A second loader. On a background thread it posts the range plus the user's category and
     * company id, then builds a Date/Status table on the main thread.
     */
    private void getStatusfromserver() {

        mStTask = new AsyncTask<Void, Void, String>() {
            // showmsg is overwritten with the raw reply. resp stays "" unless both calls succeed,
            // and that empty result makes onPostExecute skip the rebuild.
            String showmsg = "Network error...";
            String resp = "";

            @Override
            protected String doInBackground(Void... uri) {
                List<NameValuePair> nameValuePairs;
                nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("FromDate", fromdt));
                nameValuePairs.add(new BasicNameValuePair("ToDate", todt));
                // Category and CompanyID come from the Controller, using the activity as context,
                // on the background thread.
                nameValuePairs.add(new BasicNameValuePair("Category", appController.getuserCategory(getActivity())));
                nameValuePairs.add(new BasicNameValuePair("CompanyID", appController.getCompanyID(getActivity())));
                try {

                    // The reply from postServices is passed with the name "Status" to
                    // parseRespXml. Its result is the string returned to onPostExecute.
                    showmsg = appController.postServices(getActivity(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_SchoolStatus", nameValuePairs);
                    resp = appController.parseRespXml(showmsg, "Status");
                } catch (Exception ex) {
                    Log.i("NDPS-SchRunStatus", ex.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String stats) {

                try {
                    // Clearing the reference marks the task as finished. onPostExecute runs on the
                    // main thread, so the table can be changed here.
                    mStTask = null;

                    adate.clear();

                    astatus.clear();
                    // For an empty result the lists stay cleared and the table is left as it was.
                    // The dialog is not dismissed on this path.
                    if ( !stats.equals("")) {
                        // entries are separated by ';', date and status by '#'
                        String[] arrays = stats.split(";");
                        for (int i = 0; i < arrays.length; i++) {
                            // Each entry must contain '#'. For example, "d1#Working Day;d2#Sunday"
                            // gives two rows. An entry without '#' throws
                            // ArrayIndexOutOfBoundsException, and the catch below dismisses the
                            // dialog.
                            String[] ty = arrays[i].split("#");
                            adate.add(ty[0]);
                            astatus.add(ty[1]);
                        }
                        // If tl is null, the method returns before the dialog is dismissed, as in
                        // GetCalendar.
                        if (tl == null) {
                            return;
                        } else {

                            // clean all the rows before adding new ones to the table
                            tl.removeAllViews();

                            TableRow trh = new TableRow(getActivity());

                            TableRow.LayoutParams lprh = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);
                            TextView thdte = new TextView(getActivity());
                            thdte.setText("Date");
                            thdte.setGravity(Gravity.CENTER);
                            thdte.setTypeface(null, Typeface.BOLD);
                            thdte.setTextSize(18);
                            thdte.setPadding(0, 10, 0, 10);
                            thdte.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.back_border));
                            trh.addView(thdte, lprh);

                            TextView thds = new TextView(getActivity());
                            thds.setText("Status");
                            thds.setGravity(Gravity.CENTER);
                            thds.setTextSize(18);
                            thds.setPadding(0, 10, 0, 10);
                            thds.setTypeface(null, Typeface.BOLD);
                            thds.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.back_border));
                            trh.addView(thds, lprh);

                            tl.addView(trh, new TableLayout.LayoutParams(
                                    TableLayout.LayoutParams.WRAP_CONTENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT));

                            // Only adate and astatus are filled on this path, and they are filled
                            // in pairs, so both are read at index i.
                            for (int i = 0; i < adate.size(); i++) {
                                TableRow tr = new TableRow(getActivity());
                                tr.setBackgroundResource(R.drawable.row_border);
                                TableRow.LayoutParams lpr = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);


                                TextView tvDate = new TextView(getActivity());
                                tvDate.setText(adate.get(i));
                                tvDate.setGravity(Gravity.CENTER);
                                tvDate.setTextSize(15);
                                tvDate.setPadding(0, 10, 0, 10);
                                tvDate.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.back_border));
                                tr.addView(tvDate, lpr);

                                TextView tv = new TextView(getActivity());
                                tv.setText(astatus.get(i));
                                tv.setGravity(Gravity.CENTER);
                                tv.setTextSize(15);
                                tv.setPadding(0, 10, 0, 10);
                                tv.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.back_border));
                                tr.addView(tv, lpr);

                                // Any status other than the exact text "Working Day" is shown in
                                // red, "Sunday" included. Both branches set the same colour on the
                                // date and status cells.
                                if(!astatus.get(i).equals("Working Day")){
                                    if(astatus.get(i).equals("Sunday")){
                                    tv.setTextColor(Color.parseColor("#FA1A1A"));
                                    tvDate.setTextColor(Color.parseColor("#FA1A1A"));
                                }
                                    else {
                                        tv.setTextColor(Color.parseColor("#FA1A1A"));
                                        tvDate.setTextColor(Color.parseColor("#FA1A1A"));
                                    }

                                }
                                tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                                            TableLayout.LayoutParams.WRAP_CONTENT));
                            }

                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    }
                } catch (Exception ex) {
                    // Any failure while parsing or drawing ends here. The dialog is closed and the
                    // table may be partly rebuilt.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        };
        // The three nulls fill the Void varargs. doInBackground ignores its arguments.
        mStTask.execute(null, null, null);
    }
}
