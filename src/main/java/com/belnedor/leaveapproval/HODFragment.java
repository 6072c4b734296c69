/*
 * Shows a head of department the leave requests waiting on them and sends their decision on each
 * one. GetLeaveApplication posts the user and company IDs with Type "P" and parses the JSON array
 * it gets back into eight parallel string lists. The GetLeaveList adapter reads those lists by row
 * position. Each row's Approve, Reject and Forward buttons need a remark. They store the row's
 * ReqID, a type code and the remark in shared fields, then ApproveRejectbyHOD posts those fields.
 * When the server replies with a recognised success message, ReloadLeave restarts HomeActivity so
 * a fresh fragment fetches the list again.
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
import com.belnedor.worker.LeaveHODDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HODFragment extends Fragment {
    private static String tag = "HODFragment";
    private Controller aController = null;
    /**
     * Pending-list endpoint; the body is EmpID, CompanyId and Type "P", built in
     * GetLeaveApplication's getParams.
     */
    private static String URL = "https://portal.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/PendingLeaveList_TSVS";
    /**
     * Decision endpoint; the body is ReqID, HODRemarks and a Type of "A", "R" or "F", taken from
     * the shared Get* fields.
     */
    private static String URL_ApproveReject = "https://portal.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/ApproveRejectLeaveByHOD_TSVS";
    /**
     * Only one dialog reference is kept: ApproveRejectbyHOD replaces it, and every callback
     * dismisses whichever dialog is current.
     */
    private ProgressDialog pdleave;
    /**
     * Holds the "Msg" of the last array element parsed. The list callback overwrites it for each
     * element, and the decision callback sets it from element 0.
     */
    String JSONStatus;
    public static ListView leavelv;
    /**
     * These lists run in parallel: index i in each one describes the same request, so they are
     * cleared and filled together and the adapter can index all of them with one position.
     */
    ArrayList<String> EmpName=new ArrayList<>();
    ArrayList<String> FromDate=new ArrayList<>();
    ArrayList<String> ToDate=new ArrayList<>();
    ArrayList<String> LvDays=new ArrayList<>();
    ArrayList<String> LvId=new ArrayList<>();
    ArrayList<String> LvReason=new ArrayList<>();
    ArrayList<String> LvSubject=new ArrayList<>();
    ArrayList<String> LvType =new ArrayList<>();
    /**
     * Click handlers set these fields just before ApproveRejectbyHOD, and getParams reads them
     * when the request body is built. Only GetRemarks starts as ""; the other two are null until
     * the first click.
     */
    String GetLvId,GetType,GetRemarks="";
    ListView lv1;
    AsyncTask<Void, Void, String> mLeaveTask,mApproveTask,mRejectTask;
    Button approve,reject;
    ArrayList<LeaveHODDetails> searchResults;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=null;
        try {
            searchResults = new ArrayList<>();
            view = inflater.inflate(R.layout.fragment_hod, container, false);
            // This cast requires the application object to be a Controller; if it is not, the
            // ClassCastException is caught and logged below.
            aController = (Controller) getActivity().getApplicationContext();
            if (!aController.isConnectingToInternet()) {

                aController.showAlertDialog(getActivity(), "Internet Connection Error", "Please connect to working Internet connection", false);
                return view;
            }
            lv1=(ListView)view.findViewById(R.id.list_pendinglv);
            pdleave = new ProgressDialog(getActivity());
            pdleave.setMessage("Loading....");
            // The dialog cannot be cancelled, so only the response and error callbacks close it,
            // which blocks input until the server answers.
            pdleave.setCancelable(false);
            pdleave.setIndeterminate(true);
            pdleave.show();
            GetLeaveApplication();
        }
        catch (Exception e){

            Log.i(tag,e.toString());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void GetLeaveApplication() {

        // a view made again fetches the list again: it starts empty
        for (ArrayList<String> list : Arrays.asList(EmpName, FromDate, ToDate, LvDays, LvId, LvReason, LvSubject, LvType))
            list.clear();
        // Names the request in the shared Volley queue kept by AppJsonClass.
        String tag_string_req = "Leavelist";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // If the fragment has been detached, the callback stops here, because getContext
                // and the views would no longer be usable.
                if (getActivity() == null)
                    return;
                Log.d("TAG", "Response: " + response.toString());
                try {

                    // The response must be a JSON array of objects. A bad element throws
                    // JSONException, and the lists keep whatever the elements before it added.
                    JSONArray jArray = new JSONArray(response);
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject json_data = jArray.getJSONObject(i);
                        String GetMsg =json_data.getString("Msg");
                        String GetEmpName = json_data.getString("Name");
                        // Its value is discarded, but getString still throws if the key is
                        // missing, so the element must contain it.
                        json_data.getString("AppliedDate");
                        String GetLvDays =json_data.getString("NoOfDays");
                        String GetFrmDate =json_data.getString("FromDate");
                        String GetToDate =json_data.getString("ToDate");
                        String GetLvReason =json_data.getString("Reason");
                        String GetSubject =json_data.getString("Subject");
                        String GetLvId =json_data.getString("ReqID");
                        String GetLvType =json_data.getString("LeaveType");
                        JSONStatus=GetMsg;
                        EmpName.add(GetEmpName);
                        LvDays.add(GetLvDays);
                        FromDate.add(GetFrmDate);
                        ToDate.add(GetToDate);
                        LvReason.add(GetLvReason);
                        LvSubject.add(GetSubject);
                        LvId.add(GetLvId);
                        LvType.add(GetLvType);
                    }
                    // An empty array leaves JSONStatus at its earlier value, which is null on the
                    // first load, so nothing is shown. If the server sends one element whose Msg
                    // is "No Record Found.", that element is added to the lists but the list stays
                    // hidden because no adapter is set.
                    if(JSONStatus == null || JSONStatus.equalsIgnoreCase("No Record Found.")) {
                        if (pdleave != null)
                            pdleave.dismiss();
                        Toast.makeText(getContext(), "No record found.", Toast.LENGTH_SHORT).show();
                        lv1.setVisibility(View.GONE);
                    }
                    else {
                        lv1.setVisibility(View.VISIBLE);
                        // A new adapter reads the field lists directly, so its row count is
                        // LvId.size().
                        GetLeaveList adapter = new GetLeaveList();
                        lv1.setAdapter(adapter);
                        if (pdleave != null)
                            pdleave.dismiss();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(),"Server error...",Toast.LENGTH_LONG).show();
                    pdleave.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                Log.e("TAG", "Login Error: " + error.getMessage());

                Toast.makeText(getContext(),"Server error...",Toast.LENGTH_LONG).show();
                pdleave.dismiss();
            }
        }) {

            // Volley calls this while building the POST body; the IDs come from Controller for the
            // current context.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to leave list url
                Map<String, String> params = new HashMap<String, String>();
                params.put("EmpID", aController.getuserID(getContext()));
                params.put("CompanyId",aController.getCompanyID(getContext()));
                params.put("Type","P");
                return params;
            }

        };

