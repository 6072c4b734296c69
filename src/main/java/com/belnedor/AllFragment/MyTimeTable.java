/*
 * Shows the timetable for the current date as a three-column table. onCreateView formats today's
 * date and calls GetMyTimeTable, which POSTs that date with company, employee and session ids from
 * the application Controller. The JSON array reply fills seven parallel lists, one entry per
 * period, and the table rows are built from them by shared index. Clicking a filled class/subject
 * cell reads the same lists again to open DailyDiary for that period. A "No Record Found." status
 * hides the table instead.
 */
package com.belnedor.AllFragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.AllActivity.DailyDiary;
import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.AppJsonClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTimeTable extends Fragment {

    /**
     * Endpoint that takes the form fields built in getParams and answers with a JSON array of
     * period objects.
     */
    private static String URL="https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/GetTimeTable_TSVS";
    private DatePickerDialog DP;
    private SimpleDateFormat dateFormatter;
    EditText EdtTillDate;
    Button Show;
    Controller appController;
    View view;
    ProgressDialog progressDialog;
    /**
     * Holds the Msg field of the last object parsed. It is not reset between requests, so an empty
     * array leaves the earlier value, or null on the first load.
     */
    String JSONStatus;
    /**
     * Today's date in dd-MMM-yyyy form (two-digit day, three-letter month, four-digit year), set
     * once in onCreateView and sent as TTDate.
     */
    String GetCurrentDate;
    TableLayout TblTimeTable;

    /**
     * Parallel lists in response order: index j in each list describes the same period, so entries
     * are always cleared and added together. The rows and the click handler both depend on the
     * lists having equal length.
     */
    ArrayList<String> Period=new ArrayList<>();
    ArrayList<String> PeriodId=new ArrayList<>();
    ArrayList<String> Class=new ArrayList<>();
    ArrayList<String> Section=new ArrayList<>();

    ArrayList<String> SubjectId=new ArrayList<>();
    ArrayList<String> SubjectName=new ArrayList<>();
    ArrayList<String> SlotTime=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = null;
        try {
            view =inflater.inflate(R.layout.fragment_timetable, container, false);
            appController = (Controller) getActivity().getApplicationContext();
            TblTimeTable=(TableLayout)view.findViewById(R.id.tbl_timetable);
            // Locale.US keeps the abbreviated month name in English whatever the device language,
            // so the TTDate string sent to the server does not vary by locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            GetCurrentDate = simpleDateFormat.format(new Date());

           GetMyTimeTable();

        } catch (Exception e) {
            Log.i("TEHIS", e.toString());
        }
        return view;
    }

    /**
     * Clears the lists so a new load does not append to old data, then queues an asynchronous
     * POST. All parsing and drawing happen in onResponse, which Volley delivers on the main
     * thread.
     */
    private void GetMyTimeTable() {
        Period.clear();
        PeriodId.clear();
        Class.clear();
        Section.clear();
        SubjectId.clear();
        SubjectName.clear();
        SlotTime.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The fragment may have been detached before the reply arrived. With no activity
                // there is no context for views or toasts, so the reply is dropped.
                if (getActivity()==null)
                    return;
                Log.d("TAG", "Response: " + response.toString());
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Each object must carry every key read here, because getString throws
                        // JSONException when a key is absent, and that aborts the whole parse.
                        String Status=object.getString("Msg");
                        // The value is not kept, but the call still makes Day a required key: an
                        // object without it stops parsing before any table is built.
                        object.getString("Day");
                        String pPeriod=object.getString("Period");
                        String pClass = object.getString("ClassName");
                        String pSection=object.getString("SectionName");
                        String pSubjectId=object.getString("SubjectID");
                        String pPeriodId=object.getString("PeriodID");
                        String pSubjectName=object.getString("SubName");
                        String pSlotTime=object.getString("TimeSlot");

                        // Overwritten on every element, so only the last object's Msg decides
                        // which branch runs below.
                        JSONStatus=Status;
                        Period.add(pPeriod);
                        Class.add(pClass);
                        Section.add(pSection);
                        SubjectId.add(pSubjectId);
                        PeriodId.add(pPeriodId);
                        SubjectName.add(pSubjectName);
                        SlotTime.add(pSlotTime);
                    }

                    // The service reports an empty timetable through this Msg text. The comparison
                    // ignores letter case but needs the exact wording and the full stop.
                    if("No Record Found.".equalsIgnoreCase(JSONStatus)){
                        if(progressDialog!=null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "No record found.", Toast.LENGTH_SHORT).show();
                        TblTimeTable.setVisibility(View.GONE);
                    }

                    else{
                        TblTimeTable.setVisibility(View.VISIBLE);
                        // An empty Msg skips building the table. A null status, such as after an
                        // empty array on first load, passes this check and draws only the header
                        // row.
                        if(!"".equalsIgnoreCase(JSONStatus)){

                            if (TblTimeTable==null)
                                return;
                            // Drops the earlier rows so a repeated load does not stack a second
                            // table under the first.
                            TblTimeTable.removeAllViews(); // Empty
                            TableRow row = new TableRow(getActivity());
                            // Width 0 with weight 1 splits each row into three equal columns; this
                            // same params object is reused for every header and data cell.
                            TableRow.LayoutParams lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
                            TextView txt = new TextView(getActivity());
                            txt.setText("Slot");
                            txt.setGravity(Gravity.CENTER);
                            txt.setTypeface(null, Typeface.BOLD);
                            txt.setTextSize(16);
                            txt.setTextColor(Color.parseColor("#000000"));
                            txt.setPadding(0, 10, 0, 10);
                            txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                            row.addView(txt, lp);
                            txt = new TextView(getActivity());
                            txt.setText("Time");
                            txt.setGravity(Gravity.CENTER);
                            txt.setTextSize(16);
                            txt.setTextColor(Color.parseColor("#000000"));
                            txt.setPadding(0, 10, 0, 10);
                            txt.setTypeface(null, Typeface.BOLD);
                            txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                            row.addView(txt, lp);
                            txt = new TextView(getActivity());
                            txt.setText("Class / Subject");
                            txt.setGravity(Gravity.CENTER);
                            txt.setTextSize(16);
                            txt.setTextColor(Color.parseColor("#000000"));
                            txt.setPadding(0, 10, 0, 10);
                            txt.setTypeface(null, Typeface.BOLD);
                            txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                            row.addView(txt, lp);
                            TblTimeTable.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));


                                // One table row per entry. The bound comes from PeriodId, but
                                // Period, SlotTime, Class, Section and SubjectName are read at the
                                // same index.
                                for (int j=0; j<PeriodId.size(); j++) {
                                    TableRow tr = new TableRow(getActivity());
                                    TextView t = new TextView(getActivity());
                                    t.setText(Period.get(j));
                                    t.setGravity(Gravity.CENTER);
                                    t.setTextColor(Color.parseColor("#393939"));
                                    t.setTextSize(13);
                                    t.setPadding(0, 10, 0, 10);
                                    t.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                                    tr.addView(t, lp);
                                    t = new TextView(getActivity());
                                    t.setText(SlotTime.get(j));
                                    t.setGravity(Gravity.CENTER);
                                    t.setTextColor(Color.parseColor("#393939"));
                                    t.setTextSize(13);
                                    t.setPadding(0, 10, 0, 10);
                                    t.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                                    tr.addView(t, lp);

                                    // An empty subject name gives a blank third cell with no click
                                    // listener, so only cells with a subject open the diary.
                                    if (SubjectName.get(j).equals("")) {
                                        t = new TextView(getActivity());
                                        t.setText("");
                                        t.setGravity(Gravity.CENTER);
                                        t.setTextColor(Color.parseColor("#393939"));
                                        t.setTextSize(13);
                                        t.setPadding(0, 10, 0, 10);
                                        t.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));
                                        tr.addView(t, lp);
                                    } else {
                                        t = new TextView(getActivity());
                                        // Shows the class and section joined by a hyphen, then the
                                        // subject after a slash.
                                        t.setText(Class.get(j) + "-" + Section.get(j)+" / "+SubjectName.get(j));
                                        t.setGravity(Gravity.CENTER);
                                        t.setTextColor(Color.parseColor("#393939"));
                                        t.setTextSize(13);
                                        t.setPadding(0, 10, 0, 10);
                                        t.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_border));

                                        tr.addView(t, lp);

                                        // The listener works out the list index when clicked, from
                                        // the row's position in the table, instead of capturing j.
                                        t.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The header row sits at index 0, so data rows are shifted by one
                                                TableRow row =(TableRow)v.getParent();
                                                int i=TblTimeTable.indexOfChild(row);
                                                // For example, the row at child index 3 maps to list
                                                // index 2.
                                                i=i-1;
                                                Intent intent = new Intent(getActivity(), DailyDiary.class);
                                                intent.putExtra("CLASS", Class.get(i));
                                                intent.putExtra("SECTION", Section.get(i));
                                                intent.putExtra("SUBJECTID", SubjectId.get(i));
                                                intent.putExtra("PERIOD",PeriodId.get(i));
                                                intent.putExtra("AUTOFILL","1");
                                                startActivity(intent);
                                            }
                                        });

                                    }
                                    // Rows are appended in list order, which keeps table child
                                    // index and list index one apart, as the click handler
                                    // expects.
                                    TblTimeTable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                                }
                            if(progressDialog!=null) {
                                progressDialog.dismiss();
                            }
                        }
                        if(progressDialog!=null) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity()==null)
                    return;
                Log.e("TAG", "Login Error: " + error.getMessage());
                // Shows Volley's message, or a generic network text when the error carries none.
                Toast.makeText(getContext(), error.getMessage() == null ? "Network error..." : error.getMessage(), Toast.LENGTH_LONG).show();
                if(progressDialog!=null) {
                    progressDialog.dismiss();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CompanyID",appController.getCompanyID(getContext()));
                params.put("EmpID",appController.getuserID(getContext()));
                params.put("TTDate",GetCurrentDate);
                params.put("SessionID", appController.getcurrentsession(getContext()));
                return params;
            }
        };
        // Queued through the shared AppJsonClass queue under the tag TimeTable.
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq, "TimeTable");

    }

}
