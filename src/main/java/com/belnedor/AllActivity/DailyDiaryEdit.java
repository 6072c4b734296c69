/*
 * Edits one existing daily diary entry: a form of chained spinners, a date field, remarks, a
 * reason field and two mutually exclusive flags, saved by a form-encoded POST to a web service.
 * Loading runs as a chain. onCreate requests class types, then a class-type selection requests
 * periods, a period selection requests classes, and each later selection (section, subject,
 * chapter, topic) clears the next level's lists and fetches them. When the launching intent
 * carries AUTOFILL "1", each response preselects the entry's stored value, so the chain walks down
 * to the saved record by itself. Save requires class through topic, derives weekday, month and
 * year from the date text, posts every selection, and on success returns to AcademicPlanner with
 * the current ids, as back and up navigation also do.
 */
package com.belnedor.AllActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnedor.AllFragment.AcademicPlanner;
import com.belnedor.Controller;
import com.belnedor.R;
import com.belnedor.worker.AppJsonClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form state lives in fields shared by the click listeners, the spinner listeners and the
 * Volley callbacks. Volley delivers responses on the main thread, so these fields are only read
 * and written from that thread.
 */
public class DailyDiaryEdit extends AppCompatActivity {

    Spinner SpnClass, SpnSection, SpnSubject, SpnChapter, SpnTopic, SpnSubTopic, SpnReasource,SpnClassType,SpnPeriod;
    EditText DateEtxt, EdtRemarks,EdtReasource,EdtReason;
    TextView TxtReason;

    /**
     * Each name list pairs with the id list below it by index. For class, section, subject,
     * chapter, topic, subtopic and resource, the responses insert "--Select--" with id "0" at
     * index 0, so a spinner position maps straight to an id and position 0 maps to "0".
     */
    ArrayList<String> Classlist = new ArrayList<>();
    ArrayList<String> Classid = new ArrayList<>();
    ArrayList<String> Sectionlist = new ArrayList<>();
    ArrayList<String> Sectionid = new ArrayList<>();
    ArrayList<String> Subjectlist = new ArrayList<>();
    ArrayList<String> SubjectId = new ArrayList<>();
    ArrayList<String> ChapterList = new ArrayList<>();
    ArrayList<String> ChapterId = new ArrayList<>();
    ArrayList<String> TopicList = new ArrayList<>();
    ArrayList<String> TopicId = new ArrayList<>();
    ArrayList<String> SubTopicList = new ArrayList<>();
    ArrayList<String> SubTopicId = new ArrayList<>();
    /**
     * Class type and period lists get no placeholder row, so their position 0 is a real server
     * entry and their listeners take the id at any position.
     */
    ArrayList<String> ClassTypeList = new ArrayList<>();
    ArrayList<String> ClassTypeId = new ArrayList<>();
    ArrayList<String> PeriodList = new ArrayList<>();
    ArrayList<String> PeriodId = new ArrayList<>();
    ArrayList<String> ResourceList = new ArrayList<>();
    ArrayList<String> ResourceId = new ArrayList<>();

    /**
     * Ids of the current selections, where "0" means nothing chosen. Save rejects "0" for class,
     * section, subject, chapter and topic, while the subtopic id may stay "0" and is sent as is.
     * The remaining strings are filled either at save time or by the class type and period
     * listeners.
     */
    String GetClassId = "0", GetSectionId = "0", GetSubjectId = "0", GetChapterId = "0", GetTopicId = "0", GetSubTopicId = "0", GetRemarks,
            GetDate,GetResone,GetDay,GetClassTypeId,GetPeriodId;

    /**
     * Month as 1 to 12 and four-digit year of the entry date, set just before saving.
     */
    int intmonth, intyear;

    /**
     * Built once by setDateTimeField and reused on every tap of the date field.
     */
    DatePickerDialog DDatePickerDialog;
    /**
     * Pattern "dd-MMM-yyyy" in the US locale, shared by the initial text, the picker callback and
     * the save-time parse, so text written by one is read back by the other. Day 7 of January
     * shows as "07-Jan-" followed by the four-digit year.
     */
    SimpleDateFormat dateFormatter;
    Calendar calendar;

    /**
     * Application-wide Controller, obtained by casting the application context. It supplies the
     * connectivity check and the user, company and current session ids sent with the requests.
     */
    Controller appController;
    /**
     * Shared by GetClass and SaveDailyDairy. Each null-checked dismiss closes whichever dialog was
     * assigned last.
     */
    ProgressDialog pd;

