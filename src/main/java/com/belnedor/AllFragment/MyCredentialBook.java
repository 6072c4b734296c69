/*
 * Shows the user's credential-book entries in a list and opens a detail screen for a tapped entry.
 * onCreateView inflates the layout, wires the list and calls GetCredentialBook. GetCredentialBook
 * POSTs company, employee and session IDs taken from the application-level Controller and shows a
 * blocking progress dialog until a reply or error arrives. A successful reply is split across
 * eleven parallel string lists, one per field, so index i in every list describes the same record.
 * The inner adapter and the item-click handler both read those lists by list position.
 */
package com.belnedor.AllFragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.AllActivity.CredentialBookDetails;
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

public class MyCredentialBook extends Fragment {

    View view;
    Controller controller;
    ProgressDialog progressDialog;

    String GetCurrentDate;
    ListView ListCredentialbook;

    JSONArray StudentArray;
    String JSONStatus;

    /**
     * Parallel per-field lists filled in the same loop iteration, so a position taken from the
     * ListView indexes every list consistently; getCount uses CredentialBookID's size as the row
     * count.
     */
    ArrayList<String> CredentialBookID = new ArrayList<>();
    ArrayList<String> CBDate = new ArrayList<>();
    ArrayList<String> AchievmentTypeID = new ArrayList<>();
    ArrayList<String> AchievmentType = new ArrayList<>();
    ArrayList<String> ApprovedBy = new ArrayList<>();
    ArrayList<String> StartDate = new ArrayList<>();
    ArrayList<String> EndDate = new ArrayList<>();
    ArrayList<String> IsApproved = new ArrayList<>();
    ArrayList<String> Remarks = new ArrayList<>();
    ArrayList<String> Document = new ArrayList<>();
    ArrayList<String> StudentList = new ArrayList<>();


    /**
     * Service endpoint that receives the form-encoded POST built in GetCredentialBook and answers
     * with a JSON object holding "Message" and, on success, a "Data" array.
     */
    private static String URL = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/CredentialBook_TSVS";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset first so that if inflation throws, the catch below leaves view null and null is
        // what gets returned.
        view = null;
        try {

            view = inflater.inflate(R.layout.fragment_credentialbook, container, false);
            // The cast requires the app's Application class to be Controller; otherwise a
            // ClassCastException lands in the catch below.
            controller = (Controller) getActivity().getApplicationContext();
            ListCredentialbook = (ListView) view.findViewById(R.id.list_cb);

            // Formats today as two-digit day, abbreviated month name in the device locale and
            // four-digit year.
            GetCurrentDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());

            // The request only enqueues here; Volley delivers the reply later on the main thread,
            // after this method has returned and the listener below is in place.
            GetCredentialBook();


            ListCredentialbook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Copies every field of the tapped record except AchievmentTypeID into extras;
                    // STU_ARRAY passes the record's StudentList string unparsed.
                    Intent intent = new Intent(getActivity(), CredentialBookDetails.class);
                    intent.putExtra("CB_ID", CredentialBookID.get(position));
                    intent.putExtra("CB_DATE", CBDate.get(position));
                    intent.putExtra("ACHI_TYPE", AchievmentType.get(position));
                    intent.putExtra("APPROVEBY", ApprovedBy.get(position));
                    intent.putExtra("S_DATE", StartDate.get(position));
                    intent.putExtra("E_DATE", EndDate.get(position));
                    intent.putExtra("ISAPPROVED", IsApproved.get(position));
                    intent.putExtra("REMARKS", Remarks.get(position));
                    intent.putExtra("DOC", Document.get(position));
                    intent.putExtra("STU_ARRAY", StudentList.get(position));