// Adding request to request queue
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq, tag_string_req);

    }




    /**
     * Binds each row from the parallel lists and wires the row's decision buttons to the shared
     * fields.
     */
    class GetLeaveList extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public GetLeaveList() {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return LvId.size();
        }

        /**
         * Returns the position itself rather than row data; both methods serve only the ListView's
         * bookkeeping.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            View newView = view;
            ViewHolder holder;
            // A new row is inflated and its subviews cached in a ViewHolder. A recycled row reuses
            // its holder, and the listeners below are reassigned on each bind, so they always
            // capture the current pos.
            if (null == view) {
                newView = layoutInflater.inflate(R.layout.leavelisthod_row, null);
                holder = new ViewHolder();
                holder.Name = (TextView) newView.findViewById(R.id.txt_empname);
                holder.Type = (TextView) newView.findViewById(R.id.txt_lvtype);
                holder.Period = (TextView) newView.findViewById(R.id.txt_lvperiod);
                holder.Reason = (TextView) newView.findViewById(R.id.txt_lvreason);
                holder.ERemarks=(EditText)newView.findViewById(R.id.edt_remark);
                holder.Approve = (Button) newView.findViewById(R.id.btn_approved);
                holder.Reject = (Button) newView.findViewById(R.id.btn_reject);
                holder.Forward = (Button) newView.findViewById(R.id.btn_forward);
                newView.setTag(holder);
            } else {
                holder = (ViewHolder) newView.getTag();
            }
            final String GetName = EmpName.get(pos);
            final String GetLvType =LvType.get(pos);
            final String GetFrmDate = FromDate.get(pos);
            final String GetToDate = ToDate.get(pos);
            final String GetLvDays = LvDays.get(pos);
            final String GetLvReason = LvReason.get(pos);
            final String GetLeaveId =LvId.get(pos);
            holder.Name.setText(GetName);
            holder.Type.setText(GetLvType);
            // With LvDays "3" this shows "<from> to <to> (3 day)". The text is fixed, so "1" also
            // reads "(1 day)".
            holder.Period.setText(GetFrmDate + " to " + GetToDate + " (" + GetLvDays + " day)");
            holder.Reason.setText(GetLvReason);
            // The anonymous listeners need a final reference to capture the holder.
            final ViewHolder finalHolder = holder;
            // The three buttons run the same steps and differ only in the type code they send: "A"
            // approve, "R" reject, "F" forward.
            holder.Approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only an empty remark is blocked; a remark of spaces has a length above zero
                    // and is sent.
                    if (finalHolder.ERemarks.getText().toString().length() == 0) {
                        finalHolder.ERemarks.setError("Enter Remark.");
                    }else {
                        GetRemarks=finalHolder.ERemarks.getText().toString();
                        // This reads the same value as GetLeaveId above, because pos is the
                        // captured row position.
                        GetLvId=LvId.get(pos);
                        GetType="A";
                        ApproveRejectbyHOD();
                    }
                }
            });
            holder.Reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalHolder.ERemarks.getText().toString().length() == 0) {
                        finalHolder.ERemarks.setError("Enter Remark.");
                    }else {
                        GetRemarks=finalHolder.ERemarks.getText().toString();
                        GetLvId=LvId.get(pos);
                        GetType="R";
                        ApproveRejectbyHOD();
                    }
                }
            });
            holder.Forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalHolder.ERemarks.getText().toString().length() == 0) {
                        finalHolder.ERemarks.setError("Enter Remark.");
                    }else {
                        GetRemarks=finalHolder.ERemarks.getText().toString();
                        GetLvId=LvId.get(pos);
                        GetType="F";
                        ApproveRejectbyHOD();
                    }
                }
            });
            return newView;
        }

        /**
         * Caches a row's subviews after one lookup, so a recycled row skips findViewById.
         */
        class ViewHolder {
            TextView Name;
            TextView Type;
            TextView Period;
            TextView Reason;
            EditText ERemarks;
            Button Approve,Reject,Forward;

        }
    }

    /**
     * Posts the decision held in GetLvId, GetRemarks and GetType, and reacts to the server's
     * "Msg". Messages are compared case-insensitively against fixed English texts, so any other
     * wording falls to the generic error branch.
     */
    private void ApproveRejectbyHOD() {
        pdleave = new ProgressDialog(getActivity());
        pdleave.setMessage("Please wait....");
        pdleave.setCancelable(false);
        pdleave.setIndeterminate(true);
        pdleave.show();
        String tag_string_req = "ApproveReject";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_ApproveReject, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (getActivity() == null)
                    return;
                Log.d("TAG", "Response: " + response.toString());
                try {

                    JSONArray jArray = new JSONArray(response);
                    // Only the first element is read. An empty array throws here and ends in the
                    // catch with the generic error toast.
                    JSONObject json_data = jArray.getJSONObject(0);
                    String GetMsg =json_data.getString("Msg");
                    JSONStatus=GetMsg;
                    // The forward-only reply closes the dialog without reloading, so the row and
                    // its remark stay for the user to press Forward.
                    if(JSONStatus.equalsIgnoreCase("You can only Forward this leave.")) {
                        Toast.makeText(getContext(), "You can only forward this leave....", Toast.LENGTH_SHORT).show();
                        if (pdleave != null)
                            pdleave.dismiss();
                    }
                    else if (JSONStatus.equalsIgnoreCase("Leave request has been Approved.")) {
                        if (pdleave != null)
                            pdleave.dismiss();
                        Toast.makeText(getContext(), "Leave Approved Successfully...", Toast.LENGTH_SHORT).show();
                        // Approve, reject and forward replies reload the screen, so the handled
                        // request disappears from the refetched list.
                        ReloadLeave();
                    }
                    else if (JSONStatus.equalsIgnoreCase("Leave Request has been Rejected.")) {
                        if (pdleave != null)
                            pdleave.dismiss();
                        Toast.makeText(getContext(), "Leave Reject Successfully...", Toast.LENGTH_SHORT).show();
                        ReloadLeave();
                    }
                    else if (JSONStatus.equalsIgnoreCase("Leave request has been forwarded to Admin.")) {
                        if (pdleave != null)
                            pdleave.dismiss();
                        Toast.makeText(getContext(), "Leave request has been forwarded to Admin...", Toast.LENGTH_SHORT).show();
                        ReloadLeave();
                    }
                    else {

                        if (pdleave != null)
                            pdleave.dismiss();
                        Toast.makeText(getContext(), "error try again later...", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();

                    if (pdleave != null)
                        pdleave.dismiss();
                    Toast.makeText(getContext(), "error try again later...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(),"Server error ...", Toast.LENGTH_SHORT).show();
                if (pdleave != null)
                    pdleave.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to approve/reject url
                Map<String, String> params = new HashMap<String, String>();
                // These values are read when the body is built, so they reflect the most recent
                // button press.
                params.put("ReqID", GetLvId);
                params.put("HODRemarks",GetRemarks);
                params.put("Type",GetType);
                return params;
            }

        };

// Adding request to request queue
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Refreshes the list by relaunching HomeActivity with CLEAR_TOP and the string extra
     * "position" = "5", then finishing the current activity. The list is not updated in place.
     */
    private void ReloadLeave() {
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("position", "5");
        startActivity(intent);
        // getActivity is non-null here, because the calling callback returned early when it was
        // null.
        getActivity().finish();
    }

}
