/*
 * Fetches the signed-in user's leave requests from a web service, lists them, and offers a button
 * that opens the leave apply screen. When the view is created, it shows a blocking progress dialog
 * and calls GetLeaveList. GetLeaveList clears the parallel LV_ lists, posts the user and company
 * IDs through a shared Volley queue, and on response appends one entry per JSON object to each
 * list. The GetList adapter then reads the same index from those lists to build each row, so they
 * must stay equal in length and order.
 */
package com.belnedor.leave;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold state shared by the request callbacks and the row adapter, so they live on the
 * fragment rather than inside either of them.
 */
public class LeaveApplicationNew extends Fragment {

    View view;
    RadioGroup NoticeType;
    String GetNoticeType = "0";
    EditText EdtTillDate;

    Controller controller;
    ListView ListLVApplication;
    FloatingActionButton fab_leaveapply;
    private DatePickerDialog DP;
    private SimpleDateFormat dateFormatter;

        ProgressDialog progressDialog;
        String GetCurrentDate, GetTillDate;
        Button Show;
    /**
     * These lists run in parallel: index i in each one belongs to the i-th object of the last
     * response. GetList takes its row count from LV_id alone.
     */
    ArrayList<String> LV_reqid = new ArrayList<>();
    ArrayList<String> LV_id = new ArrayList<>();
    ArrayList<String> LV_type = new ArrayList<>();
    ArrayList<String> LV_Date = new ArrayList<>();
    ArrayList<String> LV_daytype = new ArrayList<>();
    ArrayList<String> LV_fromdate = new ArrayList<>();
    ArrayList<String> LV_todate = new ArrayList<>();
    ArrayList<String> LV_days = new ArrayList<>();
    ArrayList<String> LV_subject = new ArrayList<>();
    ArrayList<String> LV_reason = new ArrayList<>();
    ArrayList<String> LV_status = new ArrayList<>();
    /**
     * Set from each object's NList, so after the loop it holds only the last object's value. That
     * value decides whether the list is hidden.
     */
    String JSONStatus ;
    private static String URL = "https://portal.school.example/MobFaculty/WebSRV/IsUserExistJosn.asmx/GetLeaveStatus";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        try {

            view = inflater.inflate(R.layout.fragment_leaveapplication, container, false);
            ListLVApplication = (ListView) view.findViewById(R.id.list_leave);
            fab_leaveapply = (FloatingActionButton) view.findViewById(R.id.fab_leave);

            // The cast requires the application object to be a Controller. If it fails, the
            // exception is caught below and logged, and the already inflated view is returned
            // without the dialog or the list load.
            controller = (Controller) getActivity().getApplicationContext();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Please wait...");
            // The dialog cannot be cancelled, so only the dismiss calls in the response callbacks
            // close it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();

            // The request runs asynchronously, so the click listener below is attached before any
            // response arrives.
            GetLeaveList();

            fab_leaveapply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getContext(), LeaveApply.class);
                    // The apply screen is launched with the IsEdit extra set to the string "0",
                    // not a number.
                    i.putExtra("IsEdit", "0");
                    startActivity(i);

                }
            });
        } catch (Exception e) {
            Log.i("Tag", e.toString());
        }
        return view;
    }

    /**
     * Clearing first keeps a repeated call from appending a second copy of every row.
     */
    private void GetLeaveList() {
        LV_reqid.clear();
        LV_id.clear();
        LV_type.clear();
        LV_Date.clear();
        LV_daytype.clear();
        LV_fromdate.clear();
        LV_todate.clear();
        LV_days.clear();
        LV_subject.clear();
        LV_reason.clear();
        LV_status.clear();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has detached. Returning here avoids a
                // null context, but it leaves the dialog showing.
                if (getActivity() == null) {
                    return;
                }
                Log.d("TAG", "Login Response: " + response.toString());

                try {
                    // The body must be a top-level JSON array. getString throws JSONException on a
                    // missing key, which ends the loop and reaches the catch below.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonevent = jsonArray.getJSONObject(i);
                        String NList = jsonevent.getString("NList");


                        String ReqID = jsonevent.getString("ReqID");
                        String LeaveID = jsonevent.getString("LeaveID");
                        // These values are discarded, but getString still throws if the key is
                        // absent, so the keys must be present.
                        jsonevent.getString("ApplicantName");
                        String LeaveType = jsonevent.getString("LeaveType");
                        String ApplicationDate = jsonevent.getString("ApplicationDate");
                        String DayType = jsonevent.getString("DayType");
                        String FromDate = jsonevent.getString("FromDate");
                        String ToDate = jsonevent.getString("ToDate");
                        String NoOfDays = jsonevent.getString("NoofDays");
                        String Subject = jsonevent.getString("Subject");
                        jsonevent.getString("ContactNo");
                        jsonevent.getString("ContactAddress");
                        String Reason = jsonevent.getString("Reason");
                        String Status = jsonevent.getString("Status");

                        // All reads for this object finish before any add. If a key is missing,
                        // the object adds nothing, so the lists never differ in length.
                        JSONStatus = NList;
                        LV_reqid.add(ReqID);
                        LV_id.add(LeaveID);
                        LV_Date.add(ApplicationDate);
                        LV_daytype.add(DayType);
                        LV_fromdate.add(FromDate);
                        LV_todate.add(ToDate);
                        LV_days.add(NoOfDays);
                        LV_subject.add(Subject);
                        LV_reason.add(Reason);
                        LV_status.add(Status);
                        LV_type.add(LeaveType);

                    }

                    // Compared without regard to case. For example, a single object whose NList is
                    // "No Record Found." hides the list, even though its fields were already added
                    // to the lists.
                    if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ListLVApplication.setVisibility(View.GONE);
                    }else{
                        ListLVApplication.setVisibility(View.VISIBLE);
                        // A fresh adapter is made on every load. It reads the fragment's lists
                        // directly rather than a copy taken here.
                        ListLVApplication.setAdapter(new GetList());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Dismissed without a null check, unlike the success branch. The toast tells
                    // the user that parsing the reply failed.
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "server error...", Toast.LENGTH_LONG).show();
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
                        "server error...", Toast.LENGTH_LONG).show();
               // The toast is shown before the dialog closes. This path is reached for network
               // failures and for error status codes that Volley reports.
               progressDialog.dismiss();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // For a POST, Volley sends these pairs as a form-encoded body. The IDs come from
                // the Controller looked up in onCreateView, so that lookup must succeed first.
                Map<String, String> params = new HashMap<>();

                params.put("EmpID", controller.getuserID(getContext()));
                params.put("CompanyId", controller.getCompanyID(getContext()));

                return params;
            }

        };


        // Adding request to request queue
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq, "Leave");
    }
    /**
     * Builds one row per leave entry from the fragment's parallel lists. The constructor needs an
     * attached activity to obtain the inflater.
     */
    class GetList extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public GetList() {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return LV_id.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than the row's data; callers must look the data up
            // in the lists by index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {

                // A new row is inflated only when there is no recycled view; otherwise the
                // passed-in view is refilled.
                convertView = layoutInflater.inflate(R.layout.leavelist_row, null);
            }

            final TextView Date = (TextView) convertView.findViewById(R.id.txt_date);
            TextView Day = (TextView) convertView.findViewById(R.id.txt_day);
            TextView Status = (TextView) convertView.findViewById(R.id.txt_status);

            String FromDate = LV_fromdate.get(position);
            String ToDate = LV_todate.get(position);
            String Days = LV_days.get(position);
            String LeaveType = LV_type.get(position);
            String LeaveStatus = LV_status.get(position);

            // For example, from "01-02" and to "03-02" give "from 01-02 to 03-02". With Days "2"
            // and type "CL", the next line shows "2 day -CL".
            Date.setText("from " + FromDate + " to " + ToDate);
            Day.setText(Days + " day -" + LeaveType);
            Status.setText(LeaveStatus);
            // Light blue is set first on every call so a recycled row does not keep the green or
            // red of a previous status. Any status other than Approved or Rejected stays blue.
            Status.setBackgroundResource(R.color.lightblue);
            if(LeaveStatus.equalsIgnoreCase("Approved")){
                Status.setBackgroundResource(R.color.lightgreen);
            }
            if(LeaveStatus.equalsIgnoreCase("Rejected")){
                Status.setBackgroundResource(R.color.lightred);
            }

            return convertView;
        }
    }



}
