/*
 * Lists an admin's pending leave requests and lets the admin approve or reject each one with a
 * remark. onCreateView checks connectivity, shows a progress dialog and calls GetLeaveApplication.
 * That method posts the user and company IDs, parses the JSON array into eight parallel string
 * lists, and binds them through the inner LeaveList adapter. Each row's buttons store the request
 * ID, remark and action code in fields, then call ApproveRejectbyAdmin, which posts them and, on a
 * recognised success message, calls ReloadLeave. Index i in every list describes the same request,
 * so the lists must be filled and cleared together.
 */
package com.belnedor.leaveapproval;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.Controller;
import com.belnedor.HomeActivity;
import com.belnedor.R;
import com.belnedor.worker.AppJsonClass;
import com.belnedor.worker.LeaveAdminDetailsClg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminFragment extends Fragment {
    private static String URL = "https://portal.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/AdminPendingLeaveList_TSVS";
    private static String URL_ApproveReject = "https://portal.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/ApproveRejectLeaveByAdmin_TSVS";

    private static  String tag = "AdminFragment";
    /**
     * Taken from the application context in onCreateView; getParams in the list request reads the
     * user and company IDs through it.
     */
    private Controller aController = null;
    /**
     * Shared by the list load and the approve/reject call; ApproveRejectbyAdmin replaces it with a
     * new dialog, so later dismiss calls act on the newest one.
     */
    private ProgressDialog pdleave;

    ListView lv1;

    /**
     * Parallel lists filled in the same loop step, so equal indexes refer to one request;
     * LeaveList reads them by row position.
     */
    ArrayList<String> EmpName = new ArrayList<>();
    ArrayList<String> FromDate = new ArrayList<>();
    ArrayList<String> ToDate = new ArrayList<>();
    ArrayList<String> LvDays = new ArrayList<>();
    ArrayList<String> LvId = new ArrayList<>();
    ArrayList<String> LvReason = new ArrayList<>();
    ArrayList<String> LvSubject = new ArrayList<>();
    ArrayList<String> LvType = new ArrayList<>();

    ArrayList<LeaveAdminDetailsClg> searchResults;
    Button approve, reject;
    /**
     * Set by a row's button just before ApproveRejectbyAdmin runs; that request's getParams reads
     * them, together with GetRemarks, when Volley builds the body.
     */
    String GetLvId, GetType;
    /**
     * Holds the "Msg" of the last array element parsed; being a field, it keeps its value between
     * responses on the same fragment instance.
     */
    String JSONStatus;
    AsyncTask<Void, Void, String> mLeaveTask;
    AsyncTask<Void, Void, String> mApproveTask;
    AsyncTask<Void, Void, String> mRejectTask;
    String GetRemarks = "";

    public static ListView leavelv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If inflation or anything below throws, the catch only logs, so null may be returned.
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.fragment_admin, container, false);

            // Requires the application object to be a Controller; otherwise the ClassCastException
            // is caught and logged.
            aController = (Controller) getActivity().getApplicationContext();
            // Without a connection the view is returned before lv1 and pdleave are set, and no
            // request is queued.
            if (!aController.isConnectingToInternet()) {
                aController.showAlertDialog(getActivity(),
                        "Internet Connection Error",
                        "Please connect to working Internet connection", false);
                return rootView;
            }
            lv1 = (ListView) rootView.findViewById(R.id.list_pendinglv);
            pdleave = new ProgressDialog(getActivity());

            pdleave.setMessage("Loading....");
            pdleave.setCancelable(false);
            pdleave.setIndeterminate(true);
            // The dialog is shown before the request is queued; only the response and error
            // callbacks dismiss it.
            pdleave.show();

            GetLeaveApplication();
        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void GetLeaveApplication() {
        // a view made again fetches the list again: it starts empty
        for (ArrayList<String> list : Arrays.asList(EmpName, FromDate, ToDate, LvDays, LvId, LvReason, LvSubject, LvType))
            list.clear();
        // Volley posts form parameters from getParams and runs both listeners on the main thread,
        // so they may touch views directly.
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response can arrive after the fragment is detached; without this
                        // guard getContext would be null for the Toast and views.
                        if (getActivity() == null)
                            return;
                        // response
                        Log.d("TAG", "Response: " + response.toString());
                        try {

                            // Expects an array of objects; getString throws JSONException on any
                            // missing key, which leaves the lists partly filled and jumps to the
                            // catch.
                            JSONArray resArry = new JSONArray(response);
                            for (int i = 0; i < resArry.length(); i++) {
                                JSONObject job = resArry.getJSONObject(i);
                                String msg = job.getString("Msg");
                                String name = job.getString("Name");
                                // The value is discarded, but the call still requires each element
                                // to carry an "AppliedDate" key.
                                job.getString("AppliedDate");
                                String noOfDay = job.getString("NoOfDays");
                                String fdate = job.getString("FromDate");
                                String tdate = job.getString("ToDate");
                                String reason = job.getString("Reason");
                                String subject = job.getString("Subject");
                                String lvid = job.getString("ReqID");
                                String type = job.getString("LeaveType");
                                // Overwritten on every element, so only the last element's "Msg"
                                // decides which branch runs below.
                                JSONStatus = msg;
                                EmpName.add(name);
                                LvDays.add(noOfDay);
                                FromDate.add(fdate);
                                ToDate.add(tdate);
                                LvReason.add(reason);
                                LvSubject.add(subject);
                                LvId.add(lvid);
                                LvType.add(type);
                            }

                            // An empty array never sets JSONStatus, so a fresh fragment sees null
                            // and takes the no-record path; the match ignores case, e.g. "no
                            // record found." also hides the list.
                            if (JSONStatus == null || JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                //Close ProgressDialog
                                if(pdleave != null)
                                    pdleave.dismiss();
                                Toast.makeText(getContext(), "No record found.", Toast.LENGTH_SHORT).show();
                                lv1.setVisibility(View.GONE);
                            } else {
                                lv1.setVisibility(View.VISIBLE);
                                // A new adapter is built on each load; its count comes straight
                                // from LvId, so the lists must not change while it is shown.
                                lv1.setAdapter(new LeaveList());
                                //Close ProgressDialog
                                if(pdleave != null)
                                    pdleave.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                            // pdleave was created in onCreateView before the request was queued,
                            // so it is non-null here.
                            pdleave.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null)
                            return;
                        // error
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                        pdleave.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // EmpID and CompanyId are read when Volley builds the body; the fixed Type "P"
                // selects the pending list.
                params.put("EmpID", aController.getuserID(getContext()));
                params.put("CompanyId", aController.getCompanyID(getContext()));
                params.put("Type", "P");
                return params;
            }
        };
        AppJsonClass.getInstance(getContext()).addToRequestQueue(postRequest, "Leavelist");

    }

    /**
     * Sends the decision held in GetLvId, GetRemarks and GetType; callers must set all three
     * first, as the row buttons do.
     */
    private void ApproveRejectbyAdmin() {
        pdleave = new ProgressDialog(getActivity());
        pdleave.setMessage("Please wait....");
        pdleave.setCancelable(false);
        pdleave.setIndeterminate(true);
        pdleave.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_ApproveReject,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null)
                            return;
                        // response
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray resArry = new JSONArray(response);
                            // Only the first element is read; an empty array makes getJSONObject
                            // throw, which ends in the generic error toast.
                            JSONObject job = resArry.getJSONObject(0);
                            String msg = job.getString("Msg");
                            JSONStatus = msg;

                            // Success is recognised only by these two exact messages, ignoring
                            // case; any other text dismisses the dialog, shows an error and keeps
                            // the current list.
                            if (JSONStatus.equalsIgnoreCase("Leave request has been Approved.")) {
                                //Close ProgressDialog
                                if (pdleave != null)
                                    pdleave.dismiss();
                                Toast.makeText(getContext(), "Leave Approved Successfully...", Toast.LENGTH_SHORT).show();
                                // Reload happens only after a confirmed change, so a failed
                                // request leaves the row on screen for another try.
                                ReloadLeave();
                            } else if (JSONStatus.equalsIgnoreCase("Leave Request has been Rejected.")) {
                                if (pdleave != null) {
                                    pdleave.dismiss();
                                }
                                Toast.makeText(getContext(), "Leave Reject Successfully...", Toast.LENGTH_SHORT).show();
                                ReloadLeave();
                            } else {
                                if (pdleave != null) {
                                    pdleave.dismiss();
                                }
                                Toast.makeText(getContext(), "error try again later...", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pdleave != null) {
                                pdleave.dismiss();
                            }
                            Toast.makeText(getContext(), "error try again later...", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null)
                            return;
                        // error
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getContext(), "network error ...", Toast.LENGTH_SHORT).show();
                        if (pdleave != null) {
                            pdleave.dismiss();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // GetType is "A" for approve or "R" for reject, as set by the clicked button.
                params.put("ReqID", GetLvId);
                params.put("AdminRemarks", GetRemarks);
                params.put("Type", GetType);
                return params;
            }
        };
        AppJsonClass.getInstance(getContext()).addToRequestQueue(postRequest, "ApproveReject");
    }

    /**
     * Starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and a string extra "5", then finishes the
     * host activity, so the fragment is built again and fetches a fresh list. The callers'
     * getActivity() guard keeps the finish call from hitting null.
     */
    private void ReloadLeave() {
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("position", "5");
        startActivity(intent);
        getActivity().finish();
    }


    /**
     * Adapter over the parallel lists; each row shows one request and its own remark box and
     * approve/reject buttons.
     */
    class LeaveList extends BaseAdapter {
        LayoutInflater li;

        public LeaveList() {
            li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // LvId sets the row count; the other lists match it because all eight are appended in
            // the same loop step.
            return LvId.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the boxed position, not the request data; callers needing data read the
            // lists by index.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled rows keep their views, but text and listeners are reassigned on every bind,
            // so each listener uses the row's current position.
            if (v == null)
                v = li.inflate(R.layout.leavelistadmin_row, null);

            TextView txtEmpName = (TextView) v.findViewById(R.id.txt_empname);
            TextView txtLvtype = (TextView) v.findViewById(R.id.txt_lvtype);
            TextView txtLvperiod = (TextView) v.findViewById(R.id.txt_lvperiod);
            TextView txtLvreason = (TextView) v.findViewById(R.id.txt_lvreason);

            final EditText ERemarks = (EditText) v.findViewById(R.id.edt_aremark);

            final Button approve = (Button) v.findViewById(R.id.btn_aapproved);
            final Button reject = (Button) v.findViewById(R.id.btn_areject);

            final String empname = EmpName.get(position);
            final String lvtype = LvType.get(position);
            final String lvperiodfrom = FromDate.get(position);
            final String lvperiodto = ToDate.get(position);
            final String totaldays = LvDays.get(position);
            final String reason = LvReason.get(position);
            final String id = LvId.get(position);

            txtEmpName.setText(empname);
            txtLvtype.setText(lvtype);
            // Joins the period and day count, e.g. from "a", to "b" and days "2" gives "a to b (2
            // day)"; the word "day" is used for any count.
            txtLvperiod.setText(lvperiodfrom + " to " + lvperiodto + " (" + totaldays + " day)");
            txtLvreason.setText(reason);


            approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an empty remark is refused; a single space has length 1 and is sent.
                    if (ERemarks.getText().toString().length() == 0) {
                        ERemarks.setError("Enter Remark.");
                    } else {
                        GetRemarks = ERemarks.getText().toString();
                        // Reads the ID by position at click time rather than using the captured
                        // id, which gives the same value while the lists are unchanged.
                        GetLvId = LvId.get(position);
                        GetType = "A";
                        ApproveRejectbyAdmin();
                    }
                }
            });

            reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ERemarks.getText().toString().length() == 0) {
                        ERemarks.setError("Enter Remark.");
                    } else {
                        GetRemarks = ERemarks.getText().toString();
                        GetLvId = LvId.get(position);
                        // "R" marks a rejection; the server replies with its own message, which
                        // ApproveRejectbyAdmin matches.
                        GetType = "R";
                        ApproveRejectbyAdmin();
                    }
                }
            });
            return v;
        }


    }

}
