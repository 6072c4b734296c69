/*
 * Fetches the achievement list for the signed-in user and shows it as a numbered list; tapping a
 * row opens a details screen. onCreateView inflates the layout and starts GetStudentAchievement.
 * That method clears six parallel lists, posts company, employee and session ids through the
 * shared Volley queue, and refills the lists from the JSON array that comes back. The adapter and
 * the click handler both read index i from every list, so one index stands for one record. A
 * non-cancelable progress dialog is shown before the request and dismissed on success, on no
 * records, on a parse failure and on a network error.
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
import com.belnedor.AllActivity.StuAchievementDetails;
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

public class StudentAchievement extends Fragment  {


    /**
     * Root view returned by onCreateView; it stays null if inflation throws, because the catch
     * below only logs.
     */
    View view;
    ListView ListAchievement;
    Controller appController;
    /**
     * JSONStatus holds the Msg of the last record parsed, and it alone decides between the empty
     * branch and the list branch.
     */
    String GetCurrentDate ,JSONStatus;

    ProgressDialog progressDialog;

    /**
     * Achievement-list endpoint; the request posts form fields to it and parses the reply as a
     * JSON array.
     */
    private static String URL = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/getStudentAchievementList_TSVS";

    /**
     * Parallel lists that the response loop fills in step. Index i in each list belongs to the
     * i-th record of the reply, so they are always cleared and appended together.
     */
    ArrayList<String> AchievementId = new ArrayList<>();
    ArrayList<String> CompetetionDate = new ArrayList<>();
    ArrayList<String> EventName = new ArrayList<>();
    ArrayList<String> AchievementType = new ArrayList<>();
    ArrayList<String> Achievement = new ArrayList<>();
    ArrayList<String> StudentList = new ArrayList<>();


    JSONArray StudentArray;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = null;
        try {
            view = inflater.inflate(R.layout.fragment_studentachievement, container, false);
            // appController must be set before the request goes out, because getParams reads the
            // company, user and session ids from it.
            appController = (Controller) getActivity().getApplicationContext();

            ListAchievement = (ListView)view.findViewById(R.id.list_achievement);

            SimpleDateFormat s = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            GetCurrentDate = s.format(new Date());

            // The request starts before the click listener is attached. Rows only exist once the
            // response has set the adapter, and by then the lists are filled.
            GetStudentAchievement();

            ListAchievement.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int postion, long id)
                {


                    // postion indexes the parallel lists directly. This is valid because the
                    // adapter's count is EventName.size() and all six lists grow together.
                    // StudentList is passed on as the raw string from the reply.
                    Intent List = new Intent(getActivity(), StuAchievementDetails.class);
                    List.putExtra("DATE", CompetetionDate.get(postion));
                    List.putExtra("EVENT",EventName.get(postion));
                    List.putExtra("ACHI_TYPE", AchievementType.get(postion));
                    List.putExtra("ACHI", Achievement.get(postion));
                    List.putExtra("STU_ARRAY", StudentList.get(postion));
                    startActivity(List);

                }

            });

        }
        catch (Exception e){
            // Any failure during setup is only logged, so the fragment may return a partly wired
            // view.
            Log.i("TEHIS", e.toString());
        }

        return view;
    }


    /**
     * Clears the previous results first, so a repeated call does not append a second copy of every
     * record before the new reply is parsed.
     */
    private void GetStudentAchievement() {

        AchievementId.clear();
        CompetetionDate.clear();
        EventName.clear();
        AchievementType.clear();
        Achievement.clear();
        StudentList.clear();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait loading...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();


        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("TAG", "Response: " + response.toString());

                try {

                    JSONArray jArray = new JSONArray(response);

                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject obj = jArray.getJSONObject(i);

                        // getString throws JSONException when a key is missing. That ends the
                        // loop, leads to the "Server error..." toast and leaves the records added
                        // so far without an adapter.
                        String getMsg = obj.getString("Msg");
                        String getAchievementId = obj.getString("AchievementID");
                        String getCompetetionDate = obj.getString("CompetetionDate");
                        String getEventName = obj.getString("EventName");
                        String getAchievementType = obj.getString("AchievementType");
                        String getAchievement = obj.getString("Achievement");
                        String getStudentList = obj.getString("StudentList");


                        // JSONStatus is overwritten on each pass, so only the final record's Msg
                        // counts. For example, a reply holding one record with Msg "No Record
                        // Found." hides the list, even though that placeholder record was appended
                        // to every list.
                        JSONStatus =  getMsg;
                        AchievementId.add(getAchievementId);
                        CompetetionDate.add(getCompetetionDate);
                        EventName.add(getEventName);
                        AchievementType.add(getAchievementType);
                        Achievement.add(getAchievement);
                        StudentList.add(getStudentList);




                    }

                    // The match ignores case but needs the trailing period exactly as written.
                    if(JSONStatus.equalsIgnoreCase("No Record Found.")){

                        if (progressDialog != null)
                        {
                            progressDialog.dismiss ();
                        }
                        Toast.makeText(getContext(), "No record found.", Toast.LENGTH_SHORT).show();
                        ListAchievement.setVisibility(View.GONE);

                    }
                    else {
                        ListAchievement.setVisibility(View.VISIBLE);

                        // A fresh adapter is made for each reply. It reads the lists live, so they
                        // must not change while the list is shown.
                        ListAchievement.setAdapter(new SetAchievement());


                        if (progressDialog != null)
                        {
                            progressDialog.dismiss ();
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }



            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(),"Network error...",Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {
            // Volley calls this when the request is sent, so the ids are read at that moment, not
            // when the request object is built.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to achievement list url
                Map<String, String> params = new HashMap<String, String>();

                params.put("CompanyID", appController.getCompanyID(getContext()));
                params.put("EmpID", appController.getuserID(getContext()));
                params.put("SessionID", appController.getcurrentsession(getContext()));

                return params;
            }
        };

        // Adding request to request queue
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq,"Achievement");


    }



    /**
     * Adapter over the parallel lists with its count taken from EventName. getItem and getItemId
     * both return the position itself, so callers index the lists by position.
     */
    class SetAchievement extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public SetAchievement() {

            layoutInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return EventName.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View vi, ViewGroup parent) {

            // A row view is inflated only when the ListView has none to recycle; a recycled row
            // just gets new text.
            if (vi == null) {
                vi = layoutInflater.inflate(R.layout.row_achievement, null);
            }

            TextView txtdate = (TextView) vi.findViewById(R.id.txt_date);
            TextView txtevent = (TextView) vi.findViewById(R.id.txt_event);

            txtdate.setText("Competition Date : "+CompetetionDate.get(i));
            String ev = EventName.get(i);
            // Long event names are shortened to 22 characters
            if(ev.length()>22){
                ev = ev.substring(0,22)+"...";
            }
            // Rows are numbered from 1. Position 0 with a 30-character event name shows "1. ",
            // then its first 22 characters, then "...".
            txtevent.setText((i+1)+". "+ev);

            return vi;
        }
    }
}
