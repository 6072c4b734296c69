/*
 * Loads a per-day menu from a web service and shows it as a two-column table of eating times and
 * menu items. onCreateView checks connectivity, builds the views, fills the date box with today
 * and loads at once. Later loads come from the show button or from picking a date in the dialog.
 * Each load goes through GetMessMenu, which reads the shared GetDate field, POSTs it with the
 * company ID through Volley, refills the two parallel lists from the JSON reply and rebuilds the
 * table.
 */
package com.belnedor.AllFragment;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.AppJsonClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessMenu  extends Fragment {

    /**
     * Holds the Msg value of the last element parsed; it decides whether the reply means no
     * records.
     */
    String JSONStatus;
    View view;
    Controller appController;
    TableLayout TblMessMenu;
    EditText EdtDate;
    /**
     * Filled in step with MenuItem during parsing, so the same index in both lists belongs to one
     * table row.
     */
    ArrayList<String> EatingTime=new ArrayList<>();
    ArrayList<String> MenuItem=new ArrayList<>();
    Calendar myCalendar;
    DatePickerDialog.OnDateSetListener date;
    Button BtnView;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Date text sent as MessDate; it is copied from EdtDate before every load.
     */
    String GetDate;

    /**
     * Returns null when there is no connection or setup throws, so no layout is shown then; an
     * exception is only logged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = null;
        try {
            appController=(Controller)getActivity().getApplicationContext();
            if (!appController.isInternetOn()) {
                // Internet Connection is not present
                appController.showAlertDialog(getContext(),
                        "Internet Connection Error.",
                        "Please Connect to Internet Connection", false);
            } else {
                view = inflater.inflate(R.layout.fragment_messmenu, container, false);

                // Uses the US locale so month names stay English whatever the device language,
                // e.g. the fifth of March becomes 05-Mar followed by the four-digit year.
                dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                EdtDate=view.findViewById(R.id.edt_date);
                // TYPE_NULL keeps the soft keyboard from opening, so the date can only be set
                // through the picker dialog.
                EdtDate.setInputType(InputType.TYPE_NULL);
                EdtDate.requestFocus();
                BtnView=view.findViewById(R.id.btnshow);
                TblMessMenu=view.findViewById(R.id.tbl_messmenu);
                // Must run after EdtDate is found, since it attaches the click listener to that
                // view and builds the dialog it shows.
                setDateTimeField();
                SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE));
                EdtDate.setText(df1.format(calendar.getTime()));
                // Captured before the first load so the initial request asks for today's menu.
                GetDate=EdtDate.getText().toString();
                GetMessMenu();

                BtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-reads the box so a date chosen earlier in the picker is the one sent.
                        GetDate=EdtDate.getText().toString();
                        GetMessMenu();
                    }
                });

            }
        } catch (Exception e) {
            Log.i("Status", e.toString());
        }
        return view;
    }




    /**
     * Builds the date picker once, starting on today, and makes a tap on the date box open it;
     * picking a date rewrites the box and loads at once.
     */
    private void setDateTimeField() {
        EdtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();
            }
        });

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is passed
                // to Calendar.set unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                EdtDate.setText(dateFormatter.format(newDate.getTime()));
                GetDate=EdtDate.getText().toString();
                GetMessMenu();
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Clears both lists first so rows from an earlier load are not repeated, then shows a
     * non-cancelable spinner until the reply or error handler dismisses it.
     */
    private void GetMessMenu() {
        MenuItem.clear();
        EatingTime.clear();
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait loading...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_Mess, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The reply may arrive after the fragment has left its activity; the UI work below
                // needs an activity and context, so it stops here.
                if (getActivity() == null) {
                    return;
                }
                Log.d("TAG", "Response: " + response.toString());

                try {
                    // Expects a JSON array of objects, each with Msg, EatingTime and MenuItem; a
                    // missing key or non-array reply throws JSONException and falls into the
                    // server-error branch.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jObj = jsonArray.getJSONObject(i);
                        String msg = jObj.getString("Msg");
                        String Time = jObj.getString("EatingTime");
                        String EatingItem = jObj.getString("MenuItem");
                        JSONStatus = msg;
                        EatingTime.add(Time);
                        MenuItem.add(EatingItem);
                    }

                    // Compared without case against the Msg of the last element; a match hides the
                    // table and shows a toast.
                    if("No Record Found.".equalsIgnoreCase(JSONStatus)) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        Toast.makeText(getContext(),"No data found.", Toast.LENGTH_SHORT).show();
                        TblMessMenu.setVisibility(View.GONE);
                    }
                    else {
                        TblMessMenu.setVisibility(View.VISIBLE);
                        if (!"".equalsIgnoreCase(JSONStatus)) {
                            if (TblMessMenu == null) {
                                return;
                            }

                            // Removes the old rows before adding the header, so each load shows
                            // only the current reply.
                            TblMessMenu.removeAllViews();
                            TableRow row = new TableRow(getActivity());
                            // Zero width with weight 1 makes the two cells split the row width
                            // equally; the same params object is reused for every cell.
                            TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f);
                            TextView txtView = new TextView(getActivity());
                            txtView.setText("Eating Time");
                            txtView.setGravity(Gravity.CENTER);
                            txtView.setTypeface(null, Typeface.BOLD);
                            txtView.setTextSize(16);
                            txtView.setTextColor(Color.parseColor("#000000"));
                            txtView.setPadding(0, 10, 0, 10);
                            txtView.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                            row.addView(txtView, params);

                            TextView txtView1 = new TextView(getActivity());
                            txtView1.setText("Menu");
                            txtView1.setGravity(Gravity.CENTER);
                            txtView1.setTextSize(16);
                            txtView1.setTextColor(Color.parseColor("#000000"));
                            txtView1.setPadding(0, 10, 0, 10);
                            txtView1.setTypeface(null, Typeface.BOLD);
                            txtView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                            row.addView(txtView1, params);

                            // The header row goes in first, so data rows appear below it in reply
                            // order.
                            TblMessMenu.addView(row, new TableLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

                            // Adds one row per parsed element, taking the time and item at the
                            // same index from the two lists.
                            for (int l = 0; l < EatingTime.size(); l++) {

                                TableRow row1 = new TableRow(getActivity());
                                row1.setBackgroundResource(R.drawable.back_border);

                                TextView Time = new TextView(getActivity());
                                Time.setText(EatingTime.get(l));
                                Time.setGravity(Gravity.CENTER);
                                Time.setTextColor(Color.parseColor("#393939"));
                                Time.setTextSize(13);
                                Time.setPadding(0, 10, 0, 10);
                                row1.addView(Time, params);

                                TextView MenuItems = new TextView(getActivity());
                                MenuItems.setText(MenuItem.get(l));
                                MenuItems.setGravity(Gravity.CENTER);
                                MenuItems.setTextColor(Color.parseColor("#393939"));
                                MenuItems.setTextSize(13);
                                MenuItems.setPadding(0, 10, 0, 10);
                                row1.addView(MenuItems, params);


                                TblMessMenu.addView(row1, new TableLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            }

                            if (pd != null) {
                                pd.dismiss();
                            }
                        }
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    // Reached for malformed replies; the user sees a generic message and the
                    // spinner is closed.
                    e.printStackTrace();
                    Toast.makeText(getContext(),
                            "Server error...", Toast.LENGTH_LONG).show();

                    if (pd != null) {
                        pd.dismiss();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(),
                        "Server error...", Toast.LENGTH_LONG).show();

                if (pd != null) {
                    pd.dismiss();
                }

            }
        }) {
            // Volley calls this when building the request, so the POST body gets the GetDate value
            // as it stands at that moment, sent form-encoded as CompanyID and MessDate.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CompanyID",appController.getCompanyID(getContext()));
                params.put("MessDate",GetDate);
                return params;
            }


        };
        // Adding request to request queue
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq,"MessMenu");
    }

    /**
     * Static, so it is shared by every instance of this fragment; each load replaces it with a new
     * dialog.
     */
    static ProgressDialog pd;
    /**
     * Endpoint that receives the POST with CompanyID and MessDate and returns the JSON array
     * parsed above.
     */
    private static String URL_Mess="https://portal.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/GetMessMenu_TSVS";
}
