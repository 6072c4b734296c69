/*
 * Lets a teacher pick a class, one or more sections, a subject and a week from lists the server
 * supplies, type homework text, optionally attach a file, and post it all to a save endpoint. The
 * lookups cascade. onCreateView records the current year and month and calls GetClass. Picking a
 * class runs GetSection, a change in the section multi-spinner runs GetSubject, and picking a
 * subject runs GetWeek. Each lookup is a Volley POST queued through AppJsonClass, and it fills a
 * pair of parallel name/id lists whose index matches the spinner position. The chosen ids sit in
 * string fields that the Send handler checks before SaveHomework posts them along with the Base64
 * text of any attachment.
 */
package com.belnedor.AllFragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.Utilities.FileUtils;
import com.belnedor.worker.AppJsonClass;
import com.thomashaertel.widget.MultiSpinner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkEntry extends Fragment {
    /**
     * Class, subject and week use single-choice spinners. Sections use the MultiSpinner held in
     * spinner, so several sections can be chosen at once.
     */
    Spinner Spnclass,SpnSection,SpnSubject,SpnWeek;
    Controller aController = null;
    /**
     * One endpoint serves the class, section and subject lists. The Flag request parameter
     * ("Class", "Section" or "Subject") picks which list comes back.
     */
    private static String URL = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsJsonAPI.asmx/GetClassSectionSub_HW";
    /**
     * Returns the weeks for the YearNo and MonthID posted to it.
     */
    private static String URL_Week = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsJsonAPI.asmx/GetWeeks_HW";
    /**
     * Receives the finished homework entry, with the attachment inline as Base64 text.
     */
    private static String URL_SaveHomeWork = "https://portal.school.example/AccSoft/AccSoftWebSRV/IsUserExistjson.asmx/SaveHomeworkEntry_TSVS";

    /**
     * Shared by all requests. The Send handler creates and shows it, and any later lookup or save
     * response that reaches a dismiss branch closes it.
     */
    ProgressDialog progressDialog;
    /**
     * Classlist and Classid are parallel: the name at index i belongs to the id at index i, and i
     * is the spinner position. GetClass puts "--Select--" with id "0" at index 0.
     */
    ArrayList<String> Classlist = new ArrayList<String>();
    ArrayList<String> Classid = new ArrayList<String>();

    /**
     * Unlike the other pairs, the section lists get no placeholder, so index 0 is the first real
     * section.
     */
    ArrayList<String> Sectionlist = new ArrayList<String>();
    ArrayList<String> Sectionid = new ArrayList<String>();

    /**
     * Filled by GetSubject with a "--Select--"/"0" placeholder at index 0. Callers clear both
     * lists before each reload.
     */
    ArrayList<String> Subjectlist = new ArrayList<String>();
    ArrayList<String> SubjectId = new ArrayList<String>();

    /**
     * WeekId stores each week's weekstart value, which is later posted as WeekFirstDate, rather
     * than a numeric id.
     */
    ArrayList<String> WeekList = new ArrayList<String>();
    ArrayList<String> WeekId = new ArrayList<String>();


    ArrayList<String> Studentlist = new ArrayList<String>();
    ArrayList<String> Studentid = new ArrayList<String>();

    AsyncTask<Void, Void, String> TaskClass;
    AsyncTask<Void, Void, String> TaskSection;

    AsyncTask<Void, Void, String> TaskStudent;
    AsyncTask<Void, Void, String> TaskAlert;

    /**
     * Holds the Message field of whichever response was parsed most recently. Every callback in
     * this class writes it.
     */
    String JSONStatus;
    MultiSpinner spinner;
    LinearLayout layoutsec;
    Button Send ;
    EditText EdtHomeWork;
    ImageView ImgAtt;
    /**
     * Set from the content resolver in onActivityResult.
     */
    String mime;
TextView T_FileName;

    /**
     * "0" in GetClassid, GetSubjectId or GetWeekid means nothing is chosen, and an empty
     * GetSectionNAME means no section. GetSectionid holds a single section id used by the subject
     * lookup, while GetSectionID holds the comma-joined list that gets saved.
     */
    String GetClassid="0",GetSectionid,GetSubjectId="0",GetStudentid="0",GetWeekid="0",CurrentDate,
            GetMessage,GetHomeWork,GetSectionID,GetSectionNAME="";


    /**
     * Static, and set once per onCreateView. Both are sent to the week lookup and the save
     * request.
     */
    static String GetMonth,GetYear;


    /**
     * GetResourceItem is the attached file's name and GetExtension its extension. An empty string
     * in either means no attachment.
     */
    String GetResourceItem = "";
    String GetExtension = "";
    /**
     * Static Base64 text of the attachment. It starts as a single space and is reset to a single
     * space after a successful save, so a send without a file posts " ".
     */
    static String imageEncoded = " ";

    public HomeWorkEntry() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null if inflation throws, because the catch below swallows every exception and the
        // method then returns v.
        View v = null;
        try {
            v = inflater.inflate(R.layout.fragment_homework, container, false);
            aController = new Controller();
            layoutsec=(LinearLayout)v.findViewById(R.id.layoutsec);
            spinner = (MultiSpinner) v.findViewById(R.id.spinnerMulti);
            Spnclass = (Spinner)v.findViewById(R.id.spnclass);
            SpnSection = (Spinner)v.findViewById(R.id.spnsection);
            SpnSubject = (Spinner)v.findViewById(R.id.spn_subject);
            SpnWeek = (Spinner)v.findViewById(R.id.spn_week);

            Send = (Button)v.findViewById(R.id.btn_sendalert);
            EdtHomeWork = (EditText)v.findViewById(R.id.edt_message);
            T_FileName =(TextView)v.findViewById(R.id.txt_filename);
            ImgAtt = (ImageView)v.findViewById(R.id.img_att);


            //---Current Date---
            CurrentDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());

            // for get Year
            final Calendar calYear = Calendar.getInstance();
            GetYear = String.valueOf(calYear.get(Calendar.YEAR));
            // for get Month
            final Calendar calMonth  = Calendar.getInstance();
            // Calendar.MONTH counts from zero, hence the +1. In March it returns 2, which is
            // stored as "3".
            GetMonth = String.valueOf(calMonth.get(Calendar.MONTH)+1);

            System.out.println("Year= " +GetYear);
            System.out.println("Month= "+GetMonth);

            // Starts the lookup chain. No dialog exists yet at this point, which is why every
            // response branch checks progressDialog for null before dismissing it.
            GetClass();


            ImgAtt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent chooseFile;
                    chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
                    chooseFile.setType("*/*");
                    startActivityForResult(chooseFile, 1);
                }
            });

            Send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The checks run in order and only the first failure shows a toast. Sections
                    // are checked through GetSectionNAME, which is filled only by the
                    // multi-spinner callback.
                    if (GetClassid.equals("0")) {
                        Toast.makeText(getContext(), "Select Class", Toast.LENGTH_SHORT).show();
                    } else if (GetSectionNAME.equals("")) {
                        Toast.makeText(getContext(), "Select Section", Toast.LENGTH_SHORT).show();
                    } else if (GetSubjectId.equals("0")) {
                        Toast.makeText(getContext(), "Select Subject", Toast.LENGTH_SHORT).show();
                    } else if (GetWeekid.equals("0")) {
                        Toast.makeText(getContext(), "Select Week", Toast.LENGTH_SHORT).show();
                    } else if (EdtHomeWork.getText().toString().length()==0) {
                        Toast.makeText(getContext(), "Enter HomeWork text.", Toast.LENGTH_SHORT).show();
                    } else if(!(GetExtension.equalsIgnoreCase("")||GetExtension.equalsIgnoreCase("jpeg")
                            || GetExtension.equalsIgnoreCase("png") || GetExtension.equalsIgnoreCase("pdf")
                            || GetExtension.equalsIgnoreCase("jpg"))){
                        Toast.makeText(getContext(), "Please upload only PDF, JPEG, JPG or PNG file for homework.", Toast.LENGTH_LONG).show();
                    } else {

                        // Copies the text now because the request's getParams reads GetHomeWork
                        // later, when Volley builds the body.
                        GetHomeWork = EdtHomeWork.getText().toString();
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setTitle("HomeWork Sending.");
                        progressDialog.setMessage("Please wait...");
                        // The dialog cannot be cancelled, so it stays up until a SaveHomework
                        // callback dismisses it.
                        progressDialog.setCancelable(false);
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();
                        SaveHomework();
                    }
                }
            });
        } catch (Exception e){}

        return v;


    }

    /**
     * Clears both class lists before sending so that the response can rebuild them, with the
     * placeholder at index 0, from scratch.
     */
    private void GetClass() {
        Classid.clear();
        Classlist.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has left its activity. In that case
                // getContext() would give no context for the adapter or the toasts, so the
                // callback returns early.
                if (getActivity() == null) {
                    return;
                }
                Log.d("TAG", "Response: " + response.toString());

                try {
                    // Parsing json array response
                    // loop through each json object
                    JSONObject jsonResponse = new JSONObject(response);
                    // getString throws JSONException when "Message" is absent, which lands in the
                    // catch below.
                    JSONStatus = jsonResponse.getString("Message");
                    if (JSONStatus.equalsIgnoreCase("Success")) {
                        // The placeholder takes index 0 so that spinner position i lines up with
                        // Classid.get(i) for every real class.
                        Classlist.add(0, "--Select--");
                        Classid.add(0, "0");
                        JSONArray dataArray = jsonResponse.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject c = dataArray.getJSONObject(i);

                            String ClassID = c.getString("ClassID");
                            String ClassName = c.getString("ClassName");

                            Classid.add(ClassID);
                            Classlist.add(ClassName);
                        }
                        ArrayAdapter<String> classlist = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Classlist);
                        Spnclass.setAdapter(classlist);
                        // The listener is set after the adapter. If the spinner reports its
                        // starting position 0, the listener only sets GetClassid to "0" and makes
                        // no request.
                        Spnclass.setOnItemSelectedListener(new ClassOnItemSelectedListener());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } else if (JSONStatus.equalsIgnoreCase("Error")) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "No Class found....", Toast.LENGTH_SHORT).show();
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "No Class found....", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), "Network error...", Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls this when it builds the request body, so the values are read at send
            // time. The class query sends zeros for class, section and subject.
            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();

                params.put("ClassID", "0");
                params.put("SectionID", "0");
                params.put("SubID", "0");
                // The user, session and company ids are fetched from Controller each time the
                // request is built.
                params.put("EmpID", aController.getuserID(getContext()));
                params.put("Flag", "Class");
                params.put("SessionID", aController.getcurrentsession(getContext()));
                params.put("CompanyID", aController.getCompanyID(getContext()));
                return params;
            }

        };

        // Adding request to request queue
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq, "Class");
    }




    /**
     * Asks for the sections of GetClassid with Flag "Section" and loads them into the multi-select
     * spinner. It is queued under the same "Class" tag that GetClass uses.
     */
    private void GetSection() {
        Sectionid.clear();
        Sectionlist.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return;
                }
                Log.d("TAG", "Response: " + response.toString());

                try {
                    // Parsing json array response
                    // loop through each json object
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONStatus = jsonResponse.getString("Message");
                    // The extra length check matters because selected[0] below needs at least one
                    // section. An empty Data array falls through to the "No Section found" toast.
                    if (JSONStatus.equalsIgnoreCase("Success") && jsonResponse.getJSONArray("Data").length() > 0) {
                        JSONArray dataArray = jsonResponse.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject c = dataArray.getJSONObject(i);

                            String SectionID = c.getString("SectionID");
                            String SectionName = c.getString("SectionName");

                            Sectionid.add(SectionID);
                            Sectionlist.add(SectionName);
                        }
                        ArrayAdapter<String> sectionlist = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Sectionlist);
                        // Changes the user makes in this widget are reported to
                        // onSelectedListener.
                        spinner.setAdapter(sectionlist, false, onSelectedListener);
                        // The flag array has one entry per adapter item, so flag i refers to
                        // Sectionid.get(i). The first section is marked here, but GetSectionID and
                        // GetSectionNAME change only when onSelectedListener runs.
                        boolean[] selected = new boolean[sectionlist.getCount()];
                        selected[0] = true;
                        spinner.setSelected(selected);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } else if (JSONStatus.equalsIgnoreCase("Error")) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "No Section found....", Toast.LENGTH_SHORT).show();
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "No Section found....", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), "Network error...", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();

                params.put("ClassID", GetClassid);
                params.put("SectionID", "0");
                params.put("SubID", "0");
                params.put("EmpID", aController.getuserID(getContext()));
                params.put("Flag", "Section");
                params.put("SessionID", aController.getcurrentsession(getContext()));
                params.put("CompanyID", aController.getCompanyID(getContext()));
                return params;
            }

        };

        // Adding request to request queue
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq, "Class");
    }

    /**
     * Does not clear the subject lists itself. Each caller clears them first, because the response
     * inserts a new placeholder at index 0 and appends to whatever is already there.
     */
    private void GetSubject() {

        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return;
                }
                Log.d("TAG", "Response: " + response.toString());

                try {
                    // Parsing json array response
                    // loop through each json object
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONStatus = jsonResponse.getString("Message");
                    if (JSONStatus.equalsIgnoreCase("Success")) {
                        // The placeholder keeps spinner position i matched to SubjectId.get(i).
                        Subjectlist.add(0, "--Select--");
                        SubjectId.add(0, "0");
                        JSONArray dataArray = jsonResponse.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject c = dataArray.getJSONObject(i);

                            String SubjectName = c.getString("SubjectName");
                            String SubID = c.getString("SubID");

                            Subjectlist.add(SubjectName);
                            SubjectId.add(SubID);
                        }
                        ArrayAdapter<String> subjectmlist = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, Subjectlist);
                        SpnSubject.setAdapter(subjectmlist);
                        SpnSubject.setOnItemSelectedListener(new SubjectOnItemSelectedListener());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } else if (JSONStatus.equalsIgnoreCase("Error")) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "No Subject found....", Toast.LENGTH_SHORT).show();
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "No Subject found....", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), "Network error...", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();

                params.put("ClassID", GetClassid);
                // Sends the single id left in GetSectionid, not the comma-joined list. If sections
                // 5 and 7 are selected, the request carries "7".
                params.put("SectionID", GetSectionid);
                params.put("SubID", "0");
                params.put("EmpID", aController.getuserID(getContext()));
                params.put("Flag", "Subject");
                params.put("SessionID", aController.getcurrentsession(getContext()));
                params.put("CompanyID", aController.getCompanyID(getContext()));
                return params;
            }

        };

        // Adding request to request queue
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq, "Subject");
    }


    /**
     * Loads the weeks for the year and month recorded in onCreateView. Like GetSubject, it relies
     * on its caller to clear WeekList and WeekId first.
     */
    private void GetWeek() {

        StringRequest strReq = new StringRequest(Request.Method.POST, URL_Week, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return;
                }
                Log.d("TAG", "Response: " + response.toString());

                try {
                    // Parsing json array response
                    // loop through each json object
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONStatus = jsonResponse.getString("Message");
                    if (JSONStatus.equalsIgnoreCase("Success")) {
                        WeekList.add(0, "--Select--");
                        WeekId.add(0, "0");
                        JSONArray dataArray = jsonResponse.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject c = dataArray.getJSONObject(i);

                            String WeekName = c.getString("WeekName");
                            // The weekstart string becomes the id for the week spinner.
                            String weekstart = c.getString("weekstart");

                            WeekList.add(WeekName);
                            WeekId.add(weekstart);
                        }
                        ArrayAdapter<String> weeklist = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, WeekList);
                        SpnWeek.setAdapter(weeklist);
                        SpnWeek.setOnItemSelectedListener(new WeekOnItemSelectedListener());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } else if (JSONStatus.equalsIgnoreCase("Error")) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "No Week found....", Toast.LENGTH_SHORT).show();
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "No Week found....", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getContext(), "Network error...", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();

                // Only the year and month are sent. This query needs no user, session or company
                // ids.
                params.put("YearNo", GetYear);
                params.put("MonthID", GetMonth);
                return params;
            }

        };

        // Adding request to request queue
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq, "Week");
    }


    // Collects the ids and names of the selected sections, then reloads subjects
    private MultiSpinner.MultiSpinnerListener onSelectedListener = new MultiSpinner.MultiSpinnerListener() {
        @Override
        public void onItemsSelected(boolean[] selected) {
            // Both builders collect entries with a leading comma, for example ",5,7" for ids and
            // ",A,B" for names.
            StringBuilder selectedItemId = new StringBuilder();
            StringBuilder selectedItemTExT = new StringBuilder();
            for (int i = 0; i < selected.length; i++) {
                if (selected[i] == true) {
                    // This is overwritten on each selected index, so after the loop it holds the
                    // last selected section's id.
                    GetSectionid = Sectionid.get(i);
                    selectedItemId.append(",");
                    selectedItemId.append(GetSectionid);
                    selectedItemTExT.append(",");
                    selectedItemTExT.append(Sectionlist.get(i));

                }
            }
            String getsectionid = String.valueOf(selectedItemId);
            // A limit of 2 splits only at the leading comma: ",5,7" gives ["", "5,7"] and
            // GetSectionID becomes "5,7". With nothing selected the builder is empty, the split
            // yields one element, and the result is "".
            String[] id = getsectionid.split(",", 2);
            GetSectionID = id.length > 1 ? id[1] : "";

            String getsectionText = String.valueOf(selectedItemTExT);
            String[] text = getsectionText.split(",", 2);
            GetSectionNAME = text.length > 1 ? text[1] : "";

            // Shows the joined names as the spinner's text, for example "A,B".
            spinner.setText(GetSectionNAME);

            // Runs on every selection change, including an empty selection, and reloads subjects
            // for the current GetSectionid.
            SubjectId.clear();
            Subjectlist.clear();
            GetSubject();
        }
    };

    /**
     * Handles the class spinner. A real class starts a section lookup, and the placeholder only
     * resets the id.
     */
    public class ClassOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            try {
                // Choosing "--Select--" leaves the old section list on screen, but GetClassid "0"
                // makes Send stop at "Select Class".
                if (pos == 0) {
                    GetClassid = "0";
                } else {
                    GetClassid = Classid.get(pos);
                    // Section ids and names are cleared before the lookup, so Send reports "Select
                    // Section" until a section is chosen again in the multi-spinner.
                    Sectionid.clear();
                    Sectionlist.clear();
                    GetSectionID = "";
                    GetSectionNAME = "";
                    GetSection();
                }
            } catch (Exception pe) {
                pe.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    public class SectionOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            try {
                if (pos == 0) {
                    GetSectionid = "0";
                } else {
                    GetSectionid = Sectionid.get(pos);
                    SubjectId.clear();
                    Subjectlist.clear();
                    GetSubject();
                }
            } catch (Exception pe) {
                pe.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    /**
     * Handles the subject spinner. A real subject clears the week lists and calls GetWeek to
     * refill them.
     */
    public class SubjectOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            try {
                if (pos == 0) {
                    GetSubjectId = "0";
                } else {
                    GetSubjectId = SubjectId.get(pos);
                    WeekId.clear();
                    WeekList.clear();
                    GetWeek();
                }
            } catch (Exception pe) {
                pe.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    /**
     * Stores the chosen week's weekstart value, or "0" for the placeholder, for Send's check and
     * the save request.
     */
    public class WeekOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            try {
                if (pos == 0) {
                    GetWeekid = "0";
                } else {
                    GetWeekid = WeekId.get(pos);
                }
            } catch (Exception pe) {
                pe.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    /**
     * Only acts on the file picker started with request code 1 when the user actually picked
     * something.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

                Uri uri = data.getData();
                mime = getContext().getContentResolver().getType(uri);

                // A null MIME type is replaced with "application/octet-stream" before splitting on
                // "/", so index 1 exists for that fallback.
                String[] separated = (mime == null ? "application/octet-stream" : mime).split("/");
                String extension = separated[1];
                // The content Uri is turned into a file-system path by FileUtils. The attachment
                // is accepted only if a file exists at that path.
                final String filePath = FileUtils.getRealPath(getContext(), uri);
                File file = new File(filePath);
                Boolean exists = file.exists();
                if (exists) {
                    GetResourceItem = file.getName();
                    // The extension comes from the file name, for example "pdf" from "notes.pdf".
                    // Send later checks it against the allowed types.
                    String fileExtension = MimeTypeMap.getFileExtensionFromUrl(file.toString());

                    GetExtension = fileExtension;
                    // The Base64 result ends up in the static imageEncoded field that SaveHomework
                    // posts, and the return value is not used here.
                    getBase64FromPath(String.valueOf(file));
                    T_FileName.setVisibility(View.VISIBLE);
                    T_FileName.setText(GetResourceItem);

                } else {
                    // The file name label is hidden when no file exists at the resolved path.
                    T_FileName.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "No file found to attache...", Toast.LENGTH_SHORT).show();
                }

        }
    }

    // convert file in string on base 64
    public static String getBase64FromPath(String path) {
        String base64 = "";
        try {
            File file = new File(path);
            // The buffer is the file length plus 100 bytes. Only the byte count that read returns
            // is encoded, so the spare tail is not included in the Base64.
            byte[] buffer = new byte[(int) file.length() + 100];
            @SuppressWarnings("resource")
            int length = new FileInputStream(file).read(buffer);
            // Base64.DEFAULT inserts line breaks into long output, so the posted string contains
            // newlines.
            imageEncoded = Base64.encodeToString(buffer, 0, length,
                    Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * Posts the homework with every selection and the attachment. It is called only from Send
     * after all checks pass and the dialog is shown.
     */
    private void SaveHomework() {

        StringRequest strReq = new StringRequest(Request.Method.POST, URL_SaveHomeWork, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", "Response: " + response.toString());

                try {
                    // Parsing json array response
                    // loop through each json object
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONStatus = jsonResponse.getString("Message");
                    if (JSONStatus.equalsIgnoreCase("Success")) {

                        // After a successful save the text and attachment state are cleared but
                        // the class, section, subject and week choices are kept, so the next entry
                        // can reuse them.
                        EdtHomeWork.setText("");
                        GetResourceItem = "";
                        GetExtension = "";
                        imageEncoded = " ";
                        T_FileName.setVisibility(View.GONE);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "Save Successfully...", Toast.LENGTH_LONG).show();
                    } else if (JSONStatus.equalsIgnoreCase("Error")) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // On "Error" or any other status, the server's own Message text is shown.
                        Toast.makeText(getContext(), JSONStatus, Toast.LENGTH_SHORT).show();
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getContext(), JSONStatus, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getContext(), "Server error...", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getContext(), "Network error...", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();

                params.put("HWEID", "0");
                // GetHomeWork was copied from the text box just before the dialog appeared.
                params.put("Msg", GetHomeWork);
                params.put("FileNameNew", GetResourceItem);
                params.put("CompanyID", aController.getCompanyID(getContext()));
                params.put("SessionID", aController.getcurrentsession(getContext()));
                params.put("ClassID", GetClassid);
                params.put("SubID", GetSubjectId);
                params.put("YearNo", GetYear);
                params.put("MonthID", GetMonth);
                // WeekFirstDate carries the weekstart value picked in the week spinner.
                params.put("WeekFirstDate", GetWeekid);
                params.put("EmpID", aController.getuserID(getContext()));
                // SectionIDs and Sections carry the comma-joined lists built in
                // onSelectedListener, for example "5,7" and "A,B".
                params.put("SectionIDs", GetSectionID);
                params.put("Sections", GetSectionNAME);
                // Either the attachment's Base64 text or the single-space default when no file was
                // chosen.
                params.put("BillImg_str", imageEncoded);
                return params;
            }

        };

        // Queued under the "Homework" tag, separate from the lookup tags.
        AppJsonClass.getInstance(getContext()).addToRequestQueue(strReq, "Homework");


    }
}