    /**
     * Endpoints of one web service. Each takes form parameters by POST and answers with a JSON
     * array of objects that carry a "Msg" field next to the row data.
     */
    private static String URL_Class = "https://portal.school.example/MobFaculty/WebSRV/IsUserExistJosn.asmx/ClassPop_TSVS";
    private static String URL_Section = "https://portal.school.example/MobFaculty/WebSRV/IsUserExistJosn.asmx/Section_TSVS";
    private static String URL_Subject = "https://portal.school.example/MobFaculty/WebSRV/IsUserExistJosn.asmx/Subject_TSVS";
    private static String URL_Chapter = "https://portal.school.example/MobFaculty/WebSRV/IsUserExistJosn.asmx/ChapterPop_TSVS";
    private static String URL_Topic = "https://portal.school.example/MobFaculty/WebSRV/IsUserExistJosn.asmx/TopicPop_TSVS";
    private static String URL_SubTopic = "https://portal.school.example/MobFaculty/WebSRV/IsUserExistJosn.asmx/SubTopicPop_TSVS";
    private static String URL_Resource = "https://portal.school.example/MobFaculty/WebSRV/IsUserExistJosn.asmx/ResourceType_TSVS";
    private static String URL_SaveDD = "https://portal.school.example/MobFaculty/WebSRV/IsUserExistJosn.asmx/SaveDailyDiary_TSVS";
    private static String URL_ClassType = "https://portal.school.example/MobFaculty/WebSRV/IsUserExistJosn.asmx/GetClassType_TSVS";
    private static String URL_Period = "https://portal.school.example/MobFaculty/WebSRV/IsUserExistJosn.asmx/GetPeriod_TSVS";


    /**
     * Holds the "Msg" of the last row parsed by the latest handler. Each list handler decides
     * after its loop on this value alone, and the save handler on the first row's value.
     */
    String JSONStatus;
    /**
     * Fill values are copied from the intent when AutoFill is "1". FillClass and FillSection are
     * matched against display names, while subject, period, chapter, topic, subtopic and class
     * type are matched against ids.
     */
    String FillClass = "", FillSection = "", FillSubject = "", AutoFill = "1",FillPeriod="";
    /**
     * Resource selection, "0" until a non-placeholder resource row is picked.
     */
    String GetResourceId = "0";
    String GetResourceItem = "";

    Button BtnSave;

    String GetDDId = "0";
    /**
     * FillDDId is the id of the entry being edited and is posted as DDID, so the server knows
     * which record to update.
     */
    String FillDate, FillChapter, FillTopic, FillSubTopic, FillRemarks,FillReason,FillClassType,FillDDId;
    String FillTopicCom,FillLessonCancel,FillResource;
    RadioGroup GroupTopic;
    RadioButton TopCom,LessonCan;
    CheckBox ChkTopicComplete, ChkLessonCancel;
    /**
     * Flags posted as the strings "0" or "1". The checkbox listeners keep at most one of them at
     * "1".
     */
    String GetLessonCancel="0",GetTopicComplete="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflates the edit layout, which must contain every view id looked up below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editdailydiary);
        // Shows the up arrow, which lands in onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        appController = (Controller) getApplicationContext();

