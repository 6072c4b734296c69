/*
 * Lets a teacher pick a class, then a section, then a subject from three chained spinners, and
 * then lists the daily diary entries for that choice. Each row can open an edit screen for that
 * entry. Each spinner is filled by a form POST whose response is a JSON array, and picking a
 * non-placeholder row starts the next request, so control runs onCreate, GetClass, GetSection,
 * GetSubject, GetDailiDiary. Chosen ids are kept in GetClassId, GetSectionId and GetSubjectId, and
 * each later request body reads them. When AUTOFILL is "1", every stage preselects the spinner row
 * whose id matches the id passed in the intent.
 */
package com.belnedor.AllFragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.AllActivity.DailyDiaryEdit;
import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.AppJsonClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcademicPlanner extends AppCompatActivity {

    /**
     * Web service endpoints, one per stage; each receives a POST with form parameters and answers
     * with a JSON array of row objects.
     */
    private static String URL_Class = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/ClassPop_TSVS";
    private static String URL_Section = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/Section_TSVS";
    private static String URL_Subject = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/Subject_TSVS";
    private static String URL_DailyDiaryView = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/ViewDailyDiary_TSVS";

    /**
     * Class, section and subject spinners; each gets an adapter and listener only after its own
     * request succeeds.
     */
    Spinner SpnClass, SpnSection, SpnSubject;
    ListView List_DD;
    /**
     * Heading over the diary list; hidden and shown together with List_DD.
     */
    TextView Tittle;
    Controller appController;
    /**
     * Ids chosen in the spinners; "0" means the placeholder row, and later requests send these
     * values as ClassID, SectionID and Subject.
     */
    String GetClassId, GetSectionId, GetSubjectId;
    /**
     * Progress dialog shared by GetClass and GetDailiDiary; each call replaces the reference with
     * a new dialog.
     */
    ProgressDialog pd;
    /**
     * Holds the Msg of the last row parsed by whichever response arrived most recently; every
     * stage reads it to spot "No Record Found.".
     */
    String JSONStatus;

    /**
     * Label and id lists are parallel: index i of Classlist names the class whose id is at index i
     * of Classid, and the same holds for section and subject pairs.
     */
    ArrayList<String> Classlist = new ArrayList<>();
    ArrayList<String> Classid = new ArrayList<>();
    ArrayList<String> Sectionlist = new ArrayList<>();
    ArrayList<String> Sectionid = new ArrayList<>();
    ArrayList<String> Subjectlist = new ArrayList<>();
    ArrayList<String> SubjectId = new ArrayList<>();
    /**
     * Parallel lists for the diary entries, one value per entry at the same index in every list;
     * the adapter reads the visible fields and the edit button reads the rest.
     */
    ArrayList<String> DD_Date = new ArrayList<>();
    ArrayList<String> DD_Class = new ArrayList<>();
    ArrayList<String> DD_Section = new ArrayList<>();
    ArrayList<String> DD_Subject = new ArrayList<>();
    ArrayList<String> DD_Chapter = new ArrayList<>();
    ArrayList<String> DD_Topic = new ArrayList<>();
    ArrayList<String> DD_SubTopic = new ArrayList<>();
    ArrayList<String> DD_period = new ArrayList<>();

    ArrayList<String> DD_SubjectId = new ArrayList<>();
    ArrayList<String> DD_ChapterId = new ArrayList<>();
    ArrayList<String> DD_Id = new ArrayList<>();
    ArrayList<String> DD_TopicId = new ArrayList<>();
    ArrayList<String> DD_SubTopicId = new ArrayList<>();
    ArrayList<String> DD_Remarks = new ArrayList<>();
    ArrayList<String> DD_ClassTypeId = new ArrayList<>();
    ArrayList<String> DD_TopicComplete = new ArrayList<>();
    ArrayList<String> DD_LessonCancel = new ArrayList<>();
    ArrayList<String> DD_Reason = new ArrayList<>();
    ArrayList<String> DD_ResourceType = new ArrayList<>();

    /**
     * Preset ids from the intent, used only when AutoFill is "1"; onCreate overwrites AutoFill
     * with the intent extra.
     */
    String FillClass="", FillSection="", FillSubject="", AutoFill="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_academic_planner);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        appController = (Controller) getApplicationContext();
        Boolean isInternetPresent = appController.isInternetOn();
        if (!isInternetPresent) {
            appController.showAlertDialog(getApplicationContext(), "Internet Connection Error.", "Please Connect to Internet Connection", false);
        } else {
            SpnClass = (Spinner) findViewById(R.id.spn_class);
            SpnSection = (Spinner) findViewById(R.id.spn_section);
            SpnSubject = (Spinner) findViewById(R.id.spn_subject);
            List_DD = (ListView) findViewById(R.id.list_dd);
            Tittle = (TextView) findViewById(R.id.txt_tittle);

            // Only an AUTOFILL extra equal to "1" (case ignored) reads the CLASSID, SECTIONID and
            // SUBJECTID presets; otherwise the Fill fields stay empty.
            Intent in=getIntent();
            AutoFill=in.getStringExtra("AUTOFILL");
            if(AutoFill.equalsIgnoreCase("1")){
                FillClass=in.getStringExtra("CLASSID");
                FillSection=in.getStringExtra("SECTIONID");
                FillSubject=in.getStringExtra("SUBJECTID");
            }

            GetClass();
        }
    }

    /**
     * Loads the class list under a blocking progress dialog, then fills SpnClass and attaches the
     * listener that starts the section stage. Every exit path closes the dialog: success, "No
     * Record Found.", bad JSON, or a Volley error.
     */
    private void GetClass() {

        pd = new ProgressDialog(this);
        pd.setTitle("Loading");
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();

        StringRequest req = new StringRequest(Request.Method.POST, URL_Class,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray array = new JSONArray(response);
                            // The placeholder at index 0, with id "0", keeps each spinner position
                            // equal to the matching Classid index. For example, two classes A and
                            // B give Classlist [--Select--, A, B] and Classid [0, idA, idB], so
                            // position 2 maps to idB.
                            Classlist.add(0, "--Select--");
                            Classid.add(0, "0");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject reader = array.getJSONObject(i);
                                String msg = reader.getString("Msg");
                                String classid = reader.getString("ClassSemID");
                                String classname = reader.getString("ClassSemName");

                                // Overwritten on every row, so the check after the loop sees only
                                // the last row's Msg.
                                JSONStatus = msg;
                                Classlist.add(classname);
                                Classid.add(classid);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                if (pd != null)
                                    pd.dismiss();
                                Toast.makeText(getApplicationContext(), "No class found...", Toast.LENGTH_SHORT).show();
                            } else {
                                if (pd != null)
                                    pd.dismiss();
                                // The same layout is used for the closed spinner and for its
                                // drop-down rows.
                                ArrayAdapter<String> sdd_class = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Classlist);
                                sdd_class.setDropDownViewResource(R.layout.spinner_item);
                                SpnClass.setAdapter(sdd_class);

                                // Picks the row whose id matches the intent's class id. The
                                // listener is attached afterwards, and the spinner still reports
                                // this selection to it, which starts the section request without
                                // user input.
                                if(AutoFill.equalsIgnoreCase("1")){
                                    int index=Classid.indexOf(FillClass);
                                    SpnClass.setSelection(index);
                                }
                                SpnClass.setOnItemSelectedListener(new ClassOnItemSelectedListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                            if (pd != null)
                                pd.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                if (pd != null)
                    pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("CompanyId", appController.getCompanyID(getApplicationContext()));
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                return params;
            }
        };

        // Queues the request on the shared queue from AppJsonClass; the listeners above run when
        // it finishes.
        AppJsonClass.getInstance(getApplicationContext()).

                addToRequestQueue(req, "Class");
    }

    /**
     * Turns a class pick into a section request. Picking the placeholder only resets GetClassId to
     * "0"; it leaves the section spinner and the diary list as they are.
     */
    public class ClassOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                if (pos == 0) {
                    GetClassId = "0";

                } else {
                    GetClassId = Classid.get(pos);

                    // GetSection appends to these lists, so they are emptied first. Without this,
                    // sections of the previous class would stay in the spinner and the indices
                    // would no longer match the ids.
                    Sectionlist.clear();
                    Sectionid.clear();

                    // Entries for the old selection are hidden until a new subject is chosen.
                    List_DD.setVisibility(View.GONE);
                    Tittle.setVisibility(View.GONE);

                    GetSection();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }


        }

        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    /**
     * Fetches the sections of the class in GetClassId and fills SpnSection, preselecting
     * FillSection under AutoFill. It shows no progress dialog, and failures only show a toast.
     */
    private void GetSection() {


        StringRequest req = new StringRequest(Request.Method.POST, URL_Section,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray array = new JSONArray(response);

                            // The same placeholder pairing as for classes keeps spinner positions
                            // aligned with Sectionid.
                            Sectionlist.add(0, "--Select--");
                            Sectionid.add(0, "0");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject reader = array.getJSONObject(i);
                                String msg = reader.getString("Msg");
                                String sectionid = reader.getString("SectionID");
                                String section = reader.getString("SectionName");

                                JSONStatus = msg;
                                Sectionlist.add(section);
                                Sectionid.add(sectionid);

                            }
                            // When the status is "No Record Found.", the spinner keeps its
                            // previous adapter and gets no listener, so the subject stage cannot
                            // start.
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                Toast.makeText(getApplicationContext(), "No Section found...", Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayAdapter<String> sdd_section = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Sectionlist);
                                SpnSection.setAdapter(sdd_section);

                                if(AutoFill.equalsIgnoreCase("1")){
                                    int index=Sectionid.indexOf(FillSection);
                                    SpnSection.setSelection(index);
                                }

                                SpnSection.setOnItemSelectedListener(new SectionOnItemSelectedListener());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Sends only the employee and the chosen class; GetClassId is read when the body
                // is built, after the class listener has set it.
                Map<String, String> params = new HashMap<>();
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("ClassID", GetClassId);
                return params;
            }
        };

        AppJsonClass.getInstance(getApplicationContext()).

                addToRequestQueue(req, "Section");
    }

    /**
     * Turns a section pick into a subject request, emptying the subject lists first because
     * GetSubject appends to them; the placeholder row only sets the id to "0".
     */
    public class SectionOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                if (pos == 0) {
                    GetSectionId = "0";

                } else {
                    GetSectionId = Sectionid.get(pos);

                    Subjectlist.clear();
                    SubjectId.clear();

                    List_DD.setVisibility(View.GONE);
                    Tittle.setVisibility(View.GONE);

                    GetSubject();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {


        }
    }

    /**
     * Fetches subjects for the chosen class and section and fills SpnSubject, with AutoFill
     * preselecting FillSubject so the diary request can start on its own.
     */
    private void GetSubject() {


        StringRequest req = new StringRequest(Request.Method.POST, URL_Subject,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray array = new JSONArray(response);

                            // The placeholder row at index 0 keeps SubjectId aligned with spinner
                            // positions, as for the other two spinners.
                            Subjectlist.add(0, "--Select--");
                            SubjectId.add(0, "0");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject reader = array.getJSONObject(i);
                                String msg = reader.getString("Msg");
                                String subject_id = reader.getString("SubjectID");
                                String subject = reader.getString("SubjectName");

                                JSONStatus = msg;
                                Subjectlist.add(subject);
                                SubjectId.add(subject_id);

                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                Toast.makeText(getApplicationContext(), "No Subject found...", Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayAdapter<String> sdd_subject = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Subjectlist);
                                SpnSubject.setAdapter(sdd_subject);

                                if(AutoFill.equalsIgnoreCase("1")){
                                    int index=SubjectId.indexOf(FillSubject);
                                    SpnSubject.setSelection(index);
                                }

                                SpnSubject.setOnItemSelectedListener(new SubjectOnItemSelectedListener());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Sends both earlier selections plus session and company, so it relies on
                // GetClassId and GetSectionId already being set by the earlier listeners.
                Map<String, String> params = new HashMap<>();
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("ClassID", GetClassId);
                params.put("SectionID", GetSectionId);
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));
                return params;
            }
        };

        AppJsonClass.getInstance(getApplicationContext()).

                addToRequestQueue(req, "Subject");
    }

    /**
     * Turns a subject pick into a diary request. All nineteen DD_ lists are emptied first because
     * GetDailiDiary appends to them and the adapter reads every list by the same index.
     */
    public class SubjectOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                if (pos == 0) {
                    GetSubjectId = "0";

                } else {
                    GetSubjectId = SubjectId.get(pos);
                    DD_Date.clear();
                    DD_Class.clear();
                    DD_Section.clear();
                    DD_Subject.clear();
                    DD_Chapter.clear();
                    DD_Topic.clear();
                    DD_SubTopic.clear();
                    DD_period.clear();
                    DD_Id.clear();
                    DD_SubjectId.clear();
                    DD_ChapterId.clear();
                    DD_TopicId.clear();
                    DD_SubTopicId.clear();
                    DD_Remarks.clear();
                    DD_ClassTypeId.clear();
                    DD_TopicComplete.clear();
                    DD_LessonCancel.clear();
                    DD_Reason.clear();
                    DD_ResourceType.clear();


                    GetDailiDiary();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {


        }
    }

    /**
     * Fetches the diary entries for the chosen class, section and subject under a progress dialog,
     * and fills the parallel DD_ lists from each row. It then shows the list with a new adapter,
     * or hides it when the status says no record.
     */
    private void GetDailiDiary() {

        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();

        StringRequest req = new StringRequest(Request.Method.POST, URL_DailyDiaryView,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray array = new JSONArray(response);

                            // Unlike the spinner lists, no placeholder is added here, so row i of
                            // the list view is entry i of every DD_ list.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject reader = array.getJSONObject(i);
                                // Every key is read with getString, so a row missing any one of
                                // them throws JSONException and sends control to the catch block,
                                // which shows "Server error...".
                                String msg = reader.getString("Msg");
                                String date = reader.getString("EntryDate");
                                String class_name = reader.getString("ClassSemName");
                                String section_name = reader.getString("SectionName");
                                String subject = reader.getString("Subject");
                                String chapter = reader.getString("Chapter");
                                String topic = reader.getString("Topic");
                                String subtopic = reader.getString("SubTopicName");
                                String period = reader.getString("Period");
                                String ddid = reader.getString("DDID");

                                String subjectId = reader.getString("SubjectID");
                                String chapterId = reader.getString("ChapterID");
                                String topicId = reader.getString("TopicID");
                                String subTopicId = reader.getString("SubTopicID");
                                String remarks = reader.getString("Remarks");
                                String classTypeId = reader.getString("ClassTypeID");
                                String topicComplete = reader.getString("TopicComplete");
                                String lessonCancel = reader.getString("LessonCancelled");
                                String reason = reader.getString("Reason");
                                String resourceType = reader.getString("ResourceType");

                                JSONStatus = msg;
                                DD_Date.add(date);
                                DD_Class.add(class_name);
                                DD_Section.add(section_name);
                                DD_Subject.add(subject);
                                DD_Chapter.add(chapter);
                                DD_Topic.add(topic);
                                DD_SubTopic.add(subtopic);
                                DD_period.add(period);
                                DD_Id.add(ddid);

                                DD_SubjectId.add(subjectId);
                                DD_ChapterId.add(chapterId);
                                DD_TopicId.add(topicId);
                                DD_SubTopicId.add(subTopicId);
                                DD_Remarks.add(remarks);
                                DD_ClassTypeId.add(classTypeId);
                                DD_TopicComplete.add(topicComplete);
                                DD_LessonCancel.add(lessonCancel);
                                DD_Reason.add(reason);
                                DD_ResourceType.add(resourceType);
                            }

                            // The check uses the Msg of the last row, as set inside the loop; on a
                            // match the list and heading are hidden again.
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                if (pd != null)
                                    pd.dismiss();
                                Toast.makeText(getApplicationContext(), "No record found...", Toast.LENGTH_SHORT).show();
                                List_DD.setVisibility(View.GONE);
                                Tittle.setVisibility(View.GONE);

                            } else {
                                List_DD.setVisibility(View.VISIBLE);
                                Tittle.setVisibility(View.VISIBLE);
                                // A fresh adapter is made on each load; it reads the DD_ lists
                                // directly, so it relies on them not changing while they are
                                // shown.
                                GetDailyDairy adater = new GetDailyDairy();
                                List_DD.setAdapter(adater);

                                if (pd != null)
                                    pd.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                            pd.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // The subject id goes under the key "Subject", not "SubjectID" as in the other
                // requests.
                Map<String, String> params = new HashMap<>();
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("ClassID", GetClassId);
                params.put("SectionID", GetSectionId);
                params.put("Subject", GetSubjectId);
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                return params;
            }

        };

        AppJsonClass.getInstance(getApplicationContext()).

                addToRequestQueue(req, "DailyDiary");
    }

    /**
     * List adapter that draws one diary entry per row from the parallel DD_ lists. Each row's
     * button opens DailyDiaryEdit with all of that entry's fields.
     */
    class GetDailyDairy extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public GetDailyDairy() {

            layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // The row count comes from DD_Date alone; the other lists have the same size because
            // the response loop adds to all of them together.
            return DD_Date.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed as an Integer, rather than an entry object;
            // callers must look values up in the DD_ lists.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new row only when it
            // does not; the text is reset below for every position.
            if (convertView == null)
                convertView = layoutInflater.inflate(R.layout.row_dailydiaryview, null);

            TextView Date = (TextView) convertView.findViewById(R.id.txt_date);
            TextView Period = (TextView) convertView.findViewById(R.id.txt_period);
            TextView Chapter = (TextView) convertView.findViewById(R.id.txt_chapter);
            TextView Topic = (TextView) convertView.findViewById(R.id.txt_topic);
            TextView SubTopic = (TextView) convertView.findViewById(R.id.txt_subtopic);
            Button dailydairy = (Button) convertView.findViewById(R.id.btn_daily);

            Date.setText("Date : " + DD_Date.get(position));
            Period.setText(DD_period.get(position));
            Chapter.setText(DD_Chapter.get(position));
            Topic.setText(DD_Topic.get(position));
            SubTopic.setText(DD_SubTopic.get(position));

            // A new listener is set on each bind, and position is final, so a recycled row's
            // button always opens the entry it currently shows.
            dailydairy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Class and section are passed as the names read from ClassSemName and
                    // SectionName, while subject, chapter, topic and subtopic are passed as ids.
                    // PERIODID carries the same Period value shown in the row.
                    Intent in = new Intent(getApplicationContext(), DailyDiaryEdit.class);
                    // AUTOFILL "1" passes the extras below to DailyDiaryEdit for prefilling.
                    in.putExtra("AUTOFILL","1");
                    in.putExtra("CLASS", DD_Class.get(position));
                    in.putExtra("SECTION", DD_Section.get(position));
                    in.putExtra("SUBJECTID", DD_SubjectId.get(position));
                    in.putExtra("DATE", DD_Date.get(position));
                    in.putExtra("PERIODID", DD_period.get(position));
                    in.putExtra("CHAPTERID", DD_ChapterId.get(position));
                    in.putExtra("TOPICID", DD_TopicId.get(position));
                    in.putExtra("SUBTOPICID", DD_SubTopicId.get(position));
                    in.putExtra("CLASSTYPEID", DD_ClassTypeId.get(position));
                    in.putExtra("REMARKS", DD_Remarks.get(position));
                    in.putExtra("TOPICCOM", DD_TopicComplete.get(position));
                    in.putExtra("LESSONCANCEL", DD_LessonCancel.get(position));
                    in.putExtra("REASON", DD_Reason.get(position));
                    in.putExtra("RESOURCETYPE", DD_ResourceType.get(position));
                    in.putExtra("DDID", DD_Id.get(position));
                    startActivity(in);
                    // This screen closes after starting the editor, so going back does not return
                    // to the stale list.
                    finish();
                }
            });

            return convertView;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