                    startActivity(intent);

                }
            });
        } catch (Exception e) {
            // Any failure while building the view is only logged, so the fragment still returns
            // whatever view was inflated.
            Log.i("TEHIS", e.toString());

        }


        return view;
    }


    private void GetCredentialBook() {

        // The dialog is not cancelable, so it stays on screen until one of the callbacks below
        // dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());

                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // getString throws JSONException when "Message" is absent, which sends
                            // control to the catch that shows "Server error...".
                            JSONStatus = jsonObject.getString("Message");

                            // The comparison ignores case, so "no record found." matches too; the
                            // list is hidden rather than left showing stale rows.
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {

                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                Toast.makeText(getContext(), "No record found.", Toast.LENGTH_SHORT).show();
                                ListCredentialbook.setVisibility(View.GONE);

                            } else if (JSONStatus.equalsIgnoreCase("Success")) {

                                // getString on any missing key aborts the loop through the catch
                                // below; records added before the failure remain in the lists, but
                                // no adapter is set.
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    CredentialBookID.add(object.getString("CredentialBookID"));
                                    CBDate.add(object.getString("CBDate"));
                                    AchievmentTypeID.add(object.getString("AchievmentTypeID"));
                                    AchievmentType.add(object.getString("AchievmentType"));
                                    ApprovedBy.add(object.getString("ApprovedBy"));
                                    StartDate.add(object.getString("StartDate"));
                                    EndDate.add(object.getString("EndDate"));
                                    IsApproved.add(object.getString("IsApproved"));
                                    Remarks.add(object.getString("Remarks"));
                                    Document.add(object.getString("Document"));
                                    StudentList.add(object.getString("StudentList"));


                                }

                                // The adapter is attached only after the loop, so getCount and
                                // getView see the fully filled lists.
                                ListCredentialbook.setVisibility(View.VISIBLE);
                                ListCredentialbook.setAdapter(new SetCredentialBook());
                                if (progressDialog != null)
                                    progressDialog.dismiss();

                            } else {

                                // Any "Message" other than the two handled values is treated the
                                // same as no records.
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                Toast.makeText(getContext(), "No record found.", Toast.LENGTH_SHORT).show();
                                ListCredentialbook.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            // Reached on malformed JSON or a missing key, after possibly partial
                            // list filling.
                            Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called by Volley on timeouts, connection failures and HTTP error statuses; the
                // user only sees a generic toast.
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), "Network error...", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when building the POST body and sends the map as form-encoded
                // fields; all three values come from Controller at send time, not at enqueue time.
                Map<String, String> params = new HashMap<>();

                params.put("CompanyID", controller.getCompanyID(getContext()));
                params.put("EmpID", controller.getuserID(getContext()));
                params.put("SessionID", controller.getcurrentsession(getContext()));


                return params;
            }

        };


        // Adding request to request queue
        AppJsonClass.getInstance(getContext()).addToRequestQueue(stringRequest, "Book");

    }


    /**
     * Adapter that maps each list position to one row, reading the outer fragment's parallel lists
     * directly rather than holding its own copy.
     */
    class SetCredentialBook extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public SetCredentialBook() {
            // Needs the fragment attached, because getActivity() is dereferenced when the adapter
            // is created.
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return CredentialBookID.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself (boxed) instead of a record, since the record is spread
            // over several lists.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row only when ListView has no recycled view to reuse.
            if (convertView == null)
                convertView = layoutInflater.inflate(R.layout.row_credentialbook, null);


            TextView CreateDate = (TextView) convertView.findViewById(R.id.txt_date);
            TextView Approver = (TextView) convertView.findViewById(R.id.txt_name);
            TextView AchiType = (TextView) convertView.findViewById(R.id.txt_achivetype);
            TextView Status = (TextView) convertView.findViewById(R.id.txt_status);


            CreateDate.setText("Date : " + CBDate.get(position));
            AchiType.setText("Achievement Type : " + AchievmentType.get(position));
            Approver.setText("Approved By : " + ApprovedBy.get(position));
            Status.setText(IsApproved.get(position));


            // A status of "Pending" in any case is drawn in the lightred color resource; other
            // statuses keep the row layout's text color.
            if (IsApproved.get(position).equalsIgnoreCase("Pending"))
                Status.setTextColor(getResources().getColor(R.color.lightred));

            return convertView;
        }
    }

}