        // When offline, only the alert is shown. No views are bound, no listeners are set and no
        // request is queued.
        if (!appController.isInternetOn()) {
            appController.showAlertDialog(getApplicationContext(), "Internet Connection Error.",
                    "Please Connect to Internet Connection", false);
        } else {
            SpnClass = (Spinner) findViewById(R.id.spn_class);
            SpnSection = (Spinner) findViewById(R.id.spn_section);
            SpnSubject = (Spinner) findViewById(R.id.spn_subject);
            SpnChapter = (Spinner) findViewById(R.id.spn_chapter);
            SpnTopic = (Spinner) findViewById(R.id.spn_topic);
            SpnSubTopic = (Spinner) findViewById(R.id.spn_subtopic);
            SpnClassType = (Spinner) findViewById(R.id.spn_clstype);
            SpnPeriod = (Spinner) findViewById(R.id.spn_period);
            DateEtxt = (EditText) findViewById(R.id.edt_ddate);
            EdtReason = (EditText) findViewById(R.id.edt_reason);
            EdtRemarks = (EditText) findViewById(R.id.edt_remark);
            TxtReason = (TextView) findViewById(R.id.txt_reason);
            GroupTopic = (RadioGroup) findViewById(R.id.grp_topic);
            TopCom = (RadioButton) findViewById(R.id.topic_complete);
            LessonCan = (RadioButton) findViewById(R.id.topic_cancel);
            BtnSave = (Button) findViewById(R.id.btn_save);
            ChkTopicComplete = (CheckBox) findViewById(R.id.chk_topiccomplete);
            ChkLessonCancel = (CheckBox) findViewById(R.id.chk_Lessoncancel);

            // The formatter must exist before setDateTimeField and before the first setText below,
            // because both format dates with it.
            dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            // TYPE_NULL keeps the soft keyboard closed, so the date text only changes through the
            // picker.
            DateEtxt.setInputType(InputType.TYPE_NULL);
            DateEtxt.requestFocus();
            // Installs the tap listener and builds the picker dialog. It needs DateEtxt and
            // dateFormatter already assigned.
            setDateTimeField();

            // Starts the field at today's date. Setting DATE to its own day of month leaves the
            // calendar unchanged. In autofill mode the stored date replaces this text a few lines
            // below.
            calendar = Calendar.getInstance();
            calendar.set(Calendar.DATE, calendar.get(Calendar.DAY_OF_MONTH));
            DateEtxt.setText(dateFormatter.format(calendar.getTime()));

            Intent intent = getIntent();
            // AUTOFILL is read without a default, and the rest of the activity compares it to "1"
            // case-insensitively.
            AutoFill = intent.getStringExtra("AUTOFILL");
            if (AutoFill.equalsIgnoreCase("1")) {
                FillClass = intent.getStringExtra("CLASS");
                FillSection = intent.getStringExtra("SECTION");
                FillSubject = intent.getStringExtra("SUBJECTID");
                // The stored period id is applied when the period list arrives, before classes are
                // fetched.
                FillPeriod = intent.getStringExtra("PERIODID");

                FillDate = intent.getStringExtra("DATE");
                // The stored date goes into the field as is. Save later parses it with
                // dateFormatter, so it must follow the "dd-MMM-yyyy" shape.
                DateEtxt.setText(FillDate);

                FillChapter = intent.getStringExtra("CHAPTERID");
                FillTopic = intent.getStringExtra("TOPICID");
                FillSubTopic = intent.getStringExtra("SUBTOPICID");
                FillRemarks = intent.getStringExtra("REMARKS");
                EdtRemarks.setText(FillRemarks);
                FillClassType = intent.getStringExtra("CLASSTYPEID");


                FillTopicCom = intent.getStringExtra("TOPICCOM");
                FillLessonCancel = intent.getStringExtra("LESSONCANCEL");
                FillReason = intent.getStringExtra("REASON");
                FillResource = intent.getStringExtra("RESOURCETYPE");
                EdtReason.setText(FillReason);

                // Stored flags are compared to "True" ignoring case. A completed topic checks its
                // box, hides the cancel box and sets the flags to 0/1, matching what the click
                // listeners would produce.
                if (FillTopicCom.equalsIgnoreCase("True")) {
                    ChkTopicComplete.setChecked(true);
                    ChkLessonCancel.setVisibility(View.GONE);
                    GetLessonCancel= "0";
                    GetTopicComplete = "1";
                }
                // A cancelled lesson checks its box, hides the topic-complete box and shows the
                // reason label and field holding the stored reason.
                if(FillLessonCancel.equalsIgnoreCase("True")){
                    ChkLessonCancel.setChecked(true);
                    ChkTopicComplete.setVisibility(View.GONE);
                    GetLessonCancel= "1";
                    GetTopicComplete= "0";
                    TxtReason.setVisibility(View.VISIBLE);
                    EdtReason.setVisibility(View.VISIBLE);
                }
                // Taken only in autofill mode. It is the record id later posted as DDID.
                FillDDId = intent.getStringExtra("DDID");

            }
            // Starts the loading chain. Every other list is requested from a selection listener
            // further down the chain.
            GetClassType();
            // The two checkboxes exclude each other. Checking one hides and unchecks the other and
            // zeroes its flag, so both flags are never "1" together.
            ChkTopicComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox)v;
                    // Checking topic complete sets the flags to 1/0, hides the cancel box and
                    // clears any typed reason. Unchecking shows the cancel box again and leaves
                    // both flags "0".
                    if(cb.isChecked()) {
                        GetTopicComplete = "1";
                        GetLessonCancel = "0";
                        ChkLessonCancel.setVisibility(View.GONE);
                        ChkLessonCancel.setChecked(false);
                        EdtReason.setText("");
                    }
                else{
                        ChkLessonCancel.setVisibility(View.VISIBLE);
                    GetTopicComplete = "0";
                    GetLessonCancel = "0";
                }
                }
            });
            // Checking lesson cancel sets the flags to 0/1, shows the reason label and field, and
            // clears and disables remarks. Unchecking reverses each of these steps and empties the
            // reason, so a reason is only posted while the lesson is cancelled.
            ChkLessonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox)v;
                    if(cb.isChecked()){
                        ChkTopicComplete.setVisibility(View.GONE);
                        ChkTopicComplete.setChecked(false);
                        GetLessonCancel = "1";
                        GetTopicComplete = "0";
                        TxtReason.setVisibility(View.VISIBLE);
                        EdtReason.setVisibility(View.VISIBLE);
                        EdtRemarks.setText("");
                        EdtRemarks.setEnabled(false);
                    }

                    else{
                        ChkTopicComplete.setVisibility(View.VISIBLE);
                        GetLessonCancel = "0";
                        GetTopicComplete = "0";
                        EdtReason.setText("");
                        TxtReason.setVisibility(View.GONE);
                        EdtReason.setVisibility(View.GONE);
                        EdtRemarks.setEnabled(true);
                    }
                }
            });

            // Checks run in order class, section, subject, chapter, topic, and only the first
            // missing one is toasted. Subtopic, class type and period are not checked.
            BtnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (GetClassId.equalsIgnoreCase("0")) {
                        Toast.makeText(getApplicationContext(), "Class not selected!", Toast.LENGTH_SHORT).show();
                    } else if (GetSectionId.equalsIgnoreCase("0")) {
                        Toast.makeText(getApplicationContext(), "Section not selected!", Toast.LENGTH_SHORT).show();
                    } else if (GetSubjectId.equalsIgnoreCase("0")) {
                        Toast.makeText(getApplicationContext(), "Subject not selected!", Toast.LENGTH_SHORT).show();
                    } else if (GetChapterId.equalsIgnoreCase("0")) {
                        Toast.makeText(getApplicationContext(), "Chapter not selected!", Toast.LENGTH_SHORT).show();
                    } else if (GetTopicId.equalsIgnoreCase("0")) {
                        Toast.makeText(getApplicationContext(), "Topic not selected!", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Captured at click time because getParams reads these fields when Volley
                        // builds the request body, not when it is created.
                        GetRemarks = EdtRemarks.getText().toString();
                        GetResone = EdtReason.getText().toString();
                        GetDate = DateEtxt.getText().toString();
                        // The date text is parsed back with the shared formatter so the weekday,
                        // month and year come from the exact date shown in the field.
                        Date d = null;
                        try {
                            d = dateFormatter.parse(GetDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The Calendar uses the default time zone, as the formatter does, so the
                        // parsed day stays the same day.
                        Calendar c = Calendar.getInstance(TimeZone.getDefault());
                        c.setTime(d);
                        // The LONG style with Locale.US gives the full English weekday name, such
                        // as "Monday", posted as EntryDay.
                        GetDay = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
                        // Calendar months are zero-based, so January is 0 and is posted as 0 + 1 =
                        // 1.
                        intmonth = c.get(Calendar.MONTH) + 1;
                        intyear = c.get(Calendar.YEAR);

                        SaveDailyDairy();
                    }
                }
            });

        }
    }


    /**
     * Shows a blocking dialog, posts the whole form, and closes the dialog on success, on a server
     * message, on unparsable JSON and on network failure alike.
     */
    private void SaveDailyDairy() {
        pd = new ProgressDialog(this);
        pd.setMessage("Updating Please wait...");
        // Not cancelable, so the form cannot be used or saved again while the request is in
        // flight.
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SaveDD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            // Only the first object of the returned array is read, and its "Msg"
                            // decides the outcome.
                            JSONObject jsonobject = new JSONArray(response).getJSONObject(0);

                            JSONStatus = jsonobject.getString("Msg");

                            // Success is recognised only by this exact text, ignoring case. Any
                            // other message is shown to the user as the toast below.
                            if (JSONStatus.equalsIgnoreCase("Record Saved Sucessfully.")) {

                                if (pd != null) {
                                    pd.dismiss();
                                }
                                Toast.makeText(getApplicationContext(), "Record Update Sucessfully....", Toast.LENGTH_SHORT).show();
                                // Hands the current class, section, subject and period ids back
                                // with AUTOFILL "1", then finishes this screen so it is not left
                                // on the back stack.
                                Intent intent = new Intent(getApplicationContext(), AcademicPlanner.class);
                                intent.putExtra("CLASSID", GetClassId);
                                intent.putExtra("SECTIONID", GetSectionId);
                                intent.putExtra("SUBJECTID", GetSubjectId);
                                intent.putExtra("PERIOD", GetPeriodId);
                                intent.putExtra("AUTOFILL", "1");
                                startActivity(intent);
                                DailyDiaryEdit.this.finish();
                            } else {
                                if (pd != null) {
                                    pd.dismiss();
                                }
                                Toast.makeText(getApplicationContext(), JSONStatus, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd != null) {
                                pd.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        if (pd != null) {
                            pd.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                // DDID is FillDDId from the launching intent and names the record being updated.
                params.put("DDID", FillDDId);
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("EntryDate", GetDate);
                params.put("EntryDay", GetDay);
                params.put("MonthID", String.valueOf(intmonth));
                params.put("YearNo", String.valueOf(intyear));
                params.put("ClassID", GetClassId);
                params.put("SectionID", GetSectionId);
                params.put("SubID", GetSubjectId);
                params.put("ChapterID", GetChapterId);
                params.put("TopicID", GetTopicId);
                params.put("STID", GetSubTopicId);
                // The flags go as "0" or "1" strings, and the reason is sent even when empty.
                params.put("LessonCancel", GetLessonCancel);
                params.put("Reason", GetResone);
                params.put("TopicComplete", GetTopicComplete);
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));
                params.put("Remark", GetRemarks);
                // Class type and period ids are the ones last chosen in their spinners.
                params.put("ClassType",GetClassTypeId);
                params.put("Period",GetPeriodId);

                return params;
            }};
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "Save");
    }


    /**
     * First link of the loading chain, sent with only the company id and without a progress
     * dialog. Rows fill the class type lists directly, without a placeholder.
     */
    private void GetClassType() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_ClassType,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray jsonarray = new JSONArray(response);
                            // Each row appends one name and one id at the same index, keeping the
                            // pair aligned.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String Msg = jsonobject.getString("Msg");
                                String ClassTypeID = jsonobject.getString("ClassTypeID");
                                String ClassTypeName = jsonobject.getString("ClassTypeName");

                                JSONStatus = Msg;
                                ClassTypeList.add(ClassTypeName);
                                ClassTypeId.add(ClassTypeID);
                            }
                            // When the last row reports "No Record Found.", no adapter is set and
                            // no listener is attached, so nothing further in the chain loads.
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                Toast.makeText(getApplicationContext(), "No class type found...", Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, ClassTypeList);
                                adapter.setDropDownViewResource(R.layout.spinner_item);
                                SpnClassType.setAdapter(adapter);
                                if(AutoFill.equalsIgnoreCase("1")){
                                    // In autofill mode the stored class type id is looked up in
                                    // the id list and its position selected.
                                    int spinnerPosition = ClassTypeId.indexOf(FillClassType);
                                    SpnClassType.setSelection(spinnerPosition);
                                }
                                // The listener is attached after the adapter and selection are
                                // set. Android reports the spinner's selection once it lays out,
                                // which calls GetPeriod for the chosen class type.
                                SpnClassType.setOnItemSelectedListener(new ClassTypeOnItemSelectedListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CompanyId", appController.getCompanyID(getApplicationContext()));
                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "ClassType");
    }

    /**
     * Second link of the chain. It sends no parameters, fills the period lists without a
     * placeholder, and preselects the stored period id in autofill mode.
     */
    private void GetPeriod() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_Period,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray jsonarray = new JSONArray(response);
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String Msg = jsonobject.getString("Msg");
                                String PeriodID = jsonobject.getString("PeriodID");
                                String PeriodName = jsonobject.getString("PeriodName");

                                JSONStatus = Msg;
                                PeriodList.add(PeriodName);
                                PeriodId.add(PeriodID);
                            }
                            // A "No Record Found." last row stops the chain here, so classes are
                            // never requested.
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                Toast.makeText(getApplicationContext(), "No period found...", Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, PeriodList);
                                adapter.setDropDownViewResource(R.layout.spinner_item);
                                SpnPeriod.setAdapter(adapter);
                                if(AutoFill.equalsIgnoreCase("1")){
                                    int spinnerPosition = PeriodId.indexOf(FillPeriod);
                                    SpnPeriod.setSelection(spinnerPosition);
                                }
                                // Reporting the period selection calls GetClass, which restarts
                                // the class-level cascade.
                                SpnPeriod.setOnItemSelectedListener(new PeriodOnItemSelectedListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "Period");
    }

    /**
     * Up navigation returns to AcademicPlanner with the current ids and AUTOFILL "1" and finishes
     * this screen. Returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(getApplicationContext(),AcademicPlanner.class);
        intent.putExtra("CLASSID",GetClassId);
        intent.putExtra("SECTIONID",GetSectionId);
        intent.putExtra("SUBJECTID",GetSubjectId);
        intent.putExtra("PERIOD",GetPeriodId);
        intent.putExtra("AUTOFILL","1");
        startActivity(intent);
        DailyDiaryEdit.this.finish();
        return true;
    }

    /**
     * Third link of the chain. It shows a loading dialog, posts the employee, company and session
     * ids, and fills the class lists behind a "--Select--" placeholder.
     */
    private void GetClass() {
        pd = new ProgressDialog(DailyDiaryEdit.this);
        pd.setTitle("Loading");
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_Class,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray jsonarray = new JSONArray(response);
                            // The placeholder goes in before the rows, so row i lands at position
                            // i + 1. Three rows occupy positions 1 to 3, each with its id at the
                            // same index.
                            Classlist.add(0, "--Select--");
                            Classid.add(0, "0");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String Msg = jsonobject.getString("Msg");
                                String ClassSemID = jsonobject.getString("ClassSemID");
                                String ClassSemName = jsonobject.getString("ClassSemName");

                                JSONStatus = Msg;
                                Classlist.add(ClassSemName);
                                Classid.add(ClassSemID);
                            }
                            // The dialog is dismissed on every path: no records, success, bad JSON
                            // and network error.
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                if (pd != null) {
                                    pd.dismiss();
                                }
                                Toast.makeText(getApplicationContext(), "No class found...", Toast.LENGTH_SHORT).show();
                            } else {
                                if (pd != null) {
                                    pd.dismiss();
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, Classlist);
                                adapter.setDropDownViewResource(R.layout.spinner_item);
                                SpnClass.setAdapter(adapter);

                                if(AutoFill.equalsIgnoreCase("1")){
                                    // Classes are matched by display name, not id, because the
                                    // intent's CLASS extra is compared against Classlist.
                                    int spinnerPosition = Classlist.indexOf(FillClass);
                                    SpnClass.setSelection(spinnerPosition);
                                }
                                // Once attached, the listener receives the current selection and,
                                // for a real class, requests its sections.
                                SpnClass.setOnItemSelectedListener(new ClassOnItemSelectedListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                            if (pd != null) {
                                pd.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("CompanyId", appController.getCompanyID(getApplicationContext()));
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "Class");
    }

    /**
     * Requests the sections of GetClassId for the current employee. The name and id lists arrive
     * empty because the class listener cleared them, and the response rebuilds them behind a
     * placeholder.
     */
    private void GetSection() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_Section,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray jsonarray = new JSONArray(response);
                            Sectionlist.add(0, "--Select--");
                            Sectionid.add(0, "0");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String Msg = jsonobject.getString("Msg");
                                String SectionID = jsonobject.getString("SectionID");
                                String SectionName = jsonobject.getString("SectionName");

                                JSONStatus = Msg;
                                Sectionlist.add(SectionName);
                                Sectionid.add(SectionID);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                Toast.makeText(getApplicationContext(), "No Section found...", Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, Sectionlist);
                                SpnSection.setAdapter(adapter);
                                if(AutoFill.equalsIgnoreCase("1")){
                                    // Sections are matched by display name, like classes. Because
                                    // AutoFill stays "1" for the life of the activity, every
                                    // reload tries the stored section again, even after the user
                                    // has picked another class.
                                    int spinnerPosition = Sectionlist.indexOf(FillSection);
                                    SpnSection.setSelection(spinnerPosition);
                                }
                                SpnSection.setOnItemSelectedListener(new SectionOnItemSelectedListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("EmpID", appController.getuserID(getApplicationContext()));
                params.put("ClassID", GetClassId);
                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "Section");
    }

    /**
     * Requests the subjects for the chosen class and section, scoped by employee, session and
     * company, and rebuilds the cleared subject lists behind a placeholder.
     */
    private void GetSubject() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_Subject,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray jsonarray = new JSONArray(response);
                            Subjectlist.add(0, "--Select--");
                            SubjectId.add(0, "0");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String Msg = jsonobject.getString("Msg");
                                String SubjectID = jsonobject.getString("SubjectID");
                                String SubjectName = jsonobject.getString("SubjectName");

                                JSONStatus = Msg;
                                Subjectlist.add(SubjectName);
                                SubjectId.add(SubjectID);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                Toast.makeText(getApplicationContext(), "No Subject found...", Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, Subjectlist);
                                SpnSubject.setAdapter(adapter);
                                if(AutoFill.equalsIgnoreCase("1")){
                                    // Subjects are matched by id, using the SUBJECTID extra.
                                    int spinnerPosition = SubjectId.indexOf(FillSubject);
                                    SpnSubject.setSelection(spinnerPosition);
                                }
                                // A real subject selection clears the chapter lists and requests
                                // chapters.
                                SpnSubject.setOnItemSelectedListener(new SubjectOnItemSelectedListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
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
                params.put("ClassID", GetClassId);
                params.put("SectionID", GetSectionId);
                params.put("SessionID", appController.getcurrentsession(getApplicationContext()));
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));
                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "Subject");
    }

    /**
     * Requests the chapters of the chosen class and subject for the company, rebuilding the
     * cleared chapter lists behind a placeholder.
     */
    private void GetChapter() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_Chapter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray jsonarray = new JSONArray(response);
                            ChapterList.add(0, "--Select--");
                            ChapterId.add(0, "0");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String Msg = jsonobject.getString("Msg");
                                String ChapterID = jsonobject.getString("ChapterID");
                                String ChapterName = jsonobject.getString("ChapterName");

                                JSONStatus = Msg;
                                ChapterList.add(ChapterName);
                                ChapterId.add(ChapterID);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                Toast.makeText(getApplicationContext(), "No chapter found...", Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, ChapterList);
                                SpnChapter.setAdapter(adapter);
                                if (AutoFill.equalsIgnoreCase("1")) {
                                    // Chapters are matched by id. The stored chapter is found only
                                    // when the subject chosen above is the entry's own subject.
                                    int spinnerPosition = ChapterId.indexOf(FillChapter);
                                    SpnChapter.setSelection(spinnerPosition);
                                }
                                SpnChapter.setOnItemSelectedListener(new ChapterOnItemSelectedListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ClassID", GetClassId);
                params.put("SubjectID", GetSubjectId);
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));
                return params;
            }

        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "Chapter");

    }

    /**
     * Requests the topics of the chosen class, subject and chapter, rebuilding the cleared topic
     * lists behind a placeholder.
     */
    private void GetTopic() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_Topic,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray jsonarray = new JSONArray(response);
                            TopicList.add(0, "--Select--");
                            TopicId.add(0, "0");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String Msg = jsonobject.getString("Msg");
                                String TopicID = jsonobject.getString("TopicID");
                                String Topic = jsonobject.getString("Topic");

                                JSONStatus = Msg;
                                TopicList.add(Topic);
                                TopicId.add(TopicID);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                Toast.makeText(getApplicationContext(), "No topic found...", Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, TopicList);
                                SpnTopic.setAdapter(adapter);
                                if (AutoFill.equalsIgnoreCase("1")) {
                                    // Topics are matched by id, using the TOPICID extra.
                                    int spinnerPosition = TopicId.indexOf(FillTopic);
                                    SpnTopic.setSelection(spinnerPosition);
                                }
                                // A real topic selection clears the subtopic and resource lists
                                // and requests subtopics.
                                SpnTopic.setOnItemSelectedListener(new TopicOnItemSelectedListener());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ClassID", GetClassId);
                params.put("SubjectID", GetSubjectId);
                params.put("ChapterID", GetChapterId);
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));
                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "Topic");
    }

    /**
     * Last link of the chain. It requests the subtopics of the chosen class, subject, chapter and
     * topic. Its listener only records the id, so nothing further is fetched.
     */
    private void GetSubTopic() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SubTopic,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray jsonarray = new JSONArray(response);
                            SubTopicList.add(0, "--Select--");
                            SubTopicId.add(0, "0");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String Msg = jsonobject.getString("Msg");
                                String SubTopicID = jsonobject.getString("SubTopicID");
                                String SubTopic = jsonobject.getString("SubTopic");

                                JSONStatus = Msg;
                                SubTopicList.add(SubTopic);
                                SubTopicId.add(SubTopicID);
                            }
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                Toast.makeText(getApplicationContext(), "No subtopic found...", Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, SubTopicList);
                                SpnSubTopic.setAdapter(adapter);
                                if(AutoFill.equalsIgnoreCase("1")){
                                    // Subtopics are matched by id. An entry saved with subtopic
                                    // "0" maps to the placeholder at position 0.
                                    int spinnerPosition = SubTopicId.indexOf(FillSubTopic);
                                    SpnSubTopic.setSelection(spinnerPosition);
                                }
                                SpnSubTopic.setOnItemSelectedListener(new SubTopicOnItemSelectedListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Network error...", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ClassID", GetClassId);
                params.put("SubjectID", GetSubjectId);
                params.put("ChapterID", GetChapterId);
                params.put("TopicID", GetTopicId);
                params.put("CompanyID", appController.getCompanyID(getApplicationContext()));
                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "SubTopic");
    }

    /**
     * Requests the resource types with no parameters and fills the resource lists behind a
     * placeholder. No stored resource is preselected, and the listener only toggles the resource
     * text field.
     */
    private void GetReasource() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_Resource,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Response: " + response.toString());
                        try {
                            JSONArray jsonarray = new JSONArray(response);
                            ResourceList.add(0, "--Select--");
                            ResourceId.add(0, "0");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String Msg = jsonobject.getString("Msg");
                                String ResourceTypeID = jsonobject.getString("ResourceTypeID");
                                String ResourceType = jsonobject.getString("ResourceType");

                                JSONStatus = Msg;
                                ResourceList.add(ResourceType);
                                ResourceId.add(ResourceTypeID);
                            }
                            // A "No Record Found." last row leaves the resource spinner without an
                            // adapter.
                            if (JSONStatus.equalsIgnoreCase("No Record Found.")) {
                                Toast.makeText(getApplicationContext(), "No Record found...", Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, ResourceList);
                                adapter.setDropDownViewResource(R.layout.spinner_item);
                                SpnReasource.setAdapter(adapter);
                                SpnReasource.setOnItemSelectedListener(new ResourceOnItemSelectedListener());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Login Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Server error...", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        AppJsonClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "Resource");
    }

    /**
     * Builds the picker once and shows it on every tap of the date field. The picker opens on the
     * date it was built with, today, not on the date currently in the field.
     */
    private void setDateTimeField() {
        DateEtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DDatePickerDialog.show();
            }
        });
        Calendar newCalendar = Calendar.getInstance();
        DDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            // The picker's month is zero-based, as Calendar's is, so it is passed straight to set
            // before formatting the result back into the field.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                DateEtxt.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }
    /**
     * Back does not call the superclass. Like up navigation, it opens AcademicPlanner with the
     * current ids and AUTOFILL "1" and then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), AcademicPlanner.class);
        intent.putExtra("CLASSID",GetClassId);
        intent.putExtra("SECTIONID",GetSectionId);
        intent.putExtra("SUBJECTID",GetSubjectId);
        intent.putExtra("PERIOD",GetPeriodId);
        intent.putExtra("AUTOFILL","1");
        startActivity(intent);
        DailyDiaryEdit.this.finish();
    }

    /**
     * Position 0 only resets GetClassId to "0" and leaves the lower lists and ids as they were.
     * Any other position takes the class id at that index, clears the section lists, because the
     * response appends to them, and requests sections.
     */
    public class ClassOnItemSelectedListener implements
            android.widget.AdapterView.OnItemSelectedListener {
        public ClassOnItemSelectedListener() {
        }

        /**
         * Every exception, such as an index outside a stale id list, is caught and only printed,
         * so the cascade stops quietly at this level.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (position == 0) {
                    GetClassId = "0";
                } else {
                    GetClassId = Classid.get(position);
                    Sectionlist.clear();
                    Sectionid.clear();
                    GetSection();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * For a real section it records the id, clears the subject lists and requests subjects.
     * Position 0 only resets the section id to "0".
     */
    public class SectionOnItemSelectedListener implements
            android.widget.AdapterView.OnItemSelectedListener {
        public SectionOnItemSelectedListener() {
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (position == 0) {
                    GetSectionId = "0";
                } else {
                    GetSectionId = Sectionid.get(position);
                    Subjectlist.clear();
                    SubjectId.clear();
                    GetSubject();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * For a real subject it records the id, clears the chapter lists and requests chapters.
     * Position 0 only resets the subject id to "0".
     */
    public class SubjectOnItemSelectedListener implements
            android.widget.AdapterView.OnItemSelectedListener {
        public SubjectOnItemSelectedListener() {
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (position == 0) {
                    GetSubjectId = "0";
                } else {
                    GetSubjectId = SubjectId.get(position);
                    ChapterList.clear();
                    ChapterId.clear();
                    GetChapter();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * For a real chapter it records the id, clears the topic lists and requests topics. Position 0
     * only resets the chapter id to "0".
     */
    public class ChapterOnItemSelectedListener implements
            android.widget.AdapterView.OnItemSelectedListener {
        public ChapterOnItemSelectedListener() {
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (position == 0) {
                    GetChapterId = "0";
                } else {
                    GetChapterId = ChapterId.get(position);
                    TopicList.clear();
                    TopicId.clear();
                    GetTopic();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * For a real topic it records the id, clears both the subtopic and resource lists and requests
     * subtopics. Position 0 only resets the topic id to "0".
     */
    public class TopicOnItemSelectedListener implements
            android.widget.AdapterView.OnItemSelectedListener {
        public TopicOnItemSelectedListener() {
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (position == 0) {
                    GetTopicId = "0";
                } else {
                    GetTopicId = TopicId.get(position);
                    SubTopicList.clear();
                    SubTopicId.clear();
                    ResourceList.clear();
                    ResourceId.clear();
                    GetSubTopic();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Leaf of the cascade. It only records the subtopic id, with "0" for the placeholder, which
     * save accepts.
     */
    public class SubTopicOnItemSelectedListener implements
            android.widget.AdapterView.OnItemSelectedListener {
        public SubTopicOnItemSelectedListener() {
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (position == 0) {
                    GetSubTopicId = "0";
                } else {
                    GetSubTopicId = SubTopicId.get(position);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }


    /**
     * For a real resource, ids "1", "2" and "5" show the resource text field. Any other id hides
     * it and toasts "Coming soon...". Position 0 only resets the id to "0" and leaves the field's
     * visibility unchanged.
     */
    public class ResourceOnItemSelectedListener implements
            android.widget.AdapterView.OnItemSelectedListener {
        public ResourceOnItemSelectedListener() {
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (position == 0) {
                    GetResourceId = "0";
                } else {
                    GetResourceId = ResourceId.get(position);
                    if (GetResourceId.equalsIgnoreCase("1")) {
                        EdtReasource.setVisibility(View.VISIBLE);
                    } else if (GetResourceId.equalsIgnoreCase("2")) {
                        EdtReasource.setVisibility(View.VISIBLE);
                    } else if (GetResourceId.equalsIgnoreCase("5")) {
                        EdtReasource.setVisibility(View.VISIBLE);
                    }
                    else {
                        EdtReasource.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),"Coming soon...",Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * The class type list has no placeholder, so every position, including 0, is a real id. Each
     * selection clears the period lists and reloads periods, which in turn reloads classes.
     */
    public class ClassTypeOnItemSelectedListener implements
            android.widget.AdapterView.OnItemSelectedListener {
        public ClassTypeOnItemSelectedListener() {
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                GetClassTypeId = ClassTypeId.get(position);
                PeriodList.clear();
                PeriodId.clear();
                GetPeriod();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Every period selection, including position 0, records the period id, clears the class lists
     * and calls GetClass. This rebuilds the class spinner and restarts the cascade below it; the
     * extra braces only group these steps.
     */
    public class PeriodOnItemSelectedListener implements
            android.widget.AdapterView.OnItemSelectedListener {
        public PeriodOnItemSelectedListener() {
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                {
                    GetPeriodId = PeriodId.get(position);
                    Classid.clear();
                    Classlist.clear();
                    GetClass();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }
}
