/*
 * Lets the user pick a class and then a subject, loads the lesson plan rows for that pair from a
 * web service, and opens LessonPlan to edit an existing plan or create a new one. Control runs as
 * a chain: onCreate calls GetClass, choosing a class calls GetSubject, and choosing a subject
 * calls GetLessonPlanList, which fills the list. Each request is a Volley form POST. Its response
 * handler appends to ArrayList fields that are shared with the spinners and the list adapter. When
 * the AUTOFILL extra is "1", the IDs passed in the intent preselect the class and subject
 * spinners.
 */
package com.belnedor.AllActivity;

import android.app.ProgressDialog;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.AppJsonClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonPlanList extends AppCompatActivity {
    Spinner SpnClass, SpnSubject;
    ListView ListLessonPlan;
    ProgressDialog pd;
    /**
     * FillClassId, FillSectionId and FillSubjectId hold IDs from the launching intent and are set
     * only when AutoFill is "1". GetClassId and GetSubjectId hold the current spinner choices and
     * are sent as request parameters.
     */
    String FillClassId = "", FillSectionId = "", FillSubjectId = "", GetClassId, GetClassTypeId, GetSectionId, GetSubjectId;
    Controller appController;
    /**
     * "1" means the class and subject spinners should be preselected from the intent IDs. onCreate
     * overwrites this with the AUTOFILL extra.
     */
    String AutoFill = "1";
    String GetChapterId, GetTopicId, GetSubTopicId,GetPeriodId;
    String GetResourceId = "0";
    /**
     * Holds the Msg field of the last element of the most recent response. Each handler compares
     * it to "No Record Found." to tell an empty result from real rows.
     */
    String JSONStatus;
    //Auto Fill Class
    ArrayList<String> Classlist = new ArrayList<String>();
    /**
     * Parallel to Classlist: the ID at index i belongs to the name at index i. Index 0 is the "0"
     * placeholder added in GetClass.
     */
    ArrayList<String> Classid = new ArrayList<String>();
    //AutofillSection
    ArrayList<String> Sectionlist = new ArrayList<String>();
    ArrayList<String> Sectionid = new ArrayList<String>();
    //Auto Fill Subject
    ArrayList<String> Subjectlist = new ArrayList<String>();
    /**
     * Parallel to Subjectlist. It is cleared when a class is chosen and refilled by GetSubject
     * with "0" at index 0.
     */
    ArrayList<String> SubjectId = new ArrayList<String>();
    //Auto Fill View Lesson Plan
    ArrayList<String> LChapter = new ArrayList<String>();
    /**
     * The lesson plan lists from here down are parallel: index i in each list describes row i of
     * the list view. GetLessonPlanList appends one entry to every list for each response element,
     * and SubjectOnItemSelectedListener clears all of them before a new load.
     */
    ArrayList<String> LChapterId = new ArrayList<String>();
    ArrayList<String> LTopic = new ArrayList<String>();
    ArrayList<String> LTopicId = new ArrayList<String>();
    ArrayList<String> LSubTopic = new ArrayList<String>();
    ArrayList<String> LSubTopicId = new ArrayList<String>();
    ArrayList<String> LLPStatus = new ArrayList<String>();
    ArrayList<String> LessonPlanId = new ArrayList<String>();
    ArrayList<String> LessonPlanDtId = new ArrayList<String>();
    ArrayList<String> LClassId = new ArrayList<String>();
    ArrayList<String> LSubjectId = new ArrayList<String>();
    ArrayList<String> LPeriodNo = new ArrayList<String>();
    ArrayList<String> LLearningOutcomes = new ArrayList<String>();
    ArrayList<String> LMethodology = new ArrayList<String>();
    ArrayList<String> LActivity = new ArrayList<String>();
    ArrayList<String> LImportantKeywordsandOthers = new ArrayList<String>();
    ArrayList<String> LLessonPlanResourceFile = new ArrayList<String>();

    /**
     * Endpoint for the lesson plan rows of one class and subject. The three endpoints below serve
     * the class list, the section list and the subject list.
     */
    private static String URL = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/ViewLessonPlan_TSVS";
    private static String URL_Class = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/ClassPop_TSVS";
    private static String URL_Section = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/Section_TSVS";
    private static String URL_Subject = "https://portal.school.example/AccSoftMobFaculty/AccSoftWebSRV/IsUserExistJosn.asmx/LPSubject_TSVS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_planlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        appController = (Controller) getApplicationContext();
        SpnClass = (Spinner) findViewById(R.id.spn_class);
        SpnSubject = (Spinner) findViewById(R.id.spn_subject);
        ListLessonPlan = (ListView) findViewById(R.id.list_lessonplan);
        Intent in = getIntent();
        AutoFill = in.getStringExtra("AUTOFILL");
        // The class, section and subject extras are read only in autofill mode. Otherwise the Fill
        // IDs keep their empty defaults, and FillSectionId is later passed to LessonPlan as an
        // empty string.
        if (AutoFill.equalsIgnoreCase("1")) {
            FillClassId = in.getStringExtra("CLASS");
            FillSectionId = in.getStringExtra("SECTION");
            FillSubjectId = in.getStringExtra("SUBJECTID");
        }
        // Only the class request starts here. The subject and lesson plan requests follow from
        // spinner selections.
        GetClass();
    }

    //Class List
    private void GetClass() {

        // The non-cancelable dialog blocks the screen until the class response or error arrives.
        // Every branch of both callbacks dismisses it.
        pd = new ProgressDialog(LessonPlanList.this);
        pd.setTitle("Loading");
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_Class,
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.d("TAG", "Response: " + response.toString());
                        try
                        {

                            // A response that is not a JSON array throws JSONException, which the
                            // catch below turns into a "Server error..." toast.
                            JSONArray arr = new JSONArray(response);
                            // The placeholder at index 0 keeps spinner positions aligned with
                            // Classid. For example, two returned classes give Classlist
                            // ["--Select--", A, B] and Classid ["0", idA, idB], so picking B at
                            // position 2 maps to Classid.get(2) = idB.
                            Classlist.add(0, "--Select--");
                            Classid.add(0, "0");
                            for (int i = 0; i < arr.length(); i++)
                            {
                                JSONObject obt = arr.getJSONObject(i);
                                String Msg = obt.getString("Msg");
                                String ClassSemId = obt.getString("ClassSemID");
                                String ClassName = obt.getString("ClassSemName");
                                JSONStatus = Msg;
                                Classlist.add(ClassName);
                                Classid.add(ClassSemId);
                            }
                            // Only the Msg of the final element is checked. The empty case is
                            // recognised when the server's last row carries "No Record Found.",
                            // and then the spinner gets no adapter or listener.
                            if (JSONStatus.equalsIgnoreCase("No Record Found."))
                            {
                                if (pd != null)
                                {
                                    pd.dismiss();
                                }
                                Toast.makeText(getApplicationContext(), "No class found...", Toast.LENGTH_SHORT).show();
                            } else {
                                if (pd != null) {
                                    pd.dismiss();
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Classlist);
                                adapter.setDropDownViewResource(R.layout.spinner_item);
                                SpnClass.setAdapter(adapter);
                                // In autofill mode, the position of the passed class ID in Classid
                                // becomes the spinner selection, with the placeholder counted at
                                // index 0.
                                if (AutoFill.equalsIgnoreCase("1"))
                                {
                                    int index = Classid.indexOf(FillClassId);
                                    SpnClass.setSelection(index);
                                }
                                // The listener is attached only on a successful load. Choosing a
                                // real class through it is what triggers GetSubject.
                                SpnClass.setOnItemSelectedListener(new ClassOnItemSelectedListener());
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                            if (pd != null)
                            {
                                pd.dismiss();
                            }
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                if (pd != null) {
                    pd.dismiss();
                }
            }
        })
        {
            // Volley calls this when it builds the POST body and sends the map as form fields. The
            // employee, company and session values are read from appController each time.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("CompanyId", appController.getCompanyID(getApplicationContext()));
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                return params;
            }
        };
        // The string "Class" is the tag the request is queued under.
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest, "Class");
    }

    /**
     * Loads subjects for the class in GetClassId. It is called only from
     * ClassOnItemSelectedListener, which clears Subjectlist and SubjectId first, so the
     * placeholder inserted below lands at index 0 of empty lists. Unlike GetClass, no progress
     * dialog is shown.
     */
    private void GetSubject() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL_Subject,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {

                            JSONArray arr = new JSONArray(response);
                            // Same placeholder scheme as the class list: position 0 is
                            // "--Select--" with ID "0", and real subjects start at position 1.
                            Subjectlist.add(0, "--Select--");
                            SubjectId.add(0, "0");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obt = arr.getJSONObject(i);
                                String Msg = obt.getString("Msg");
                                String SubjectID = obt.getString("SubjectID");
                                String SubjectName = obt.getString("SubjectName");
                                JSONStatus = Msg;
                                Subjectlist.add(SubjectName);
                                SubjectId.add(SubjectID);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                Toast.makeText(getApplicationContext(), "No Subject found...", Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Subjectlist);
                                SpnSubject.setAdapter(adapter);
                                // Autofill selects the passed subject ID's position in SubjectId.
                                // The subject listener attached next then reacts to that choice.
                                if (AutoFill.equalsIgnoreCase("1")) {
                                    int index = SubjectId.indexOf(FillSubjectId);
                                    SpnSubject.setSelection(index);
                                }
                                SpnSubject.setOnItemSelectedListener(new SubjectOnItemSelectedListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();

                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                // GetClassId was set by the class listener from the selected spinner position
                // before this request was queued.
                params.put("ClassID",GetClassId);
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));
                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest, "Subject");
    }
    /**
     * Loads the lesson plan rows for the chosen class and subject into the parallel lists. Its
     * caller clears those lists first, because this handler only appends.
     */
    private void GetLessonPlanList() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {

                            JSONArray arr = new JSONArray(response);
                            // All getString calls for an element run before any add. A missing key
                            // therefore throws before that element touches a list, and the lists
                            // stay the same length even when parsing stops partway.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obt = arr.getJSONObject(i);
                                String Msg = obt.getString("Msg");
                                String LessonPlanID = obt.getString("LessonPlanID");
                                String LessonPlanDtID = obt.getString("LessonPlanDtID");
                                String ClassID = obt.getString("ClassID");
                                String SubjectID = obt.getString("SubjectID");
                                String ChapterID = obt.getString("ChapterID");
                                String Chapter = obt.getString("Chapter");
                                String TopicID = obt.getString("TopicID");
                                String Topic = obt.getString("Topic");
                                String SubTopicID = obt.getString("SubTopicID");
                                String SubTopic = obt.getString("SubTopic");
                                String TopicComplete = obt.getString("TopicComplete");
                                String LPStatus = obt.getString("Status");
                                String PeriodNo = obt.getString("PeriodsRequired");
                                String LearningOutcomes = obt.getString("LearningOutcomes");
                                String Methodology = obt.getString("Methodology");
                                String Activity = obt.getString("Activity");
                                String ImportantKeywordsandOthers = obt.getString("ImportantKeywordsandOthers");
                                String LessonPlanResourceFile = obt.getString("LessonPlanResourceFile");
                                JSONStatus=Msg;
                                LessonPlanId.add(LessonPlanID);
                                LessonPlanDtId.add(LessonPlanDtID);
                                LClassId.add(ClassID);
                                LSubjectId.add(SubjectID);
                                LChapterId.add(ChapterID);
                                LChapter.add(Chapter);
                                LTopicId.add(TopicID);
                                LTopic.add(Topic);
                                LSubTopicId.add(SubTopicID);
                                LSubTopic.add(SubTopic);
                                LLPStatus.add(LPStatus);
                                LPeriodNo.add(PeriodNo);
                                LLearningOutcomes.add(LearningOutcomes);
                                LMethodology.add(Methodology);
                                LActivity.add(Activity);
                                LImportantKeywordsandOthers.add(ImportantKeywordsandOthers);
                                LLessonPlanResourceFile.add(LessonPlanResourceFile);
                            }
                            // A "No Record Found." result hides the list rather than showing an
                            // adapter over rows that carry that message.
                            if(JSONStatus.equalsIgnoreCase("No Record Found."))
                            {
                                if (pd != null) {
                                    pd.dismiss();
                                }
                                Toast.makeText(getApplicationContext(), "No record found.", Toast.LENGTH_SHORT).show();
                                ListLessonPlan.setVisibility(View.GONE);
                            }
                            else {
                                ListLessonPlan.setVisibility(View.VISIBLE);
                                // A new adapter is created on each load. It reads the shared lists
                                // directly, so its row count is whatever the handler just
                                // appended.
                                ListLessonPlan.setAdapter(new SetLessonPlan());
                                if (pd != null) {
                                    pd.dismiss();
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure here is only printed: no toast is shown and the
                            // dialog is not dismissed from this catch.
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage() == null ? "Network error..." : error.getMessage(), Toast.LENGTH_LONG).show();
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                // The IDs come from the two spinner listeners. GetSubjectId is set just before
                // this request is queued.
                params.put("ClassID",GetClassId);
                params.put("SubjectID", GetSubjectId);
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest, "LessonPlan");
    }

    /**
     * The action bar's up arrow behaves like the back button and closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;

    }
    /**
     * Builds one row per lesson plan entry from the parallel lists, reading by position. Each
     * row's button opens LessonPlan in edit mode or create mode.
     */
    class SetLessonPlan extends BaseAdapter {
        private LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);

        public SetLessonPlan() {
        }

        @Override
        public int getCount() {

            // LChapter sets the row count. Every list is filled in the same loop iteration, so all
            // lists have this length.
            return LChapter.size();
        }

        @Override
        public Object getItem(int position) {
            // The item is the position itself. Callers look row data up in the parallel lists by
            // this index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            // Rows are recycled through convertView, so every text and the button label are set
            // again on each call. Otherwise a reused row would show another row's values.
            View view = convertView;
            if (view == null) {

                view = layoutInflater.inflate(R.layout.row_lessonplan, null);
            }

            TextView Chapter = (TextView) view.findViewById(R.id.txt_chapter);
            TextView Topic = (TextView) view.findViewById(R.id.txt_topic);
            TextView SubTopic = (TextView) view.findViewById(R.id.txt_subtopic);
            TextView LPStatus = (TextView) view.findViewById(R.id.txt_status);
            Button BtnEditOrCreate= (Button) view.findViewById(R.id.btn_lp);
            // "Edit" is set first and then replaced when the status is not "LP Created". This
            // resets a recycled row that last showed "Create New".
            BtnEditOrCreate.setText("Edit");
            Chapter.setText(LChapter.get(pos));
            Topic.setText(LTopic.get(pos));
            SubTopic.setText(LSubTopic.get(pos));
            LPStatus.setText(LLPStatus.get(pos));
            // The button label and the click branch use the same status test, so the label always
            // matches the mode that opens.
            if (!LLPStatus.get(pos).equalsIgnoreCase("LP Created"))
            {
                BtnEditOrCreate.setText("Create New");
            }
            // pos is final, so each click listener reads the entries of the row it was bound to.
            BtnEditOrCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With status "LP Created", the stored plan content is forwarded and ISEDIT is
                    // "1". SECTIONID comes from the intent, not from the row data.
                    if (LLPStatus.get(pos).equalsIgnoreCase("LP Created"))
                    {
                        Intent in = new Intent(getApplicationContext(), LessonPlan.class);
                        in.putExtra("LPID",LessonPlanId.get(pos));
                        in.putExtra("LPDTID",LessonPlanDtId.get(pos));
                        in.putExtra("CLASSID",LClassId.get(pos));
                        in.putExtra("SECTIONID",FillSectionId);
                        in.putExtra("SUBJECTID",LSubjectId.get(pos));
                        in.putExtra("CHAPTER",LChapter.get(pos));
                        in.putExtra("CHAPTERID",LChapterId.get(pos));
                        in.putExtra("TOPIC",LTopic.get(pos));
                        in.putExtra("TOPICID",LTopicId.get(pos));
                        in.putExtra("SUBTOPIC",LSubTopic.get(pos));
                        in.putExtra("SUBTOPICID",LSubTopicId.get(pos));
                        in.putExtra("LEARING",LLearningOutcomes.get(pos));
                        in.putExtra("METHO",LMethodology.get(pos));
                        in.putExtra("ACTIVITY",LActivity.get(pos));
                        in.putExtra("IMP",LImportantKeywordsandOthers.get(pos));
                        in.putExtra("PERIODNO",LPeriodNo.get(pos));
                        in.putExtra("RESOURCEFILE",LLessonPlanResourceFile.get(pos));
                        in.putExtra("AUTOFILL","1");
                        in.putExtra("ISEDIT","1");
                        startActivity(in);
                        // Finishing this screen removes it from the back stack, so leaving
                        // LessonPlan does not return to a stale list.
                        finish();
                    }
                    else
                    {
                        // Create mode still forwards the row's IDs and chapter, topic and subtopic
                        // names, but sends empty content fields and ISEDIT "0". AUTOFILL is "1" in
                        // both branches.
                        Intent in = new Intent(getApplicationContext(), LessonPlan.class);
                        in.putExtra("LPID",LessonPlanId.get(pos));
                        in.putExtra("LPDTID",LessonPlanDtId.get(pos));
                        in.putExtra("CLASSID",LClassId.get(pos));
                        in.putExtra("SECTIONID",FillSectionId);
                        in.putExtra("SUBJECTID",LSubjectId.get(pos));
                        in.putExtra("CHAPTER",LChapter.get(pos));
                        in.putExtra("CHAPTERID",LChapterId.get(pos));
                        in.putExtra("TOPIC",LTopic.get(pos));
                        in.putExtra("TOPICID",LTopicId.get(pos));
                        in.putExtra("SUBTOPIC",LSubTopic.get(pos));
                        in.putExtra("SUBTOPICID",LSubTopicId.get(pos));
                        in.putExtra("LEARING","");
                        in.putExtra("METHO","");
                        in.putExtra("ACTIVITY","");
                        in.putExtra("IMP","");
                        in.putExtra("PERIODNO","");
                        in.putExtra("RESOURCEFILE","");
                        in.putExtra("AUTOFILL","1");
                        in.putExtra("ISEDIT","0");
                        startActivity(in);
                        finish();
                    }
                }
            });


            return view;

        }

    }

    /**
     * Handles class choices. Position 0, the placeholder, records "0" and loads nothing. Any other
     * position records the class ID and reloads subjects.
     */
    public class ClassOnItemSelectedListener implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
        {
            try {
                if (pos == 0) {
                    GetClassId = "0";
                } else {
                    GetClassId = Classid.get(pos);
                    // The subject lists must be emptied because GetSubject inserts the placeholder
                    // at index 0 and appends. Without this, subjects from the previously chosen
                    // class would remain and shift positions against SubjectId.
                    Subjectlist.clear();
                    SubjectId.clear();
                    // The list is hidden until a subject is chosen for the new class. The lesson
                    // plan lists themselves are only cleared by the subject listener.
                    ListLessonPlan.setVisibility(View.GONE);
                    GetSubject();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }
    /**
     * Handles subject choices the same way. The placeholder records "0", and a real subject clears
     * every lesson plan list before requesting new rows.
     */
    public class SubjectOnItemSelectedListener implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
        {
            try {
                if (pos == 0) {
                    GetSubjectId = "0";
                } else {
                    GetSubjectId = SubjectId.get(pos);
                    // All lesson plan lists are cleared together to keep them parallel. If one
                    // were skipped, GetLessonPlanList would append to it and its indices would no
                    // longer match the other lists.
                    LessonPlanId.clear();
                    LessonPlanDtId.clear();
                    LClassId.clear();
                    LSubjectId.clear();
                    LChapterId.clear();
                    LChapter.clear();
                    LTopicId.clear();
                    LTopic.clear();
                    LSubTopicId.clear();
                    LSubTopic.clear();
                    LLPStatus.clear();
                    LPeriodNo.clear();
                    LLearningOutcomes.clear();
                    LMethodology.clear();
                    LActivity.clear();
                    LImportantKeywordsandOthers.clear();
                    LLessonPlanResourceFile.clear();
                    // The request reads GetSubjectId, which is assigned above, and GetClassId,
                    // which was assigned when the class was chosen.
                    GetLessonPlanList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }
}
