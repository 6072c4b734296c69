/*
 * Lists the class, section and subject combinations returned for the logged-in employee. Each row
 * has buttons that open the daily diary or the lesson plan list for that combination. onCreateView
 * inflates the layout and starts one Volley POST, whose response listener fills six parallel lists
 * and then attaches a SetLPDDList adapter that reads them by position. Both callbacks check
 * getActivity(), since the reply can arrive after the fragment has left its activity.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.AllActivity.DailyDiary;
import com.belnedor.AllActivity.LessonPlanList;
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

public class AcademicPlanner_LPDD extends Fragment {
    Controller controller;

    ProgressDialog progressDialog;
    View view;
    ListView ListLPDD;

    private static String URL = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/CompulsorySubject_TSVS";
    /**
     * Parallel lists: one entry per returned object is appended to each list, and rows and button
     * clicks read them with the same index.
     */
    ArrayList<String> ClassName = new ArrayList<String>();
    ArrayList<String> ClassId = new ArrayList<String>();
    ArrayList<String> SectionName = new ArrayList<String>();
    ArrayList<String> SectionId = new ArrayList<String>();
    ArrayList<String> SubjectName = new ArrayList<String>();
    ArrayList<String> SubjectId = new ArrayList<String>();
    /**
     * JSONStatus holds the Msg of the last parsed object and is not reset between loads.
     */
    String GetCurrentDate,JSONStatus;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = null;
        // Any exception during setup is only logged, and the method returns whatever view was
        // inflated, which is null if inflation itself failed.
        try {
            view = inflater.inflate(R.layout.fragment_lpdd, container, false);
            controller = (Controller) getActivity().getApplicationContext();
            ListLPDD = (ListView) view.findViewById(R.id.list_lpdd);

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            GetCurrentDate = dateFormat.format(new Date());

            GetClassSubjects();

        }catch(Exception e){
            Log.i("TEHIS",e.toString());
        }

        return view;
    }

    /**
     * Clears the lists so a repeated call starts from empty rows, then queues the request under
     * tag "LPDD".
     */
    private void GetClassSubjects() {
        ClassName.clear();
        ClassId.clear();
        SectionName.clear();
        SectionId.clear();
        SubjectName.clear();
        SubjectId.clear();
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Returning early when detached avoids building a Toast or adapter with no
                        // activity behind it.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.d("TAG", "Response: " + response.toString());
                        try {

                            JSONArray jsonarray = new JSONArray(response);
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String msg = jsonobject.getString("Msg");
                                String SubName = jsonobject.getString("SubjectName");
                                String SubId = jsonobject.getString("SubID");
                                String ClassSem = jsonobject.getString("ClassSemName");
                                String ClsId = jsonobject.getString("ClassID");
                                String SecName = jsonobject.getString("SectionName");
                                String SecId = jsonobject.getString("SectionID");

                                JSONStatus=msg;
                                SubjectName.add(SubName);
                                SubjectId.add(SubId);
                                ClassName.add(ClassSem);
                                ClassId.add(ClsId);
                                SectionName.add(SecName);
                                SectionId.add(SecId);

                            }

                            // The literal comes first, so a null JSONStatus, as after an empty
                            // array on the first load, falls to the else branch and shows an empty
                            // list instead of throwing.
                            if ("No Record Found.".equalsIgnoreCase(JSONStatus)){
                                if(progressDialog!=null){
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(getContext(),"No record found.",Toast.LENGTH_SHORT).show();
                                ListLPDD.setVisibility(View.GONE);
                            }else {

                                ListLPDD.setVisibility(View.VISIBLE);
                                ListLPDD.setAdapter(new SetLPDDList());
                                if(progressDialog!=null){
                                    progressDialog.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed: no message is shown and no new
                            // adapter is set.
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getContext(), "Network error...", Toast.LENGTH_LONG).show();
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // EmpID, SessionID and CompanyID come from the Controller at the moment Volley
                // builds the request body.
                params.put("EmpID", controller.getuserID(getContext()));
                params.put("SessionID", controller.getcurrentsession(getContext()));
                params.put("CompanyID", controller.getCompanyID(getContext()));

                return params;
            }
        };
        AppJsonClass.getInstance(getContext()).addToRequestQueue(postRequest, "LPDD");

    }

    class SetLPDDList extends BaseAdapter {
        private LayoutInflater layoutInflater;
        public SetLPDDList(){
            // Uses getActivity(), so the adapter must be built while the fragment is attached,
            // which the response guard ensures.
            layoutInflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return SubjectName.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView==null){
                convertView=layoutInflater.inflate(R.layout.row_lpdd,null);
            }
            TextView TxtClass = (TextView) convertView.findViewById(R.id.txt_clssec);
            TextView TxtSubject = (TextView) convertView.findViewById(R.id.txt_subject);
            Button BtnDiary = (Button) convertView.findViewById(R.id.btn_dd);
            Button BtnLesson = (Button) convertView.findViewById(R.id.btn_lp);


            TxtClass.setText("Class : "+ClassName.get(position)+" - "+SectionName.get(position));
            TxtSubject.setText("Subject : "+SubjectName.get(position));

            BtnDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The diary receives the class and section names, while the lesson plan list
                    // below receives their ids; both receive the subject id and AUTOFILL "1".
                    Intent ddd = new Intent(getActivity(), DailyDiary.class);
                    ddd.putExtra("CLASS", ClassName.get(position));
                    ddd.putExtra("SECTION", SectionName.get(position));
                    ddd.putExtra("SUBJECTID", SubjectId.get(position));
                    ddd.putExtra("AUTOFILL", "1");
                    startActivity(ddd);
                }
            });

            BtnLesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent ddd = new Intent(getActivity(), LessonPlanList.class);
                    ddd.putExtra("CLASS", ClassId.get(position));
                    ddd.putExtra("SECTION", SectionId.get(position));
                    ddd.putExtra("SUBJECTID", SubjectId.get(position));
                    ddd.putExtra("AUTOFILL", "1");
                    startActivity(ddd);
                }
            });
            return convertView;
        }
    }
}
