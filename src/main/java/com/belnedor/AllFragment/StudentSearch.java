/*
 * Lets the user find students either by typing a name or scholar number, or by picking a class and
 * a section. On creation it checks connectivity, inflates the form and runs GetClass, a background
 * task that fetches "id#name" pairs for the class spinner. Choosing a class clears the section
 * lists and runs GetSection, which fills the section spinner the same way. The two selection
 * listeners keep GetClassid and GetSectionid in step with the spinners, and ShowList hands both
 * ids to StudentList. Show posts the typed fields through the shared Volley queue, then opens
 * StudentDetails for a scholar-number search or StudentList for a name search.
 */
package com.belnedor.AllFragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.AllActivity.StudentDetails;
import com.belnedor.AllActivity.StudentList;
import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.AppJsonClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentSearch extends Fragment {

    /**
     * Stays null when there is no connection, because inflation only happens in the online branch.
     */
    View view;
    Controller appController;

    /**
     * GetClassid and GetSectionid are null until a spinner reports a selection, and "0" whenever
     * its placeholder row is chosen. ShowList treats both states as "not chosen".
     */
    String GetStudentId = "0", GetClassid, GetSectionid, JSONStatus;
    String GetSchloarNo, GetStudentName, Get_SImg, Get_SType;
    Spinner Spnclass, SpnSection;

    EditText EdtStuName, EdtSchloarNo;
    Button Show,ShowList;

    CircleImageView ImgStudent;
    TextView SAadhar, SAddress, SDOB, SDetails, SFatherName, SFatherNo, SGender, SMotherName, SMotherNo, SName, SSamagra, Siblings;

    AsyncTask<Void, Void, String> TaskClass, TaskInFo, TaskName, TaskSection;

    /**
     * Classlist/Classid and Sectionlist/Sectionid are parallel pairs. Index 0 holds the
     * "--Select--"/"0" placeholder, so spinner position p maps to id list entry p.
     */
    ArrayList<String> Classlist = new ArrayList<>();
    ArrayList<String> Classid = new ArrayList<>();
    ArrayList<String> Sectionlist = new ArrayList<>();
    ArrayList<String> Sectionid = new ArrayList<>();
    ArrayList<String> Studentlist = new ArrayList<>();
    ArrayList<String> Studentid = new ArrayList<>();

    ProgressDialog progressDialog;

    LinearLayout layoutname, layoutsec, layoutresult, LayDetail;

    ListView ListStudent;

    /**
     * Captured when Show is clicked, then read twice: by getParams when the request is sent, and
     * by the response handler to decide which screen to open.
     */
    String SaveStuName, SaveSchloar;

    private static String URL = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/GetStudentIDOrName_TSVS";
    private static String URL_Details = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/StudentDetails_TSVS";

    /**
     * Parallel lists for the search reply; after parsing, only StudentIdL entry 0 is read.
     */
    ArrayList<String> StudentNameL = new ArrayList<>();
    ArrayList<String> StudentIdL = new ArrayList<>();
    ArrayList<String> StudentSchloarL = new ArrayList<>();
    ArrayList<String> StudentClassL = new ArrayList<>();
    ArrayList<String> StudentSectionL = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = null;
        try {
            appController = (Controller) getActivity().getApplicationContext();
            // When offline, an alert is shown and no layout is inflated, so the fragment returns a
            // null view.
            if (!appController.isInternetOn()) {

                appController.showAlertDialog(getContext(),
                        "Internet Connection Error.",
                        "Please Connect to Internet Connection", false);
            } else {

                view = inflater.inflate(R.layout.fragment_studentsearch, container, false);

                Spnclass = (Spinner) view.findViewById(R.id.spnclass);
                SpnSection = (Spinner) view.findViewById(R.id.spnsection);
                EdtStuName = (EditText) view.findViewById(R.id.edt_stuname);
                EdtSchloarNo = (EditText) view.findViewById(R.id.edt_schloarno);
                ListStudent = (ListView) view.findViewById(R.id.list_stuinfo);
                Show = (Button) view.findViewById(R.id.btn_show);
                ShowList = (Button) view.findViewById(R.id.btn_showlist);


                // The class spinner's selection listener is attached only in GetClass's
                // onPostExecute, after the adapter is set.
                GetClass();


                Show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SaveStuName = EdtStuName.getText().toString();
                        SaveSchloar = EdtSchloarNo.getText().toString();
                        // The search runs if either field has text. For example, a blank name with
                        // a scholar number filled in proceeds, and two blank fields only show the
                        // toast.
                        if (SaveStuName.equalsIgnoreCase("") && SaveSchloar.equalsIgnoreCase("")) {
                            Toast.makeText(getContext(), "Enter Name / Scholar Id.", Toast.LENGTH_SHORT).show();
                        }
                        else {

                            GetStudentList();
                        }


                    }
                });


                ShowList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the list only when both a class and a section are selected
                        if (GetClassid == null || GetSectionid == null || GetClassid.equalsIgnoreCase("0") || GetSectionid.equalsIgnoreCase("0")) {

                        }
                        else {
                            Intent intent = new Intent(getActivity(), StudentList.class);
                            intent.putExtra("CLS_ID", GetClassid);
                            intent.putExtra("SEC_ID", GetSectionid);
                            // Btn_View is "0" for this class-and-section launch and "1" for the
                            // name-search launch further down.
                            intent.putExtra("Btn_View", "0");
                            startActivity(intent);
                        }


                    }
                });






            }
        } catch (Exception e) {
            // Any setup failure is only logged; the view may be returned partly wired.
            Log.i("Status", e.toString());
        }

        return view;
    }


    /**
     * Clears the previous search results before the new reply is appended.
     */
    private void GetStudentList() {

        StudentNameL.clear();
        StudentIdL.clear();
        StudentSchloarL.clear();
        StudentClassL.clear();
        StudentSectionL.clear();


        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading....");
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

                        String getMsg = obj.getString("Msg");
                        String getStudentId = obj.getString("StudentID");
                        String getStudentName = obj.getString("StudentName");
                        String getScholarNo = obj.getString("ScholarNo");
                        String getClassSemName = obj.getString("ClassSemName");
                        String getSectionName = obj.getString("SectionName");

                        // As in the achievement list, only the last record's Msg decides the
                        // branch. This endpoint's empty marker includes the trailing period.
                        JSONStatus = getMsg;
                        StudentNameL.add(getStudentName);
                        StudentIdL.add(getStudentId);
                        StudentSchloarL.add(getScholarNo);
                        StudentClassL.add(getClassSemName);
                        StudentSectionL.add(getSectionName);

                    }

                    if (JSONStatus.equalsIgnoreCase("No Record Found.")) {

                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "Name / Scholar ID Combination Not Exists...", Toast.LENGTH_SHORT).show();


                    }

                    else {

                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }

                        // A scholar id opens the student directly, a name opens the matching list
                        if(!SaveSchloar.equalsIgnoreCase("")){
                            // A filled scholar number takes precedence even when a name was also
                            // typed, and only the first match's id is passed on.
                            Intent i=new Intent(getContext(), StudentDetails.class);
                            i.putExtra("STUID",StudentIdL.get(0));
                            startActivity(i);
                        }
                        else {

                            // The name-search screen receives the typed terms, not the results
                            // parsed here, so it has to look up its own matches.
                            Intent List = new Intent(getContext(), StudentList.class);
                            List.putExtra("Btn_View", "1");
                            List.putExtra("StuName", SaveStuName);
                            List.putExtra("StuSchloar", SaveSchloar);
                            startActivity(List);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to student search url
                Map<String, String> params = new HashMap<String, String>();

                // Blank fields are sent as empty strings, so the server receives both keys on
                // every search.
                params.put("ScholarID", SaveSchloar);
                params.put("StudentName", SaveStuName);
                params.put("SessionID", appController.getcurrentsession(getContext()));


                return params;
            }
        };

        // Adding request to request queue
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq, "Student");


    }


    /**
     * Loads the class list off the main thread; it clears both class lists first because
     * onPostExecute only appends.
     */
    private void GetClass() {
        Classlist.clear();
        Classid.clear();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        TaskClass = new AsyncTask<Void, Void, String>() {
            // If postServices or parseRespXml throws, resp stays "", so onPostExecute takes the
            // "No class found..." branch.
            String showmsg = "Network error... ", resp = "";

            @Override
            protected String doInBackground(Void... voids) {
                // Runs in doInBackground, off the main thread. The reply is handed to parseRespXml
                // with the tag "Class" to get the joined string.
                String CMPID = appController.getCompanyID(getContext());
                List<NameValuePair> cn = new ArrayList<NameValuePair>();
                cn.add(new BasicNameValuePair("CompanyId", CMPID));

                try {
                    showmsg = appController.postServices(getContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_ClassTSVS", cn);
                    resp = appController.parseRespXml(showmsg, "Class");
                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String s) {
                System.out.println("WEB_Result= " + s);
                // Four values count as empty: "No Record Found" (no period here), "false", two
                // spaces and "".
                if (s.equalsIgnoreCase("No Record Found") || s.equalsIgnoreCase("false") || s.equalsIgnoreCase("  ") || s.equalsIgnoreCase("")) {
                    Toast.makeText(getContext(), "No class found...", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } else {
                    // Entries come as "id#name" separated by ';'
                    String lds[] = s.split(";");
                    // The placeholder goes in first, so position 0 means no choice. For example, a
                    // reply "7#A;9#B" gives Classlist [--Select--, A, B] and Classid ["0", "7",
                    // "9"].
                    Classlist.add(0, "--Select--");
                    Classid.add(0, "0");
                    for (int i = 0; i < lds.length; i++) {
                        // Each entry is read as id#name: the id goes into Classid and the name
                        // into Classlist at the same index.
                        String ld[] = lds[i].split("#");
                        Classid.add(ld[0]);
                        Classlist.add(ld[1]);
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Classlist);
                    Spnclass.setAdapter(dataAdapter);
                    // The listener is set after the adapter, so every position it reports already
                    // has a matching entry in Classid.
                    Spnclass.setOnItemSelectedListener(new ClassOnItemSelectedListener());

                }

            }
        };


        TaskClass.execute(null, null, null);
    }

    /**
     * Uses the current GetClassid. Its caller must clear both section lists first, because
     * onPostExecute appends after inserting the placeholder.
     */
    private void GetSection() {

        TaskSection = new AsyncTask<Void, Void, String>() {
            String showmsg = "Network error... ", resp = "";

            @Override
            protected String doInBackground(Void... voids) {
                List<NameValuePair> cn = new ArrayList<NameValuePair>(1);
                String CMPID = appController.getCompanyID(getContext());
                cn.add(new BasicNameValuePair("CompanyId", CMPID));
                cn.add(new BasicNameValuePair("ClassId", GetClassid));
                try {
                    showmsg = appController.postServices(getContext(), "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_SectionTSVS", cn);
                    resp = appController.parseRespXml(showmsg, "Section");
                    System.out.println("WEB_P = " + cn);
                } catch (Exception e) {
                    Log.i("TSVS", e.toString());
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String s) {
                // If the fragment has lost its activity while the task ran, the result is dropped
                // before any context is used.
                if (getActivity() == null) {
                    return;
                }
                System.out.println("WEB_R = " + s);
                // Unlike the class check, this one also accepts a null result.
                if (s == null || s.equalsIgnoreCase("No Record Found") || s.equalsIgnoreCase("false") ||
                        s.equalsIgnoreCase("  ") || s.equalsIgnoreCase("")) {
                    Toast.makeText(getContext(), "No section found...", Toast.LENGTH_SHORT).show();

                } else {
                    // Entries come as "id#name" separated by ';'
                    String lds[] = s.split(";");
                    // Same scheme as the classes: the placeholder sits at index 0, and each
                    // id#name entry fills the same index in Sectionid and Sectionlist.
                    Sectionlist.add(0, "--Select--");
                    Sectionid.add(0, "0");
                    for (int i = 0; i < lds.length; i++) {
                        String ld[] = lds[i].split("#");
                        Sectionid.add(ld[0]);
                        Sectionlist.add(ld[1]);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Sectionlist);
                    SpnSection.setAdapter(dataAdapter);
                    // A new adapter replaces the old section entries on the spinner; the selection
                    // listener maps positions against the rebuilt Sectionid.
                    SpnSection.setOnItemSelectedListener(new SectionOnItemSelectedListener());
                }

            }
        };


        TaskSection.execute(null, null, null);

    }


    /**
     * Keeps GetSectionid matched to the section spinner. For example, position 2 gives
     * Sectionid.get(2), the second real section, and position 0 gives "0".
     */
    public class SectionOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {

                if (position == 0) {
                    GetSectionid = "0";
                } else {


                    GetSectionid = Sectionid.get(position);

                    System.out.println("WEB_Sec= " + GetSectionid);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {


        }
    }

    /**
     * Keeps GetClassid matched to the class spinner. Choosing a real class reloads the sections;
     * choosing the placeholder sets "0", so ShowList will not open.
     */
    public class ClassOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {


                if (position == 0) {
                    GetClassid = "0";
                } else {


                    GetClassid = Classid.get(position);

                    // Clearing here is required: without it, sections of the previous class would
                    // stay in the lists and shift every position the section listener maps.
                    Sectionlist.clear();
                    Sectionid.clear();
                    GetSection();

                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {


        }
    }


}
